/*
 * Holds the reply that Gson parses after a Chinese-medicine prescription is sent: a chat id,
 * doctor and patient name and head fields, medical and member ids, and two status flags. Fields
 * are matched to JSON by the annotation values, so snake_case keys such as dr_head land in
 * camelCase fields. The getters and setters play no part in that mapping.
 */
package io.dcloud.H594625D9.act.chinesedrug.model;

import com.google.gson.annotations.SerializedName;

/**
 * 开药成功后，区分是否是图文问诊还是购物车的数据解析
 */

public class SendCnDrugResultBean {

    @SerializedName("buChatId")
    private String buChatId;

    @SerializedName("dr_head")
    private String drHead;

    @SerializedName("dr_name")
    private String drName;

    /**
     * Primitive int, so a missing drid key leaves 0.
     */
    @SerializedName("drid")
    private int drid;

    @SerializedName("hz_head")
    private String hzHead;

    @SerializedName("hz_name")
    private String hzName;

    /**
     * Primitive booleans, so both flags read false when their keys are missing; their accessors
     * are named isIsCharge and isIsClosed, and renaming them does not affect parsing.
     */
    @SerializedName("isCharge")
    private boolean isCharge;

    @SerializedName("isClosed")
    private boolean isClosed;

    @SerializedName("medicalId")
    private String medicalId;

    @SerializedName("memberHxId")
    private String memberHxId;

    /**
     * A String here, while ChinaXufBean holds memberId as an int, so moving the value from one to
     * the other needs a conversion.
     */
    @SerializedName("memberId")
    private String memberId;

    public String getBuChatId() {
        return buChatId;
    }

    public void setBuChatId(String buChatId) {
        this.buChatId = buChatId;
    }

    public String getDrHead() {
        return drHead;
    }

    public void setDrHead(String drHead) {
        this.drHead = drHead;
    }

    public String getDrName() {
        return drName;
    }

    public void setDrName(String drName) {
        this.drName = drName;
    }

    public int getDrid() {
        return drid;
    }

    public void setDrid(int drid) {
        this.drid = drid;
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

    public String getMedicalId() {
        return medicalId;
    }

    public void setMedicalId(String medicalId) {
        this.medicalId = medicalId;
    }

    public String getMemberHxId() {
        return memberHxId;
    }

    public void setMemberHxId(String memberHxId) {
        this.memberHxId = memberHxId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }
}
