package com.baidu.idl.face.platform.listener;

/**
 * Stand-in for the Baidu face liveness SDK's answer to its licence check (the SDK is not served
 * by any registry).
 */
public interface IInitCallback {
    void initSuccess();

    void initFailure(int errCode, String errMsg);
}
