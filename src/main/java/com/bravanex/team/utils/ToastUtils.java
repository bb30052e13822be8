/*
 * Each method builds and shows a toast at once, so it must be called on a thread with a looper,
 * normally the main thread.
 */
package com.bravanex.team.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short and long toasts from a text or a string resource.
 */
public class ToastUtils {

    public static void showToastMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToastMessage(Context context, int stringResId) {
        // The int is resolved as a string resource; a number that is not a resource id throws
        // Resources.NotFoundException.
        Toast.makeText(context, stringResId, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToastMessage(Context context, int stringResId) {
        Toast.makeText(context, stringResId, Toast.LENGTH_LONG).show();
    }
}
