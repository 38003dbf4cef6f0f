// Stand-in for the Hyphenate IM SDK (not served): the messages exchanged with one party, oldest first.
// All messages stand in its store; the newest ones are loaded in memory (getAllMessages) and older pages
// come in through loadMoreMsgFromDB, as with the real SDK's database.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    public enum EMConversationType { Chat, GroupChat, ChatRoom }

    private final String id;
    private final EMConversationType type;
    private final List<EMMessage> store = new ArrayList<>();
    private int loaded;

    EMConversation(String id, EMConversationType type) {
        this.id = id;
        this.type = type;
    }

    public String conversationId() {
        return id;
    }

    public EMConversationType getType() {
        return type;
    }

    public boolean isGroup() {
        return type != EMConversationType.Chat;
    }

    /** Adds a message in time order (replacing one of the same id); it is loaded in memory. */
    synchronized void add(EMMessage message) {
        remove(message.getMsgId());
        int i = store.size();
        while (i > 0 && store.get(i - 1).getMsgTime() > message.getMsgTime()) {
            i--;
        }
        store.add(i, message);
        if (store.size() - i <= loaded + 1) {
            loaded++;
        }
    }

    private EMMessage remove(String msgId) {
        for (int i = 0; i < store.size(); i++) {
            if (store.get(i).getMsgId().equals(msgId)) {
                if (i >= store.size() - loaded) {
                    loaded--;
                }
                return store.remove(i);
            }
        }
        return null;
    }

    synchronized EMMessage find(String msgId) {
        for (EMMessage m : store) {
            if (m.getMsgId().equals(msgId)) {
                return m;
            }
        }
        return null;
    }

    /** The messages loaded in memory, oldest first. */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(store.subList(store.size() - loaded, store.size()));
    }

    public synchronized EMMessage getLastMessage() {
        return store.isEmpty() ? null : store.get(store.size() - 1);
    }

    public synchronized int getUnreadMsgCount() {
        int n = 0;
        for (EMMessage m : store) {
            if (m.isUnread()) {
                n++;
            }
        }
        return n;
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage m : store) {
            m.setUnread(false);
        }
    }

    public synchronized void markMessageAsRead(String msgId) {
        EMMessage m = find(msgId);
        if (m != null) {
            m.setUnread(false);
        }
    }

    /** Messages stored before startMsgId (before the newest when it is empty or unknown), up to pageSize; they join the loaded ones. */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        List<EMMessage> page = before(startMsgId, pageSize);
        if (!page.isEmpty()) {
            loaded = Math.max(loaded, store.size() - store.indexOf(page.get(0)));
        }
        return page;
    }

    synchronized List<EMMessage> before(String startMsgId, int pageSize) {
        EMMessage start = startMsgId == null ? null : find(startMsgId);
        int end = start == null ? store.size() : store.indexOf(start);
        return new ArrayList<>(store.subList(Math.max(0, end - pageSize), end));
    }

    public synchronized void removeMessage(String msgId) {
        remove(msgId);
    }

    public synchronized void clearAllMessages() {
        store.clear();
        loaded = 0;
    }
}
