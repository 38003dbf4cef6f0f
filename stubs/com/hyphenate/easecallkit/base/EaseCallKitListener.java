// Stand-in for the Hyphenate call kit (not served): the app's part of a call (token for the channel, end of call).
package com.hyphenate.easecallkit.base;

public interface EaseCallKitListener {
    void onGenerateToken(String userId, String channelName, EaseCallKitTokenCallback callback);

    void onEndCallWithReason(EaseCallType callType, String channelName, EaseCallEndReason reason, long callTime);
}
