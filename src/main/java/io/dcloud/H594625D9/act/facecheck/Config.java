package io.dcloud.H594625D9.act.facecheck;

import com.baidu.idl.face.platform.LivenessTypeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of the face liveness check used by the qualification check.
 */
public class Config {
    /** The licence the face SDK is initialised with (issued by the SDK's maker; none ships here). */
    public static String licenseID = "";
    public static String licenseFileName = "idl-license.face-android";
    /** Index into quality_config.json's levels: 0 loose, 1 normal, 2 strict. */
    public static int qualityLevel = 1;
    /** Runs the action liveness (blink, open mouth, turn the head). */
    public static boolean isActionLive = true;
    public static boolean isLivenessRandom = true;
    public static boolean isOpenSound = true;
    public static List<LivenessTypeEnum> livenessList = new ArrayList<>();
}
