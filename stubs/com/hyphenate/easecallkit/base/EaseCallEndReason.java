// Stand-in for the Hyphenate call kit (not served): why a call ended.
package com.hyphenate.easecallkit.base;

public enum EaseCallEndReason {
    EaseCallEndReasonHangup, EaseCallEndReasonCancel, EaseCallEndReasonRefuse, EaseCallEndReasonNoResponse
}
