package com.bravanex.team.utils;

import android.content.Context;

import com.yanzhenjie.permission.AndPermission;

/**
 * Runtime permission checks.
 */
public class PermissionUtils {

    /**
     * True when every one of the permissions is held.
     */
    public static boolean hasPermission(Context context, String... permissions) {
        return AndPermission.hasPermissions(context, permissions);
    }
}
