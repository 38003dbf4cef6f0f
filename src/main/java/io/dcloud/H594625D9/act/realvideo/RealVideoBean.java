/*
 * Carries one record that Gson reads from a JSON object: chat and member ids, the patient's head
 * image and name, first, charge and closed flags, an int status, and a nested RealVideoInfo
 * object. Each field's @SerializedName gives its JSON key, as hzName reads "hz_name". Absent keys
 * leave numbers at 0, flags at false and references null.
 */
package io.dcloud.H594625D9.act.realvideo;

import com.google.gson.annotations.SerializedName;

public class RealVideoBean {

    @SerializedName("buChatId")
    private int buChatId;
    @SerializedName("first")
    private boolean first;
    @SerializedName("hz_head")
    private String hzHead;
    @SerializedName("hz_name")
    private String hzName;
    @SerializedName("isCharge")
    private boolean isCharge;
    @SerializedName("isClosed")
    private boolean isClosed;
    @SerializedName("memberHxId")
    private String memberHxId;
    @SerializedName("memberId")
    private int memberId;
    /**
     * Gson builds this from the nested "realVideoInfo" JSON object; it stays null when that key is
     * missing or null, so check it before use.
     */
    @SerializedName("realVideoInfo")
    private RealVideoInfo realVideoInfo;
    /**
     * A raw int whose codes this class does not define.
     */
    @SerializedName("status")
    private int status;

    public int getBuChatId() {
        return buChatId;
    }

    public void setBuChatId(int buChatId) {
        this.buChatId = buChatId;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public String getHzHead() {
        return hzHead;
    }

    public void setHzHead(String hzHead) {
        this.hzHead = hzHead;
    }

    public String getHzName() {
        return hzName;
    }

    public void setHzName(String hzName) {
        this.hzName = hzName;
    }

    public boolean isIsCharge() {
        return isCharge;
    }

    public void setIsCharge(boolean isCharge) {
        this.isCharge = isCharge;
    }

    public boolean isIsClosed() {
        return isClosed;
    }

    public void setIsClosed(boolean isClosed) {
        this.isClosed = isClosed;
    }

    public String getMemberHxId() {
        return memberHxId;
    }

    public void setMemberHxId(String memberHxId) {
        this.memberHxId = memberHxId;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public RealVideoInfo getRealVideoInfo() {
        return realVideoInfo;
    }

    public void setRealVideoInfo(RealVideoInfo realVideoInfo) {
        this.realVideoInfo = realVideoInfo;
    }
}
