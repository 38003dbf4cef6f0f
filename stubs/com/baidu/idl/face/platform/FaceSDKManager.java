// Stand-in for the Baidu face SDK's FaceSDKManager (not served). The SDK's face liveness check needs Baidu's
// licence and its native library, neither of which is here: licence initialisation always fails, so the app's
// check that the SDK initialised stays in force and no face check is started.
package com.baidu.idl.face.platform;

import android.content.Context;

import com.baidu.idl.face.platform.listener.IInitCallback;

public class FaceSDKManager {
    private static final FaceSDKManager INSTANCE = new FaceSDKManager();
    private FaceConfig faceConfig = new FaceConfig();

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    public FaceConfig getFaceConfig() {
        return faceConfig;
    }

    public void setFaceConfig(FaceConfig faceConfig) {
        this.faceConfig = faceConfig;
    }

    public void initialize(Context context, String licenseId, String licenseFileName, IInitCallback callback) {
        callback.initFailure(-1, "人脸识别授权不可用 (licence " + licenseId + " cannot be verified here)");
    }
}
