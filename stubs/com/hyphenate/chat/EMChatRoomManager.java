// Stand-in for the Hyphenate IM SDK (not served): chat rooms; joining makes the room known by its id.
package com.hyphenate.chat;

import com.hyphenate.EMChatRoomChangeListener;
import com.hyphenate.EMValueCallBack;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatRoomManager {
    private final Map<String, EMChatRoom> joined = new ConcurrentHashMap<>();
    private final List<EMChatRoomChangeListener> listeners = new CopyOnWriteArrayList<>();

    EMChatRoomManager() {
    }

    /**
     * Joining succeeds at once, on the calling thread, and the id doubles as the room name; the
     * SDK instead asks its server and calls back later.
     */
    public void joinChatRoom(String roomId, EMValueCallBack<EMChatRoom> callBack) {
        EMChatRoom room = new EMChatRoom(roomId, roomId);
        joined.put(roomId, room);
        callBack.onSuccess(room);
    }

    public void leaveChatRoom(String roomId) {
        joined.remove(roomId);
    }

    public EMChatRoom getChatRoom(String roomId) {
        return joined.get(roomId);
    }

    public void addChatRoomChangeListener(EMChatRoomChangeListener listener) {
        listeners.add(listener);
    }

    public void removeChatRoomListener(EMChatRoomChangeListener listener) {
        listeners.remove(listener);
    }
}
