/*
 * Maps a visit-card record from JSON with Gson. Three fields take keys that differ from their
 * names: pay_money goes into dr_pay_money, visit_id into pkid, and visit_remark into remark. The
 * accessors are named after the fields, so code calling getPkid is reading the visit_id value.
 * is_open has no annotation, so it stays false unless it is set locally or a key named is_open is
 * present.
 */
package io.dcloud.H594625D9.presenter.data;

import com.google.gson.annotations.SerializedName;

/**
 * 描述：就诊卡数据
 */
public class VisitData {

    @SerializedName("pay_type")
    private int pay_type;
    /**
     * A missing pay_money gives 0.0. Because the value is held as a double, amounts such as 0.1
     * are not exact in binary, and adding several of them can show rounding.
     */
    @SerializedName("pay_money")
    private double dr_pay_money;
    @SerializedName("visit_id")
    private int pkid;
    @SerializedName("visit_type")
    private int visit_type;
    @SerializedName("visit_remark")
    private String remark;
    /**
     * The field starts non-null, so a record without pay_remark still yields a non-null String
     * unless the JSON sends an explicit null.
     */
    @SerializedName("pay_remark")
    private String pay_remark = "";
    /**
     * is_open is the only field here with no annotation, and it defaults to false.
     */
    private boolean is_open;
    @SerializedName("show_type")
    private int show_type;

    public int getShow_type() {
        return show_type;
    }

    public void setShow_type(int show_type) {
        this.show_type = show_type;
    }

    public String getPay_remark() {
        return pay_remark;
    }

    public void setPay_remark(String pay_remark) {
        this.pay_remark = pay_remark;
    }

    public int getPkid() {
        return pkid;
    }

    public void setPkid(int pkid) {
        this.pkid = pkid;
    }

    public int getVisit_type() {
        return visit_type;
    }

    public void setVisit_type(int visit_type) {
        this.visit_type = visit_type;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getPay_type() {
        return pay_type;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public double getDr_pay_money() {
        return dr_pay_money;
    }

    public void setDr_pay_money(double dr_pay_money) {
        this.dr_pay_money = dr_pay_money;
    }

    public boolean isIs_open() {
        return is_open;
    }

    public void setIs_open(boolean is_open) {
        this.is_open = is_open;
    }
}
