/*
 * Detail view of one points entry: who it concerns, the result text, points, time, order total,
 * pharmacy, note, source, and the DrugData lines behind it. register and inviter start as "" and
 * getPointSrc replaces a source that StringUtil.isEmpty flags with ""; the other fields keep Java
 * defaults. Accessors do no other conversion.
 */
package io.dcloud.H594625D9.presenter.data;

import io.dcloud.H594625D9.utils.StringUtil;

import java.util.List;

public class PointDetailData {

    private String member_name;
    private String gender;
    /**
     * Primitive ints: age and formType read 0 when unset, so 0 cannot be told apart from a value
     * that was never given.
     */
    private int age;
    private String rcd_result; //诊疗结果
    private String points;
    private String server_time;
    /**
     * itemList reuses DrugData, the same type MedicalRecordData and RecipeData use for their drug
     * lines; it is null until set.
     */
    private List<DrugData> itemList;
    private String register = "";
    private String inviter = "";
    private String pointSrc; //来源
    /**
     * The order total is kept as text, so callers display or parse it; nothing here sums it.
     */
    private String totalAmount; //订单费用
    private String pharmacyName; //药房的名字
    private String note; //备注

    private int formType;

    public int getFormType() {
        return formType;
    }

    public void setFormType(int formType) {
        this.formType = formType;
    }

    public String getPharmacyName() {
        return pharmacyName;
    }

    public void setPharmacyName(String pharmacyName) {
        this.pharmacyName = pharmacyName;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getRegister() {
        return register;
    }

    public void setRegister(String register) {
        this.register = register;
    }

    public String getInviter() {
        return inviter;
    }

    public void setInviter(String inviter) {
        this.inviter = inviter;
    }

    public String getServer_time() {
        return server_time;
    }

    public void setServer_time(String server_time) {
        this.server_time = server_time;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getRcd_result() {
        return rcd_result;
    }

    public void setRcd_result(String rcd_result) {
        this.rcd_result = rcd_result;
    }

    public List<DrugData> getItemList() {
        return itemList;
    }

    public void setItemList(List<DrugData> itemList) {
        this.itemList = itemList;
    }

    public String getPointSrc() {
        // Only the getter normalises; setPointSrc stores whatever it is given, null included.
        return StringUtil.isEmpty(pointSrc) ? "" : pointSrc;
    }

    public void setPointSrc(String pointSrc) {
        this.pointSrc = pointSrc;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
