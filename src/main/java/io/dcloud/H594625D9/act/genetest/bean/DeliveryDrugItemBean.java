/*
 * Read-only Gson model: Gson fills four String fields from their keys, and only getters expose
 * them.
 */
package io.dcloud.H594625D9.act.genetest.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one drug line of a delivery ("drug_items" of DeliveryListBean).
 */
public class DeliveryDrugItemBean {
    /**
     * The keys here are snake_case ("drug_name"), unlike the "drugName" key of
     * RecomDationRecordDetailBean.DrugsBean, so one type cannot parse the other's JSON.
     */
    @SerializedName("drug_name")
    private String drugName;
    @SerializedName("standard")
    private String standard;
    @SerializedName("qty")
    private String qty;
    @SerializedName("price")
    private String price;

    public String getDrugName() {
        return drugName;
    }

    public String getStandard() {
        return standard;
    }

    public String getQty() {
        return qty;
    }

    public String getPrice() {
        return price;
    }
}
