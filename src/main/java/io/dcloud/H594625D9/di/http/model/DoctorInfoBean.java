/*
 * Parsed record of two integer statuses, an id, a remark and four card fields held as strings. It
 * only stores values; it is not Serializable, so it cannot go through Java serialization.
 */
package io.dcloud.H594625D9.di.http.model;

import com.google.gson.annotations.SerializedName;

public class DoctorInfoBean {

    /**
     * check_status and auth_status come from separate JSON keys and are never derived from each
     * other here.
     */
    @SerializedName("check_status")
    private int check_status;
    /**
     * An int, so a missing key reads as 0.
     */
    @SerializedName("drid")
    private int drid;
    @SerializedName("auth_remark")
    private String auth_remark;
    /**
     * The four card fields are Strings and stay null when their keys are absent, since none has an
     * initial value.
     */
    @SerializedName("emp_card")
    private String emp_card;
    @SerializedName("id_card_con")
    private String id_card_con;
    @SerializedName("id_card_face")
    private String id_card_face;
    @SerializedName("practice_card")
    private String practice_card;
    @SerializedName("qualification_card")
    private String qualification_card;
    /**
     * Defaults to 0 when the key is missing, the same as check_status.
     */
    @SerializedName("auth_status")
    private int auth_status;

    public int getCheck_status() {
        return check_status;
    }

    public void setCheck_status(int check_status) {
        this.check_status = check_status;
    }

    public int getDrid() {
        return drid;
    }

    public void setDrid(int drid) {
        this.drid = drid;
    }

    public String getAuth_remark() {
        return auth_remark;
    }

    public void setAuth_remark(String auth_remark) {
        this.auth_remark = auth_remark;
    }

    public String getEmp_card() {
        return emp_card;
    }

    public void setEmp_card(String emp_card) {
        this.emp_card = emp_card;
    }

    public String getId_card_con() {
        return id_card_con;
    }

    public void setId_card_con(String id_card_con) {
        this.id_card_con = id_card_con;
    }

    public String getId_card_face() {
        return id_card_face;
    }

    public void setId_card_face(String id_card_face) {
        this.id_card_face = id_card_face;
    }

    public String getPractice_card() {
        return practice_card;
    }

    public void setPractice_card(String practice_card) {
        this.practice_card = practice_card;
    }

    public String getQualification_card() {
        return qualification_card;
    }

    public void setQualification_card(String qualification_card) {
        this.qualification_card = qualification_card;
    }

    public int getAuth_status() {
        return auth_status;
    }

    public void setAuth_status(int auth_status) {
        this.auth_status = auth_status;
    }
}
