// Stand-in for the Baidu face SDK's FaceConfig (not served): the quality thresholds and liveness actions the app
// sets for a face check. A plain holder: the check itself cannot run here (see FaceSDKManager).
package com.baidu.idl.face.platform;

import java.util.List;

/**
 * Every field starts at zero, false or null, and nothing in this stub reads any of them back. The
 * SDK's FaceConfig starts its thresholds at its own defaults and also offers getters for them.
 */
public class FaceConfig {
    private float blurnessValue;
    private float brightnessValue;
    private float brightnessMaxValue;
    private float occlusionLeftEyeValue;
    private float occlusionRightEyeValue;
    private float occlusionNoseValue;
    private float occlusionMouthValue;
    private float occlusionLeftContourValue;
    private float occlusionRightContourValue;
    private float occlusionChinValue;
    private float headPitchValue;
    private float headYawValue;
    private float headRollValue;
    private int minFaceSize;
    private float notFaceValue;
    private float eyeClosedValue;
    private int cacheImageNum;
    private List<LivenessTypeEnum> livenessTypeList;
    private boolean livenessRandom;
    private boolean sound;
    private float scale;
    private int cropHeight;
    private int cropWidth;
    private float enlargeRatio;
    private int secType;
    private long timeDetectModule;
    private float faceFarRatio;
    private float faceClosedRatio;

    public void setBlurnessValue(float blurnessValue) { this.blurnessValue = blurnessValue; }
    public void setBrightnessValue(float brightnessValue) { this.brightnessValue = brightnessValue; }
    public void setBrightnessMaxValue(float brightnessMaxValue) { this.brightnessMaxValue = brightnessMaxValue; }
    public void setOcclusionLeftEyeValue(float value) { this.occlusionLeftEyeValue = value; }
    public void setOcclusionRightEyeValue(float value) { this.occlusionRightEyeValue = value; }
    public void setOcclusionNoseValue(float value) { this.occlusionNoseValue = value; }
    public void setOcclusionMouthValue(float value) { this.occlusionMouthValue = value; }
    public void setOcclusionLeftContourValue(float value) { this.occlusionLeftContourValue = value; }
    public void setOcclusionRightContourValue(float value) { this.occlusionRightContourValue = value; }
    public void setOcclusionChinValue(float value) { this.occlusionChinValue = value; }
    public void setHeadPitchValue(float value) { this.headPitchValue = value; }
    public void setHeadYawValue(float value) { this.headYawValue = value; }
    public void setHeadRollValue(float value) { this.headRollValue = value; }
    public void setMinFaceSize(int minFaceSize) { this.minFaceSize = minFaceSize; }
    public void setNotFaceValue(float notFaceValue) { this.notFaceValue = notFaceValue; }
    public void setEyeClosedValue(float eyeClosedValue) { this.eyeClosedValue = eyeClosedValue; }
    public void setCacheImageNum(int cacheImageNum) { this.cacheImageNum = cacheImageNum; }
    public void setLivenessTypeList(List<LivenessTypeEnum> list) { this.livenessTypeList = list; }
    public void setLivenessRandom(boolean livenessRandom) { this.livenessRandom = livenessRandom; }
    public void setSound(boolean sound) { this.sound = sound; }
    public void setScale(float scale) { this.scale = scale; }
    public void setCropHeight(int cropHeight) { this.cropHeight = cropHeight; }
    public void setCropWidth(int cropWidth) { this.cropWidth = cropWidth; }
    public void setEnlargeRatio(float enlargeRatio) { this.enlargeRatio = enlargeRatio; }
    public void setSecType(int secType) { this.secType = secType; }
    public void setTimeDetectModule(long timeDetectModule) { this.timeDetectModule = timeDetectModule; }
    public void setFaceFarRatio(float faceFarRatio) { this.faceFarRatio = faceFarRatio; }
    public void setFaceClosedRatio(float faceClosedRatio) { this.faceClosedRatio = faceClosedRatio; }
}
