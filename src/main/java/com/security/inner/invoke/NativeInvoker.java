package com.security.inner.invoke;

import com.security.inner._7670e11.x;

/**
 * Entry points of the protected runtime: each call goes by its id to the native of the same
 * result kind in {@link x}, so it throws UnsatisfiedLinkError while no library is loaded.
 */
public class NativeInvoker {

    public static Object invokeObject(int id, Object... args) {
        return x.l(id, args);
    }

    public static int invokeInt(int id, Object... args) {
        return x.i(id, args);
    }

    public static void invokeVoid(int id, Object... args) {
        x.v(id, args);
    }

    public static boolean invokeBoolean(int id, Object... args) {
        return x.z(id, args);
    }
}
