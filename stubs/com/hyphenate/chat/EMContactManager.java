// Stand-in for the Hyphenate IM SDK (not served): contacts. The app adds none, so it only keeps the listener.
package com.hyphenate.chat;

import com.hyphenate.EMContactListener;

public class EMContactManager {
    private EMContactListener listener;

    EMContactManager() {
    }

    public void setContactListener(EMContactListener listener) {
        this.listener = listener;
    }
}
