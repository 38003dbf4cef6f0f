// Stand-in for the Hyphenate call kit (not served): hands the kit the media server's token for a channel.
package com.hyphenate.easecallkit.base;

public interface EaseCallKitTokenCallback {
    void onSetToken(String token, int uId);
}
