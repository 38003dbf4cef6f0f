// Stand-in for the Hyphenate IM SDK (not served): told when the push channel fails.
package com.hyphenate.push;

public abstract class PushListener {
    public abstract void onError(EMPushType pushType, long errorCode);
}
