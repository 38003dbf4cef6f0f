// Stand-in for the Hyphenate IM SDK (not served): the IM client. Login takes the account the app fetched
// (user/HxUserInfo) and connects; logout disconnects. Its managers keep everything in memory.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMultiDeviceListener;
import com.hyphenate.util.PathUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    private static final EMClient instance = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMChatRoomManager chatroomManager = new EMChatRoomManager();
    private final EMContactManager contactManager = new EMContactManager();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final List<EMMultiDeviceListener> multiDeviceListeners = new CopyOnWriteArrayList<>();
    private volatile String currentUser;
    private volatile boolean connected;
    private boolean debugMode;
    private volatile Context context;

    public static EMClient getInstance() {
        return instance;
    }

    public void init(Context context, EMOptions options) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        PathUtil.getInstance().initDirs(context);
    }

    Context context() {
        return context;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /**
     * Any non-empty name and password log in at once, on the calling thread, with no server check;
     * the SDK instead verifies the account with its server and calls back asynchronously.
     */
    public void login(String username, String password, EMCallBack callback) {
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
            callback.onError(101, "invalid user name or password");
            return;
        }
        currentUser = username;
        connected = true;
        for (EMConnectionListener l : connectionListeners) {
            l.onConnected();
        }
        callback.onSuccess();
        chatManager.deliverWaiting(username);
    }

    /**
     * The unbindToken flag is ignored, and the callback is run at once on the calling thread
     * rather than after a server round trip as in the SDK.
     */
    public void logout(boolean unbindToken, EMCallBack callback) {
        currentUser = null;
        connected = false;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatRoomManager chatroomManager() {
        return chatroomManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (!connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public void addMultiDeviceListener(EMMultiDeviceListener listener) {
        multiDeviceListeners.add(listener);
    }

    /** There is no log server: the upload reports success. */
    public void uploadLog(EMCallBack callback) {
        callback.onSuccess();
    }
}
