/*
 * Holds one doctor's profile and totals as returned in JSON and parsed by Gson, with getters and
 * setters that copy values in and out without checks. Each annotation names the same key as its
 * field, so the JSON mapping stays fixed even if a field is renamed in Java. Unlike some sibling
 * models, the class is not Serializable, so it cannot be written into a Java serialization stream
 * as it stands.
 */
package io.dcloud.H594625D9.di.http.model;

import com.google.gson.annotations.SerializedName;

public class StudioPersonal {
    /**
     * String fields have no default and stay null when their key is missing or null, so display
     * code should check them.
     */
    @SerializedName("head")
    private String head;
    @SerializedName("doctorId")
    private int doctorId;
    @SerializedName("doctorName")
    private String doctorName;
    @SerializedName("title")
    private String title;
    @SerializedName("hospitalName")
    private String hospitalName;
    /**
     * The count fields are ints: a missing key gives 0, and Gson throws while parsing if a value
     * is fractional or outside the int range, such as 3000000000.
     */
    @SerializedName("memberNum")
    private int memberNum;
    @SerializedName("recipeNum")
    private int recipeNum;
    /**
     * Amounts are doubles, so sums carry binary rounding error, for example 0.1 plus 0.2 gives
     * 0.30000000000000004; round before showing or comparing them.
     */
    @SerializedName("rewardPrice")
    private double rewardPrice;
    @SerializedName("phoneNum")
    private int phoneNum;
    @SerializedName("serviceNum")
    private int serviceNum;
    @SerializedName("evaluateNum")
    private int evaluateNum;
    @SerializedName("twNum")
    private int twNum;
    @SerializedName("videoNum")
    private int videoNum;
    @SerializedName("recipePrice")
    private double recipePrice;
    @SerializedName("custName")
    private String custName;
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getCustName() {
        return custName;
    }
    public void setCustName(String custName) {
        this.custName = custName;
    }
    public String getHospitalName() {
        return hospitalName;
    }
    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }
    public int getDoctorId() {
        return doctorId;
    }
    public void setDoctorId(int doctorId) {
        this.doctorId = doctorId;
    }
    public String getDoctorName() {
        return doctorName;
    }
    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }
    public int getEvaluateNum() {
        return evaluateNum;
    }
    public void setEvaluateNum(int evaluateNum) {
        this.evaluateNum = evaluateNum;
    }
    public String getHead() {
        return head;
    }
    public void setHead(String head) {
        this.head = head;
    }
    public int getMemberNum() {
        return memberNum;
    }
    public void setMemberNum(int memberNum) {
        this.memberNum = memberNum;
    }
    public int getPhoneNum() {
        return phoneNum;
    }
    public void setPhoneNum(int phoneNum) {
        this.phoneNum = phoneNum;
    }
    public int getRecipeNum() {
        return recipeNum;
    }
    public void setRecipeNum(int recipeNum) {
        this.recipeNum = recipeNum;
    }
    public double getRecipePrice() {
        return recipePrice;
    }
    public void setRecipePrice(double recipePrice) {
        this.recipePrice = recipePrice;
    }
    public double getRewardPrice() {
        return rewardPrice;
    }
    public void setRewardPrice(double rewardPrice) {
        this.rewardPrice = rewardPrice;
    }
    public int getServiceNum() {
        return serviceNum;
    }
    public void setServiceNum(int serviceNum) {
        this.serviceNum = serviceNum;
    }
    public int getTwNum() {
        return twNum;
    }
    public void setTwNum(int twNum) {
        this.twNum = twNum;
    }
    public int getVideoNum() {
        return videoNum;
    }
    public void setVideoNum(int videoNum) {
        this.videoNum = videoNum;
    }
}
