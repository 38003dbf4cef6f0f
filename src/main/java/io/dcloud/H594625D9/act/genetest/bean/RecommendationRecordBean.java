/*
 * Read-only Gson model: fields are filled from their @SerializedName keys and exposed only through
 * getters. Every value is kept as a String, including the status codes.
 */
package io.dcloud.H594625D9.act.genetest.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one row of Drug/recommendationRecords. status: "2" not ordered, "3" ordered;
 * payStatus: "0000" unpaid, "0001" paid.
 */
public class RecommendationRecordBean {
    @SerializedName("recommendationId")
    private String recommendationId;
    @SerializedName("memberId")
    private String memberId;
    @SerializedName("memberName")
    private String memberName;
    @SerializedName("gender")
    private String gender;
    @SerializedName("age")
    private String age;
    @SerializedName("head")
    private String head;
    @SerializedName("drugName")
    private String drugName;
    /**
     * The codes are Strings, so compare them with String.equals, e.g. "2".equals(getStatus()), not
     * with ==.
     */
    @SerializedName("status")
    private String status;
    /**
     * Kept as text so all four digits survive, leading zeros included. Here "0000" and "0" are
     * different values.
     */
    @SerializedName("payStatus")
    private String payStatus;
    @SerializedName("createTime")
    private String createTime;

    public String getRecommendationId() {
        return recommendationId;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getGender() {
        return gender;
    }

    public String getAge() {
        return age;
    }

    public String getHead() {
        return head;
    }

    public String getDrugName() {
        return drugName;
    }

    public String getStatus() {
        return status;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public String getCreateTime() {
        return createTime;
    }
}
