/*
 * Carries one patient row for list screens: identity, avatar, demographics, per-service costs as
 * ints, mobile, label and several UI flags. Accessors store and return fields unchanged except
 * getLabelname, which turns an empty label into "". Two constructors exist, a no-arg one and one
 * that seeds only mid, leaving everything else at Java defaults.
 */
package io.dcloud.H594625D9.presenter.data;

import io.dcloud.H594625D9.utils.StringUtil;

public class PatientData {
    private String mid;
    private String head; //头像
    private String patient_name;
    private String gender;
    private int age;
    private boolean is_open;
    /**
     * All cost and payment amounts are primitive ints, so an amount that was never set reads as 0;
     * the unit is not fixed by this class.
     */
    private int pay_money;
    private int tw_cost; //图文费用
    private int tel_cost; //电话费用

    private int video_cost;

    public int getVideo_cost() {
        return video_cost;
    }

    public void setVideo_cost(int video_cost) {
        this.video_cost = video_cost;
    }

    private int line_cost; //线下费用
    /**
     * isSelect is private with isSelect()/setSelect(), while the separate isCheck flag below is a
     * public field; the two are independent and setting one never changes the other.
     */
    private boolean isSelect = false;
    /** Ticked in the patient picker (ChoosePatientActivity); kept on the row, so it survives refiltering. */
    public boolean isCheck;
    private String createtime;
    private boolean unread;//是否展示红点

    private String mobile;

    private boolean is_attention;
    private String labelname;



    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getInitils() {
        return initils;
    }

    public void setInitils(String initils) {
        this.initils = initils;
    }

    /**
     * dataType and initils are declared after their accessors, which has no effect in Java;
     * dataType is an int and reads 0 until set.
     */
    private int dataType;

    private String initils;


    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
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

    public boolean isIs_open() {
        return is_open;
    }

    public void setIs_open(boolean is_open) {
        this.is_open = is_open;
    }

    public int getPay_money() {
        return pay_money;
    }

    public void setPay_money(int pay_money) {
        this.pay_money = pay_money;
    }

    public int getTw_cost() {
        return tw_cost;
    }

    public void setTw_cost(int tw_cost) {
        this.tw_cost = tw_cost;
    }

    public int getTel_cost() {
        return tel_cost;
    }

    public void setTel_cost(int tel_cost) {
        this.tel_cost = tel_cost;
    }

    public int getLine_cost() {
        return line_cost;
    }

    public void setLine_cost(int line_cost) {
        this.line_cost = line_cost;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public PatientData() {
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getLabelname() {
        // StringUtil.isEmpty decides the fallback: whatever it flags as empty comes back as "", so
        // callers can show the label without their own empty check, while setLabelname keeps the
        // raw value.
        return StringUtil.isEmpty(labelname) ? "" : labelname;
    }

    public void setLabelname(String labelname) {
        this.labelname = labelname;
    }

    public boolean isIs_attention() {
        return is_attention;
    }

    public void setIs_attention(boolean is_attention) {
        this.is_attention = is_attention;
    }

    /**
     * Seeds only mid; name, costs and flags stay at their defaults (null, 0, false) until their
     * setters run.
     */
    public PatientData(String mid) {
        this.mid = mid;
    }

}
