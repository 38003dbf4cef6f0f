/*
 * Holds one medical record or prescription entry as plain state: identifiers, patient details,
 * hospital and doctor, result text, payment and refund state, an e-file URL, and attached file and
 * drug lists. Each private field has a getter/setter pair that stores and returns the value
 * unchanged, so nothing is validated, parsed or copied here. Two flags, is_allbuy and Is_Check,
 * are public and have no accessors, so callers read and write them directly. Apart from head,
 * which starts as "", unset fields keep Java defaults: null for strings and lists, 0 for age,
 * false for flags.
 */
package io.dcloud.H594625D9.presenter.data;

import java.util.List;

public class MedicalRecordData {
    private String recipe_id;
    private String recipe_no;
    private String type;
    private String status;
    /**
     * Starts as "" rather than null, so a record whose head is never set yields "" from getHead;
     * setHead(null) still stores null.
     */
    private String head = "";
    private String patient_name;
    private String patient_gender;
    /**
     * Primitive int: an age that was never set reads as 0, which looks the same as an age actually
     * set to 0.
     */
    private int patient_age;
    private String drug_names;
    private String createtime;
    private String medical_id;
    private String hospital_name;
    private String docter_name;
    private String title;
    private String rcd_time;
    private String rcd_result;
    private String check_result;
    /**
     * payStatus, payType and refundStatus are kept as raw strings; no code in this class
     * interprets or compares their values.
     */
    private String payStatus;
    private String payType;
    private String refundStatus;
    private String efileUrl;
    /**
     * Both lists are held by reference: getFileList and getDrugList return the stored list itself,
     * so changing it changes this record, and both are null until set.
     */
    private List<FileData> fileList;
    private List<DrugData> drugList;

    private boolean patient_is_deleted;
    public boolean is_allbuy;
    /**
     * The explicit false matches the default for a boolean field; this flag and is_allbuy have no
     * accessors, so any code can flip them directly.
     */
    public boolean Is_Check = false;

    public boolean isPatient_is_deleted() {
        return patient_is_deleted;
    }

    public void setPatient_is_deleted(boolean patient_is_deleted) {
        this.patient_is_deleted = patient_is_deleted;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRecipe_id() {
        return recipe_id;
    }

    public void setRecipe_id(String recipe_id) {
        this.recipe_id = recipe_id;
    }

    public String getRecipe_no() {
        return recipe_no;
    }

    public void setRecipe_no(String recipe_no) {
        this.recipe_no = recipe_no;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getPatient_name() {
        return patient_name;
    }

    public void setPatient_name(String patient_name) {
        this.patient_name = patient_name;
    }

    public String getPatient_gender() {
        return patient_gender;
    }

    public void setPatient_gender(String patient_gender) {
        this.patient_gender = patient_gender;
    }

    public int getPatient_age() {
        return patient_age;
    }

    public void setPatient_age(int patient_age) {
        this.patient_age = patient_age;
    }

    public String getDrug_names() {
        return drug_names;
    }

    public void setDrug_names(String drug_names) {
        this.drug_names = drug_names;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getMedical_id() {
        return medical_id;
    }

    public void setMedical_id(String medical_id) {
        this.medical_id = medical_id;
    }

    public String getHospital_name() {
        return hospital_name;
    }

    public void setHospital_name(String hospital_name) {
        this.hospital_name = hospital_name;
    }

    public String getDocter_name() {
        return docter_name;
    }

    public void setDocter_name(String docter_name) {
        this.docter_name = docter_name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRcd_time() {
        return rcd_time;
    }

    public void setRcd_time(String rcd_time) {
        this.rcd_time = rcd_time;
    }

    public String getRcd_result() {
        return rcd_result;
    }

    public void setRcd_result(String rcd_result) {
        this.rcd_result = rcd_result;
    }

    public String getCheck_result() {
        return check_result;
    }

    public void setCheck_result(String check_result) {
        this.check_result = check_result;
    }

    public List<FileData> getFileList() {
        return fileList;
    }

    public void setFileList(List<FileData> fileList) {
        this.fileList = fileList;
    }

    public List<DrugData> getDrugList() {
        return drugList;
    }

    public void setDrugList(List<DrugData> drugList) {
        this.drugList = drugList;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(String refundStatus) {
        this.refundStatus = refundStatus;
    }

    public String getEfileUrl() {
        return efileUrl;
    }

    public void setEfileUrl(String efileUrl) {
        this.efileUrl = efileUrl;
    }
}
