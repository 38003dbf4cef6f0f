// Stand-in for the Hyphenate IM SDK (not served): told when the client connects to or drops from the IM server.
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int errorCode);
}
