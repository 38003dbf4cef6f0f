/*
 * Gives the http classes one static log call and a debug flag.
 */
package io.dcloud.H594625D9.http;

/**
 * log工具类
 */
public class MSLogUtil {
    public static final boolean DEBUG_MODE = true;

    public static void log(String logType, String logTag, String message) {
    }

}
