package com.chuanglan.shanyan_sdk.listener;

/**
 * Stand-in for a callback of the ShanYan one-key login SDK (not served by any registry):
 * the answer of a sign-in on the auth page, a JSON result with the token on success.
 */
public interface OneKeyLoginListener {
    void onResult(int code, String result);
}
