/*
 * Carries one schedule entry parsed by Gson, each field bound to its JSON key through its
 * annotation, and exposes it through plain getters and setters that do no checks. No accessor
 * reads another field, so setters can be called in any order and values are never checked against
 * one another. The class is Serializable, so an instance can also be written out and read back
 * whole by Java serialization, which is where the fixed serialVersionUID matters.
 */
package io.dcloud.H594625D9.di.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ScheduleBean implements Serializable {

    /**
     * Pinned so Java serialization accepts streams written by earlier builds of this class;
     * removing or renaming a field then does not fail reading but leaves that field at null, 0 or
     * false in the restored object.
     */
    private static final long serialVersionUID = 895739036104975631L;
    @SerializedName("pkid")
    private int pkid;
    @SerializedName("zx")
    private String zx;
    @SerializedName("createtime")
    private String createtime;
    /**
     * The empty-string defaults here and below hold only when Gson builds the object through the
     * no-arg constructor and the key is absent; Java deserialization skips field initialisers, and
     * a JSON null replaces the default with null.
     */
    @SerializedName("hz_hx_userid")
    private String hz_hx_userid = "";
    @SerializedName("patient_name")
    private String patientName = "";
    /**
     * Fields with no default, such as zx, createtime and these date and time strings, stay null
     * when their key is missing, so callers must check them before use.
     */
    @SerializedName("pre_date")
    private String preDate;
    @SerializedName("pre_time")
    private String preTime;
    @SerializedName("expect_date")
    private String expectDate;
    @SerializedName("expect_time")
    private String expectTime;
    /**
     * Primitive ints and booleans fall back to 0 or false when their key is absent, so a missing
     * status cannot be told apart from a status sent as 0.
     */
    @SerializedName("status")
    private int status;
    @SerializedName("unread")
    private boolean unread;
    @SerializedName("service_date")
    private String serviceDate;
    @SerializedName("pre_type")
    private int preType;
    @SerializedName("patient_head")
    private String patientHead = "";
    @SerializedName("is_prescription")
    private boolean isPrescription;
    @SerializedName("video_duration")
    private int video_duration;
    /**
     * The JSON key patient_is_deleted differs from the field name, so only the annotation ties
     * them together; isDeleted and setDeleted work on this field.
     */
    @SerializedName("patient_is_deleted")
    private boolean deleted;
    @SerializedName("patient_mobile")
    private String patient_mobile = "";
    @SerializedName("mid")
    private int mid;
    @SerializedName("medical_id")
    private int medical_id;

    public int getVideo_duration() {
        return video_duration;
    }

    public void setVideo_duration(int video_duration) {
        this.video_duration = video_duration;
    }

    public String getHz_hx_userid() {
        return hz_hx_userid;
    }

    public void setHz_hx_userid(String hz_hx_userid) {
        this.hz_hx_userid = hz_hx_userid;
    }

    public int getMedical_id() {
        return medical_id;
    }

    public void setMedical_id(int medical_id) {
        this.medical_id = medical_id;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public String getZx() {
        return zx;
    }

    public void setZx(String zx) {
        this.zx = zx;
    }

    public String getPatient_mobile() {
        return patient_mobile;
    }

    public void setPatient_mobile(String patient_mobile) {
        this.patient_mobile = patient_mobile;
    }

    public int getPkid() {
        return pkid;
    }

    public void setPkid(int pkid) {
        this.pkid = pkid;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getPreDate() {
        return preDate;
    }

    public void setPreDate(String preDate) {
        this.preDate = preDate;
    }

    public String getPreTime() {
        return preTime;
    }

    public void setPreTime(String preTime) {
        this.preTime = preTime;
    }

    public String getExpectDate() {
        return expectDate;
    }

    public void setExpectDate(String expectDate) {
        this.expectDate = expectDate;
    }

    public String getExpectTime() {
        return expectTime;
    }

    public void setExpectTime(String expectTime) {
        this.expectTime = expectTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public String getServiceDate() {
        return serviceDate;
    }

    public void setServiceDate(String serviceDate) {
        this.serviceDate = serviceDate;
    }

    public int getPreType() {
        return preType;
    }

    public void setPreType(int preType) {
        this.preType = preType;
    }

    public String getPatientHead() {
        return patientHead;
    }

    public void setPatientHead(String patientHead) {
        this.patientHead = patientHead;
    }

    public boolean isIsPrescription() {
        return isPrescription;
    }

    public void setIsPrescription(boolean isPrescription) {
        this.isPrescription = isPrescription;
    }
}
