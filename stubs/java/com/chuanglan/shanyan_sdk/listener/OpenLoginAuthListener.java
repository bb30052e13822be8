package com.chuanglan.shanyan_sdk.listener;

/**
 * Stand-in for a callback of the ShanYan one-key login SDK (not served by any registry):
 * the answer of opening the auth page.
 */
public interface OpenLoginAuthListener {
    void onResult(int code, String result);
}
