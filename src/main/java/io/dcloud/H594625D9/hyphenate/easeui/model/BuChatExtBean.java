/*
 * Holds the fields of a consultation's JSON "ext" text once Gson has parsed it. Each
 * @SerializedName ties a field to its JSON key, so a field can be renamed freely but its
 * annotation must keep the key. Nothing in the class sets a value after parsing. A key absent from
 * the JSON leaves its field at the Java default: 0, false or null.
 */
package io.dcloud.H594625D9.hyphenate.easeui.model;

import com.google.gson.annotations.SerializedName;

/**
 * The consultation fields a patient's app sends as one JSON text in a message's "ext" attribute.
 */
public class BuChatExtBean {
    /**
     * This field, mid and type are read as JSON numbers; Gson throws a JsonSyntaxException when
     * such a key holds text that is not a number.
     */
    @SerializedName("bu_chat_id")
    private int buChatId;
    @SerializedName("dr_head")
    private String drHead;
    @SerializedName("dr_name")
    private String drName;
    @SerializedName("drid")
    private String drid;
    @SerializedName("hz_head")
    private String hzHead;
    @SerializedName("hz_name")
    private String hzName;
    @SerializedName("is_charge")
    private boolean isCharge;
    @SerializedName("is_closed")
    private boolean isClosed;
    @SerializedName("is_frconsult")
    private boolean isFrconsult;
    @SerializedName("messageType")
    private String messageType;
    @SerializedName("message_recall")
    private boolean messageRecall;
    @SerializedName("mid")
    private int mid;
    @SerializedName("type")
    private int type;

    public int getBuChatId() {
        return buChatId;
    }

    public String getDrHead() {
        return drHead;
    }

    public String getDrName() {
        return drName;
    }

    public String getDrid() {
        return drid;
    }

    public String getHzHead() {
        return hzHead;
    }

    public String getHzName() {
        return hzName;
    }

    public boolean isIsCharge() {
        return isCharge;
    }

    public boolean isIsClosed() {
        return isClosed;
    }

    public boolean isIsFrconsult() {
        return isFrconsult;
    }

    public String getMessageType() {
        return messageType;
    }

    public boolean isMessageRecall() {
        return messageRecall;
    }

    public int getMid() {
        return mid;
    }

    public int getType() {
        return type;
    }
}
