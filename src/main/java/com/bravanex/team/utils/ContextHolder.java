package com.bravanex.team.utils;

import android.content.Context;

/**
 * Holds the application context for code without one of its own.
 */
public class ContextHolder {
    private static Context context;

    /**
     * Must run before any getContext call, which otherwise returns null.
     */
    public static void initContext(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        return context;
    }
}
