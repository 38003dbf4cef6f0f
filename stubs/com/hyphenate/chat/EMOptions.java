// Stand-in for the Hyphenate IM SDK (not served): init options of the client.
package com.hyphenate.chat;

public class EMOptions {
    private boolean autoLogin = true;

    /** The stand-in never logs in on its own; the app turns it off as well. */
    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }
}
