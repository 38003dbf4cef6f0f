package io.dcloud.H594625D9.hyphenate.callkit.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The media server's token for a call channel (agora/token/rtc) and this side's user id in it.
 */
public class AgoraTokenBean {
    @SerializedName("token")
    private String token;
    @SerializedName("agoraUid")
    private int agoraUid;

    public String getToken() {
        return token;
    }

    public int getAgoraUid() {
        return agoraUid;
    }
}
