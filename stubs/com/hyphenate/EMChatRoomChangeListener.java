// Stand-in for the Hyphenate IM SDK (not served): chat room change events.
package com.hyphenate;

import java.util.List;

public interface EMChatRoomChangeListener {
    void onChatRoomDestroyed(String roomId, String roomName);

    void onRemovedFromChatRoom(int reason, String roomId, String roomName, String participant);

    void onMemberJoined(String roomId, String participant);

    void onMemberExited(String roomId, String roomName, String participant);

    void onAllMemberMuteStateChanged(String chatRoomId, boolean isAllMuted);

    void onWhiteListAdded(String chatRoomId, List<String> whitelist);

    void onWhiteListRemoved(String chatRoomId, List<String> whitelist);
}
