/*
 * Holds one JSON object that Gson fills by the @SerializedName keys, each key matching the field
 * of the same name. All values are kept as raw strings except recipeTempId, which is an int. The
 * accessors only read and write the fields and do no conversion or checks.
 */
package io.dcloud.H594625D9.act.tmprecipel.bean;

import com.google.gson.annotations.SerializedName;

public class SaveTmpResultBean {

    /**
     * Age is kept as text, so callers must parse it themselves before doing any arithmetic.
     */
    @SerializedName("age")
    private String age;
    @SerializedName("checkResults")
    private String checkResults;
    /**
     * The timestamp stays an unparsed string, and its format is whatever the JSON carries.
     */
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
     * As a primitive, a missing or null key leaves 0 instead of null, so 0 cannot be told apart
     * from absent.
     */
    @SerializedName("recipeTempId")
    private int recipeTempId;
    @SerializedName("zx")
    private String zx;

    public String getAge() {
        return age;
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

    public int getRecipeTempId() {
        return recipeTempId;
    }

    public void setRecipeTempId(int recipeTempId) {
        this.recipeTempId = recipeTempId;
    }

    public String getZx() {
        return zx;
    }

    public void setZx(String zx) {
        this.zx = zx;
    }
}
