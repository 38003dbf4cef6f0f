/*
 * Describes one delivery of an order as Gson parses it: the order and delivery ids, status
 * strings, carrier details, the drug lines in the parcel and the tracking steps. The tracking list
 * reuses LogisticeBean from the chineseorder package, so a change to that type's JSON shape
 * affects this bean as well. Every scalar field is a String, even the price and the sign time.
 */
package io.dcloud.H594625D9.act.genetest.bean;

import com.google.gson.annotations.SerializedName;

import io.dcloud.H594625D9.act.chineseorder.bean.LogisticeBean;

import java.util.List;

public class DeliveryListBean {
    @SerializedName("deliveryId")
    private String deliveryId;
    /**
     * The total price arrives as text; any sum or comparison has to parse it first, and a null or
     * non-numeric value must be handled by the caller.
     */
    @SerializedName("drugTotalPrice")
    private String drugTotalPrice;
    @SerializedName("orderStatus")
    private String orderStatus;
    @SerializedName("ordermainId")
    private String ordermainId;
    @SerializedName("signTime")
    private String signTime;
    @SerializedName("wlCompanyCode")
    private String wlCompanyCode;
    @SerializedName("wlCompanyName")
    private String wlCompanyName;
    @SerializedName("wlOrderNo")
    private String wlOrderNo;
    @SerializedName("wlOrderState")
    private String wlOrderState;
    /**
     * Filled from drug_items; it is null rather than empty when the key is absent, so code that
     * iterates it must check for null.
     */
    @SerializedName("drug_items")
    private List<DeliveryDrugItemBean> drugItems;
    /**
     * Tracking entries from logistics_list, held in whatever order the JSON gives them; nothing
     * here sorts them.
     */
    @SerializedName("logistics_list")
    private List<LogisticeBean> logisticsList;

    public String getDeliveryId() {
        return deliveryId;
    }

    public void setDeliveryId(String deliveryId) {
        this.deliveryId = deliveryId;
    }

    public String getDrugTotalPrice() {
        return drugTotalPrice;
    }

    public void setDrugTotalPrice(String drugTotalPrice) {
        this.drugTotalPrice = drugTotalPrice;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrdermainId() {
        return ordermainId;
    }

    public void setOrdermainId(String ordermainId) {
        this.ordermainId = ordermainId;
    }

    public String getSignTime() {
        return signTime;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public String getWlCompanyCode() {
        return wlCompanyCode;
    }

    public void setWlCompanyCode(String wlCompanyCode) {
        this.wlCompanyCode = wlCompanyCode;
    }

    public String getWlCompanyName() {
        return wlCompanyName;
    }

    public void setWlCompanyName(String wlCompanyName) {
        this.wlCompanyName = wlCompanyName;
    }

    public String getWlOrderNo() {
        return wlOrderNo;
    }

    public void setWlOrderNo(String wlOrderNo) {
        this.wlOrderNo = wlOrderNo;
    }

    public String getWlOrderState() {
        return wlOrderState;
    }

    public void setWlOrderState(String wlOrderState) {
        this.wlOrderState = wlOrderState;
    }

    public List<DeliveryDrugItemBean> getDrugItems() {
        return drugItems;
    }

    public void setDrugItems(List<DeliveryDrugItemBean> drugItems) {
        this.drugItems = drugItems;
    }

    public List<LogisticeBean> getLogisticsList() {
        return logisticsList;
    }

    public void setLogisticsList(List<LogisticeBean> logisticsList) {
        this.logisticsList = logisticsList;
    }
}
