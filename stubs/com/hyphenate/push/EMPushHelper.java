// Stand-in for the Hyphenate IM SDK (not served): the push channel. No vendor push runs here, so it only keeps the listener.
package com.hyphenate.push;

public class EMPushHelper {
    private static final EMPushHelper instance = new EMPushHelper();
    private PushListener pushListener;

    public static EMPushHelper getInstance() {
        return instance;
    }

    public void setPushListener(PushListener listener) {
        pushListener = listener;
    }
}
