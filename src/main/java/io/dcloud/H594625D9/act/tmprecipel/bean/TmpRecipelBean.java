/*
 * Holds one temporary prescription as parsed by Gson and rendered by TmpRecipelAdapter. The
 * adapter reads it for the patient name, age, diagnosis, drugs, prescription id, creation time and
 * gender. All getters return the stored values unchanged except getAge, which substitutes an empty
 * string so the adapter's age suffix never follows "null".
 */
package io.dcloud.H594625D9.act.tmprecipel.bean;

import com.google.gson.annotations.SerializedName;

import io.dcloud.H594625D9.utils.StringUtil;

public class TmpRecipelBean {

    @SerializedName("age")
    private String age;
    @SerializedName("checkResults")
    private String checkResults;
    @SerializedName("createTime")
    private String createTime;
    @SerializedName("doctorName")
    private String doctorName;
    @SerializedName("drugs")
    private String drugs;
    @SerializedName("gender")
    private String gender;
    @SerializedName("memberName")
    private String memberName;
    @SerializedName("qrcode")
    private String qrcode;
    /**
     * A long that defaults to 0 when the key is missing, so a row without an id shows "处方编号:0".
     */
    @SerializedName("recipeTempId")
    private long recipeTempId;
    @SerializedName("zx")
    private String zx;

    /**
     * Whenever StringUtil.isEmpty reports the age empty, "" is returned; the adapter then shows
     * only its suffix "岁".
     */
    public String getAge() {
        return StringUtil.isEmpty(age)?"":age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getCheckResults() {
        return checkResults;
    }

    public void setCheckResults(String checkResults) {
        this.checkResults = checkResults;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDrugs() {
        return drugs;
    }

    public void setDrugs(String drugs) {
        this.drugs = drugs;
    }

    /**
     * Returned raw and possibly null; the adapter checks emptiness before comparing it with "男".
     */
    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public long getRecipeTempId() {
        return recipeTempId;
    }

    public void setRecipeTempId(long recipeTempId) {
        this.recipeTempId = recipeTempId;
    }

    public String getZx() {
        return zx;
    }

    public void setZx(String zx) {
        this.zx = zx;
    }
}
