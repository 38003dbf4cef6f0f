/*
 * Parsed message payload linking a recommendation, a drug, a commodity and a member, with chat
 * flags and a chat id. Only accessors are defined, and it is not Serializable, so it cannot go
 * through Java serialization like the other message records.
 */
package io.dcloud.H594625D9.di.http.model;

import com.google.gson.annotations.SerializedName;

public class RPMsgBean {

    /**
     * Most keys are camelCase, but hz_name and hz_head below use underscores, so each annotation
     * must match the exact key.
     */
    @SerializedName("recommendationId")
    private int recommendationId;
    @SerializedName("drugId")
    private int drugId;
    /**
     * qty and commodityId are Strings while drugId is an int, so callers parse them as needed.
     */
    @SerializedName("qty")
    private String qty;
    @SerializedName("commodityId")
    private String commodityId;
    /**
     * Defaults to "" when the key is absent; hzHead stays null instead.
     */
    @SerializedName("hz_name")
    private String hzName="";
    @SerializedName("hz_head")
    private String hzHead;
    @SerializedName("memberId")
    private int memberId;
    @SerializedName("memberHxId")
    private String memberHxId;
    @SerializedName("isCharge")
    private boolean isCharge;
    @SerializedName("isClosed")
    private boolean isClosed;
    @SerializedName("buChatId")
    private int buChatId;

    public int getRecommendationId() {
        return recommendationId;
    }

    public void setRecommendationId(int recommendationId) {
        this.recommendationId = recommendationId;
    }

    public int getDrugId() {
        return drugId;
    }

    public void setDrugId(int drugId) {
        this.drugId = drugId;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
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

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public String getMemberHxId() {
        return memberHxId;
    }

    public void setMemberHxId(String memberHxId) {
        this.memberHxId = memberHxId;
    }

    /**
     * The accessors drop the "is" prefix, but Gson reads the field, so the JSON key stays
     * "isCharge".
     */
    public boolean isCharge() {
        return isCharge;
    }

    public void setCharge(boolean charge) {
        isCharge = charge;
    }

    public boolean isClosed() {
        return isClosed;
    }

    public void setClosed(boolean closed) {
        isClosed = closed;
    }

    public int getBuChatId() {
        return buChatId;
    }

    public void setBuChatId(int buChatId) {
        this.buChatId = buChatId;
    }
}
