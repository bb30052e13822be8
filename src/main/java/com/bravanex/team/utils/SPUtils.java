/*
 * Thin typed wrappers around one private SharedPreferences file. Each call looks the file up again
 * from the given context, and each writer commits its own one-key edit.
 */
package com.bravanex.team.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's values in the "share" preferences file.
 */
public class SPUtils {
    private static final String FILE_NAME = "share";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue, Context context) {
        // If the key is absent, defValue comes back. A key stored under another type makes the
        // typed getter throw ClassCastException.
        return getSp(context).getString(key, defValue);
    }

    public static void putString(String key, String value, Context context) {
        // apply() updates the in-memory copy at once, so a later get sees the new value, but the
        // disk write happens in the background.
        getSp(context).edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue, Context context) {
        return getSp(context).getInt(key, defValue);
    }

    public static void putInt(String key, int value, Context context) {
        getSp(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue, Context context) {
        return getSp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value, Context context) {
        getSp(context).edit().putBoolean(key, value).apply();
    }

    public static void remove(String key, Context context) {
        // After this, each getter returns its defValue for the key.
        getSp(context).edit().remove(key).apply();
    }
}
