/*
 * Carries the same seven fields under the same JSON keys as AddressBean, filled by Gson through
 * @SerializedName. Consignee and contact number have getters only, so they are set when the JSON
 * is read.
 */
package io.dcloud.H594625D9.act.address.model;

import com.google.gson.annotations.SerializedName;

public class AddressInfoBean {
    @SerializedName("pkid")
    private int pkid;

    public int getPkid() {
        return pkid;
    }

    /**
     * pkid and drid are ints, so a JSON reply without these keys leaves them 0, which cannot be
     * told apart from a real value of 0.
     */
    public void setPkid(int pkid) {
        this.pkid = pkid;
    }

    @SerializedName("drid")
    private int drid;

    public int getDrid() {
        return drid;
    }

    public void setDrid(int drid) {
        this.drid = drid;
    }

    @SerializedName("consignee")
    private String consignee;

    public String getConsignee() {
        return consignee;
    }

    @SerializedName("contact_number")
    private String contactNumber;

    public String getContactNumber() {
        return contactNumber;
    }

    @SerializedName("addr")
    private String addr;

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    @SerializedName("is_default")
    private boolean isDefault;

    public boolean isIsDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    @SerializedName("createtime")
    private String createtime;

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
}
