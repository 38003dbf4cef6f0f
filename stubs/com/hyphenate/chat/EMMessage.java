// Stand-in for the Hyphenate IM SDK (not served): one chat message (type, direction, parties, status, body, ext attributes).
// Parcelled by id: a message read from a parcel is the same object, looked up in the client's store.
package com.hyphenate.chat;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.hyphenate.EMCallBack;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Hashtable;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class EMMessage implements Parcelable {
    public enum Type { TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD, CUSTOM }

    public enum Direct { SEND, RECEIVE }

    public enum Status { SUCCESS, FAIL, INPROGRESS, CREATE }

    public enum ChatType { Chat, GroupChat, ChatRoom }

    /** The messages of this process by id (while in use), so a parcel can hand back the same object. */
    static final Map<String, WeakReference<EMMessage>> ALL = new ConcurrentHashMap<>();

    private String msgId = UUID.randomUUID().toString();
    private final Type type;
    private final Direct direct;
    private String from;
    private String to;
    private ChatType chatType = ChatType.Chat;
    private Status status = Status.CREATE;
    private long msgTime = System.currentTimeMillis();
    private long localTime = msgTime;
    private boolean unread;
    private boolean listened;
    private EMMessageBody body;
    private final Hashtable<String, Object> attributes = new Hashtable<>();
    EMCallBack messageStatusCallback;

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
        this.unread = direct == Direct.RECEIVE;
        ALL.put(msgId, new WeakReference<>(this));
    }

    public static EMMessage createSendMessage(Type type) {
        EMMessage m = new EMMessage(type, Direct.SEND);
        m.from = EMClient.getInstance().getCurrentUser();
        return m;
    }

    public static EMMessage createReceiveMessage(Type type) {
        EMMessage m = new EMMessage(type, Direct.RECEIVE);
        m.to = EMClient.getInstance().getCurrentUser();
        return m;
    }

    private static EMMessage createSend(Type type, EMMessageBody body, String to) {
        EMMessage m = createSendMessage(type);
        m.addBody(body);
        m.setTo(to);
        return m;
    }

    public static EMMessage createTxtSendMessage(String content, String username) {
        return createSend(Type.TXT, new EMTextMessageBody(content), username);
    }

    public static EMMessage createTextSendMessage(String content, String username) {
        return createTxtSendMessage(content, username);
    }

    public static EMMessage createVoiceSendMessage(String filePath, int timeLength, String username) {
        return createSend(Type.VOICE, new EMVoiceMessageBody(Uri.fromFile(new File(filePath)), timeLength), username);
    }

    /**
     * The original-image flag is stored on the body but never read, so the file at filePath is
     * used as it is; the SDK sends a compressed copy unless the flag is set.
     */
    public static EMMessage createImageSendMessage(String filePath, boolean sendOriginalImage, String username) {
        EMImageMessageBody b = new EMImageMessageBody(Uri.fromFile(new File(filePath)));
        b.setSendOriginalImage(sendOriginalImage);
        return createSend(Type.IMAGE, b, username);
    }

    public static EMMessage createImageSendMessage(Uri imageUri, boolean sendOriginalImage, String username) {
        EMImageMessageBody b = new EMImageMessageBody(imageUri);
        b.setSendOriginalImage(sendOriginalImage);
        return createSend(Type.IMAGE, b, username);
    }

    /**
     * Only the address reaches the body, which drops the latitude and longitude; the SDK body
     * keeps both and returns them.
     */
    public static EMMessage createLocationSendMessage(double latitude, double longitude, String locationAddress, String username) {
        return createSend(Type.LOCATION, new EMLocationMessageBody(locationAddress, latitude, longitude), username);
    }

    /**
     * The thumbnail path is passed on, but the body keeps only the video file and its duration.
     */
    public static EMMessage createVideoSendMessage(String videoFilePath, String imageThumbPath, int timeLength, String username) {
        return createSend(Type.VIDEO, new EMVideoMessageBody(videoFilePath, imageThumbPath, timeLength), username);
    }

    public static EMMessage createFileSendMessage(String filePath, String username) {
        return createSend(Type.FILE, new EMNormalFileMessageBody(new File(filePath)), username);
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        ALL.remove(this.msgId);
        this.msgId = msgId;
        ALL.put(msgId, new WeakReference<>(this));
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    /** The other party: the conversation this message belongs to. */
    public String conversationId() {
        return direct == Direct.SEND || chatType != ChatType.Chat ? to : from;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public Status status() {
        return status;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public long localTime() {
        return localTime;
    }

    public void setLocalTime(long localTime) {
        this.localTime = localTime;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public boolean isListened() {
        return listened;
    }

    public void setListened(boolean listened) {
        this.listened = listened;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        messageStatusCallback = callback;
    }

    public Map<String, Object> ext() {
        return attributes;
    }

    /**
     * This single Object setter replaces the SDK's typed overloads, and a null key or value is
     * dropped without any error.
     */
    public void setAttribute(String key, Object value) {
        if (key != null && value != null) {
            attributes.put(key, value);
        }
    }

    public String getStringAttribute(String key, String def) {
        Object v = attributes.get(key);
        return v == null ? def : String.valueOf(v);
    }

    public int getIntAttribute(String key, int def) {
        Object v = attributes.get(key);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        try {
            return v == null ? def : Integer.parseInt(String.valueOf(v));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public boolean getBooleanAttribute(String key, boolean def) {
        Object v = attributes.get(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        return v == null ? def : Boolean.parseBoolean(String.valueOf(v));
    }

    @Override
    public String toString() {
        return "msg{id:" + msgId + " from:" + from + " to:" + to + " body:" + body + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgId);
    }

    public static final Creator<EMMessage> CREATOR = new Creator<EMMessage>() {
        @Override
        public EMMessage createFromParcel(Parcel source) {
            WeakReference<EMMessage> m = ALL.get(source.readString());
            return m == null ? null : m.get();
        }

        @Override
        public EMMessage[] newArray(int size) {
            return new EMMessage[size];
        }
    };
}
