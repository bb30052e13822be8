package com.bravanex.team.utils;

import android.content.Context;

import com.bravanex.team.BuildConfig;

/**
 * The market channel this build is made for.
 */
public class VersionUtils {

    public static String getChannelName(Context context) {
        return BuildConfig.FLAVOR;
    }
}
