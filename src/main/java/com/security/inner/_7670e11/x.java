/*
 * Declares only native static entry points whose bodies live in native code; each overload takes
 * an int id plus varargs and differs only in its return type, with add taking varargs alone.
 */
package com.security.inner._7670e11;

public class x {

	public static native Object l(int id, Object... args);
	public static native int i(int id, Object... args);
	public static native byte b(int id, Object... args);
	public static native void v(int id, Object... args);
	public static native long j(int id, Object... args);
	public static native boolean z(int id, Object... args);
	public static native float f(int id, Object... args);
	public static native double d(int id, Object... args);
	public static native short s(int id, Object... args);
	public static native char c(int id, Object... args);

	/**
	 * Unlike the other entry points, this one takes no int id and returns a boolean.
	 */
	public static native boolean add(Object... args);
}
