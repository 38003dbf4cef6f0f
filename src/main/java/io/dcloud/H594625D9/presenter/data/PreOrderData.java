/*
 * Holds one pre-order record as flat fields: patient age, gender, name, mobile, head and location;
 * creation, expected, pre and close times as strings; a disease description and attached files;
 * status and preType codes; several ids; and flags. Accessors copy nothing and check nothing, so
 * ints stay 0, booleans false and other fields null until set. The last three fields can be set
 * but not read back through this class.
 */
package io.dcloud.H594625D9.presenter.data;

import java.util.List;

public class PreOrderData {
    /**
     * age is a plain int, so an absent value and an age of 0 look the same here.
     */
    private int age;
    private String closeTime;
    /**
     * closingReson keeps this spelling in the field and in both of its accessors.
     */
    private String closingReson;
    private String createTime;
    private String diseaseDesc;
    private String expectDate;
    private List<FileData> fileList;
    private String gender;
    private String head;
    /**
     * hz_hx_userid is passed through unchanged under this name.
     */
    private String hz_hx_userid;
    private String location;
    private String medicalId;
    private String mid;
    private String mobile;
    private String name;
    private String pkid;
    private String preDate;
    /**
     * preType and status are bare int codes, and this class attaches no meaning or range to either
     * one.
     */
    private int preType;
    private int status;
    /**
     * zx is a String with a getter and setter and no further handling.
     */
    private String zx;
    private boolean patient_is_deleted;
    private boolean autoClose;
    private String drid;
    /**
     * video_duration is an int with no unit stated or enforced here.
     */
    private int video_duration;

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }

    public String getClosingReson() {
        return closingReson;
    }

    public void setClosingReson(String closingReson) {
        this.closingReson = closingReson;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDiseaseDesc() {
        return diseaseDesc;
    }

    public void setDiseaseDesc(String diseaseDesc) {
        this.diseaseDesc = diseaseDesc;
    }

    public String getExpectDate() {
        return expectDate;
    }

    public void setExpectDate(String expectDate) {
        this.expectDate = expectDate;
    }

    public List<FileData> getFileList() {
        return fileList;
    }

    /**
     * Stores the caller's list itself, and getFileList hands back that same reference, so edits
     * are shared and a null list stays null.
     */
    public void setFileList(List<FileData> fileList) {
        this.fileList = fileList;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getHz_hx_userid() {
        return hz_hx_userid;
    }

    public void setHz_hx_userid(String hz_hx_userid) {
        this.hz_hx_userid = hz_hx_userid;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getMedicalId() {
        return medicalId;
    }

    public void setMedicalId(String medicalId) {
        this.medicalId = medicalId;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPkid() {
        return pkid;
    }

    public void setPkid(String pkid) {
        this.pkid = pkid;
    }

    public String getPreDate() {
        return preDate;
    }

    public void setPreDate(String preDate) {
        this.preDate = preDate;
    }

    public int getPreType() {
        return preType;
    }

    public void setPreType(int preType) {
        this.preType = preType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getZx() {
        return zx;
    }

    public void setZx(String zx) {
        this.zx = zx;
    }

    /**
     * This boolean getter adds the is-prefix to the field name patient_is_deleted.
     */
    public boolean isPatient_is_deleted() {
        return patient_is_deleted;
    }

    public void setPatient_is_deleted(boolean patient_is_deleted) {
        this.patient_is_deleted = patient_is_deleted;
    }

    /**
     * autoClose, drid and video_duration have setters only, and nothing in this class returns
     * them.
     */
    public void setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;
    }

    public void setDrid(String drid) {
        this.drid = drid;
    }

    public void setVideo_duration(int video_duration) {
        this.video_duration = video_duration;
    }
}
