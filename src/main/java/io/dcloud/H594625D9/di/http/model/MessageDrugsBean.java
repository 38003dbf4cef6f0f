/*
 * Parsed message payload with sender and receiver, a medical id, a type, a list of DrugsBean, and
 * further ids and flags. It is Serializable, and DrugsBean is too, which the drugs list needs for
 * the whole message to go through Java serialization.
 */
package io.dcloud.H594625D9.di.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MessageDrugsBean implements Serializable{

    private static final long serialVersionUID = 1773385383949690635L;
    @SerializedName("from")
    private String from;
    @SerializedName("to")
    private String to;
    @SerializedName("medical_id")
    private int medicalId;
    @SerializedName("type")
    private int type;
    /**
     * Null when the JSON has no "drugs" key; each element is parsed as a DrugsBean from its own
     * keys.
     */
    @SerializedName("drugs")
    private List<DrugsBean> drugs;
    @SerializedName("is_closed")
    private boolean isClosed;
    @SerializedName("bu_chat_id")
    private int buChatId;
    @SerializedName("hz_head")
    private String hzHead;
    /**
     * Starts as "" so a missing key leaves an empty string; hzHead has no initial value and stays
     * null instead.
     */
    @SerializedName("hz_name")
    private String hzName = "";
    /**
     * An int here, so a missing key reads as 0.
     */
    @SerializedName("mid")
    private int mid;
    /**
     * Read through isIs_charge, which keeps the field name after the "is" prefix.
     */
    @SerializedName("is_charge")
    private boolean is_charge;

    public boolean isIs_charge() {
        return is_charge;
    }

    public void setIs_charge(boolean is_charge) {
        this.is_charge = is_charge;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public String getHzName() {
        return hzName;
    }

    public void setHzName(String hzName) {
        this.hzName = hzName;
    }

    public String getHzHead() {
        return hzHead;
    }

    public void setHzHead(String hzHead) {
        this.hzHead = hzHead;
    }

    public int getBuChatId() {
        return buChatId;
    }

    public void setBuChatId(int buChatId) {
        this.buChatId = buChatId;
    }

    /**
     * The field is isClosed but the setter parameter is closed; Gson uses the field, so the JSON
     * key stays "is_closed".
     */
    public boolean isIsClosed() {
        return isClosed;
    }

    public void setIsClosed(boolean closed) {
        isClosed = closed;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMedicalId() {
        return medicalId;
    }

    public void setMedicalId(int medicalId) {
        this.medicalId = medicalId;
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

    public List<DrugsBean> getDrugs() {
        return drugs;
    }

    public void setDrugs(List<DrugsBean> drugs) {
        this.drugs = drugs;
    }


}
