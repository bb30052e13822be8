package com.baidu.idl.face.platform.listener;

/**
 * Stand-in for the Baidu face liveness SDK's answer to a liveness run (the SDK is not served by
 * any registry): on success the two face images (Base64 JPEG) and the liveness score.
 */
public interface ILivenessCallback {
    void onLivenessSuccess(String image1, String image2, float score);

    void onLivenessFailure(int errCode, String errMsg);
}
