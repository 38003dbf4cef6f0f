// Stand-in for the Hyphenate call kit (not served): kinds of call, with the code call messages carry.
package com.hyphenate.easecallkit.base;

public enum EaseCallType {
    SINGLE_VOICE_CALL(0), SINGLE_VIDEO_CALL(1), CONFERENCE_CALL(2);

    public final int code;

    EaseCallType(int code) {
        this.code = code;
    }
}
