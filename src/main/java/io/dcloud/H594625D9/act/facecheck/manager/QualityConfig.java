/*
 * Holds the thresholds of one quality level, read from one JSON object. QualityConfigManager
 * builds it from one element of the levels array in quality_config.json. Each value is set once in
 * the constructor and there are no setters, so a QualityConfig does not change after it is built.
 */
package io.dcloud.H594625D9.act.facecheck.manager;

import org.json.JSONObject;

/**
 * Thresholds of one quality level of the face check: blur, light, occlusion of each face part and
 * head pose.
 */
public class QualityConfig {
    /**
     * Every field is a float narrowed from the JSON double, so a value such as 0.7 is stored as
     * the nearest float, not the exact decimal.
     */
    private float blur;
    private float minIllum;
    private float maxIllum;
    private float leftEyeOcclusion;
    private float rightEyeOcclusion;
    private float noseOcclusion;
    private float mouseOcclusion;
    private float leftContourOcclusion;
    private float rightContourOcclusion;
    private float chinOcclusion;
    private float pitch;
    private float yaw;
    private float roll;

    /**
     * Each key is read with optDouble, so a key that is missing or holds no number gives NaN
     * instead of throwing. The constructor therefore always completes for any non-null object,
     * even an empty one, where all thirteen thresholds are NaN.
     */
    public QualityConfig(JSONObject json) {
        blur = (float) json.optDouble("blur");
        minIllum = (float) json.optDouble("minIllum");
        maxIllum = (float) json.optDouble("maxIllum");
        leftEyeOcclusion = (float) json.optDouble("leftEyeOcclusion");
        rightEyeOcclusion = (float) json.optDouble("rightEyeOcclusion");
        noseOcclusion = (float) json.optDouble("noseOcclusion");
        // The key is read exactly as "mouseOcclusion", so the JSON file must spell it the same way
        // or this threshold comes out NaN.
        mouseOcclusion = (float) json.optDouble("mouseOcclusion");
        leftContourOcclusion = (float) json.optDouble("leftContourOcclusion");
        rightContourOcclusion = (float) json.optDouble("rightContourOcclusion");
        chinOcclusion = (float) json.optDouble("chinOcclusion");
        pitch = (float) json.optDouble("pitch");
        yaw = (float) json.optDouble("yaw");
        roll = (float) json.optDouble("roll");
    }

    public float getBlur() {
        return blur;
    }

    public float getMinIllum() {
        return minIllum;
    }

    public float getMaxIllum() {
        return maxIllum;
    }

    public float getLeftEyeOcclusion() {
        return leftEyeOcclusion;
    }

    public float getRightEyeOcclusion() {
        return rightEyeOcclusion;
    }

    public float getNoseOcclusion() {
        return noseOcclusion;
    }

    public float getMouseOcclusion() {
        return mouseOcclusion;
    }

    public float getLeftContourOcclusion() {
        return leftContourOcclusion;
    }

    public float getRightContourOcclusion() {
        return rightContourOcclusion;
    }

    public float getChinOcclusion() {
        return chinOcclusion;
    }

    public float getPitch() {
        return pitch;
    }

    public float getYaw() {
        return yaw;
    }

    public float getRoll() {
        return roll;
    }
}
