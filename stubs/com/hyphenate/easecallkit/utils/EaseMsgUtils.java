// Stand-in for the Hyphenate call kit (not served): the attribute keys and value of a call record message.
package com.hyphenate.easecallkit.utils;

public class EaseMsgUtils {
    public static final String CALL_MSG_TYPE = "msgType";
    public static final String CALL_MSG_INFO = "rtcCallWithAgora";
    public static final String CALL_TYPE = "type";
}
