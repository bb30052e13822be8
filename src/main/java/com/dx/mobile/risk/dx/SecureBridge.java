/*
 * Forwards each static call to NativeInvoker, passing a fixed integer selector first and the
 * caller's arguments after it, then casts any object result to the declared return type. Selectors
 * run from 3 to 18 with one per method, and the class keeps no mutable state, so ordering and side
 * effects are decided entirely on the native side.
 */
package com.dx.mobile.risk.dx;

import android.content.Context;

import com.security.inner.invoke.NativeInvoker;

/**
 * Each method dispatches by index to the protected runtime.
 */
public class SecureBridge {

    private static final String ENCODED_TOKEN = "~bm8gc3VjaCBhIGlkOg==~RFhSaXNr~";

    /**
     * Same value as LibLoader.TAG, so log output tagged by either class shares one filter.
     */
    public static final String TAG = "DXRisk";

    public static String getString(int var0) {
        // Selector 3; a null result passes through the cast, while a non-String object raises
        // ClassCastException here.
        return (String) NativeInvoker.invokeObject(3, var0);
    }

    public static byte[] invokeForBytes(int var0, String var1, byte[] var2, boolean var3, String var4) {
        // Selectors 4 and 5 take the same five arguments; this one expects a byte array back, the
        // next discards any result.
        return (byte[]) NativeInvoker.invokeObject(4, var0, var1, var2, var3, var4);
    }

    public static void invokeVoid(int var0, String var1, byte[] var2, boolean var3, String var4) {
        NativeInvoker.invokeVoid(5, var0, var1, var2, var3, var4);
    }

    public static Context getContext() {
        // Only the selector is passed, so the returned Context comes from nothing the caller
        // supplies.
        return (Context) NativeInvoker.invokeObject(6);
    }

    public static int getInt(int var0) {
        // invokeInt returns a primitive directly, so no cast or null check applies.
        return NativeInvoker.invokeInt(7, var0);
    }

    public static boolean checkTriple(String var0, String var1, String var2) {
        return NativeInvoker.invokeBoolean(8, var0, var1, var2);
    }

    public static String readPair(String var0, String var1) {
        return (String) NativeInvoker.invokeObject(9, var0, var1);
    }

    public static void writePair(String var0, String var1) {
        NativeInvoker.invokeVoid(10, var0, var1);
    }

    public static boolean checkPair(String var0, String var1) {
        return NativeInvoker.invokeBoolean(11, var0, var1);
    }

    public static void removeKey(String var0) {
        NativeInvoker.invokeVoid(12, var0);
    }

    public static String readKey(String var0) {
        return (String) NativeInvoker.invokeObject(13, var0);
    }

    public static boolean checkMatch(String var0, String var1) {
        return NativeInvoker.invokeBoolean(14, var0, var1);
    }

    public static String readValue(String var0) {
        return (String) NativeInvoker.invokeObject(15, var0);
    }

    public static boolean checkValue(String var0) {
        return NativeInvoker.invokeBoolean(16, var0);
    }

    public static byte[] readBytes(String var0) {
        return (byte[]) NativeInvoker.invokeObject(17, var0);
    }

    public static String readTriple(String var0, String var1, String var2) {
        return (String) NativeInvoker.invokeObject(18, var0, var1, var2);
    }
}
