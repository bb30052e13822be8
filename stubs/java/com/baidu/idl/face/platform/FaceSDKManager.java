package com.baidu.idl.face.platform;

import android.content.Context;

import com.baidu.idl.face.platform.listener.IInitCallback;
import com.baidu.idl.face.platform.listener.ILivenessCallback;

/**
 * Stand-in for the Baidu face liveness SDK's entry point (not served by any registry).
 * initialize() is the SDK's licence check: the stand-in holds no licence engine, so it refuses
 * every licence id and file through initFailure, and a liveness run, which needs a passed
 * licence, is refused in turn. The face config is kept as set.
 */
public class FaceSDKManager {

    private static final int ERROR_LICENSE = -1;
    private static final String MSG_LICENSE = "授权校验失败";

    private static FaceSDKManager instance;

    private FaceConfig faceConfig = new FaceConfig();

    public static synchronized FaceSDKManager getInstance() {
        if (instance == null) {
            instance = new FaceSDKManager();
        }
        return instance;
    }

    public void initialize(Context context, String licenseId, String licenseFileName, IInitCallback callback) {
        if (callback != null) {
            callback.initFailure(ERROR_LICENSE, MSG_LICENSE);
        }
    }

    public FaceConfig getFaceConfig() {
        return faceConfig;
    }

    public void setFaceConfig(FaceConfig faceConfig) {
        this.faceConfig = faceConfig;
    }

    public void startLiveness(Context context, ILivenessCallback callback) {
        if (callback != null) {
            callback.onLivenessFailure(ERROR_LICENSE, MSG_LICENSE);
        }
    }
}
