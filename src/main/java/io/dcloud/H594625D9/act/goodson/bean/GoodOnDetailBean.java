/*
 * Read-only Gson model of one product demand's detail: drug names, standard, producer, retail
 * price, delivery type, contact person and phone, remark, shared flag, status, review remark and
 * creation time. Gson fills each field from its @SerializedName key, and only getters expose them.
 * GoodsOnDetailAty shows every one of these fields.
 */
package io.dcloud.H594625D9.act.goodson.bean;

import com.google.gson.annotations.SerializedName;


public class GoodOnDetailBean {

    @SerializedName("drugName")
    private String drugName;
    @SerializedName("drugCommonName")
    private String drugCommonName;
    @SerializedName("standard")
    private String standard;
    @SerializedName("producerName")
    private String producerName;
    @SerializedName("retailPrice")
    private String retailPrice;
    @SerializedName("deliveryType")
    private String deliveryType;
    @SerializedName("contacts")
    private String contacts;
    @SerializedName("tel")
    private String tel;
    @SerializedName("remark")
    private String remark;
    /**
     * If the key is absent from the response this stays false, which the detail screen shows as
     * "否".
     */
    @SerializedName("isShared")
    private boolean isShared;
    /**
     * An int code read by GoodOnHisAdapter.statusText. Codes 1 to 4 give words; anything else,
     * such as the 0 of a missing key, gives an empty label.
     */
    @SerializedName("status")
    private int status;
    @SerializedName("checkRemark")
    private String checkRemark;
    @SerializedName("createTime")
    private String createTime;

    public String getDrugName() {
        return drugName;
    }

    public String getDrugCommonName() {
        return drugCommonName;
    }

    public String getStandard() {
        return standard;
    }

    public String getProducerName() {
        return producerName;
    }

    public String getRetailPrice() {
        return retailPrice;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public String getContacts() {
        return contacts;
    }

    public String getTel() {
        return tel;
    }

    public String getRemark() {
        return remark;
    }

    public boolean isShared() {
        return isShared;
    }

    public int getStatus() {
        return status;
    }

    public String getCheckRemark() {
        return checkRemark;
    }

    public String getCreateTime() {
        return createTime;
    }
}
