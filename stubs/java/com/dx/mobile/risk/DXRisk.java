package com.dx.mobile.risk;

import android.content.Context;

import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for DingXiang's DXRisk device-risk SDK (not served by any registry): no device data is
 * gathered and no risk server is asked; getToken gives a random token made on the device.
 */
public class DXRisk {

    private static Context sContext;
    private static long sAllowPrivacyList;

    public static void setup(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * The value is stored only; nothing in this stub reads it.
     */
    public static void setAllowPrivacyList(long allowPrivacyList) {
        sAllowPrivacyList = allowPrivacyList;
    }

    public static String getToken(String appId, Map<String, String> config) {
        return UUID.randomUUID().toString();
    }
}
