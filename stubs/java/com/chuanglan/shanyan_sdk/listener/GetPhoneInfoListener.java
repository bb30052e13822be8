package com.chuanglan.shanyan_sdk.listener;

/**
 * Stand-in for a callback of the ShanYan one-key login SDK (not served by any registry):
 * the answer of the number pre-fetch.
 */
public interface GetPhoneInfoListener {
    void onResult(int code, String result);
}
