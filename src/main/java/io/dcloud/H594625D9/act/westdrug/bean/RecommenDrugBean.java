/*
 * Holds one recommended drug as Gson reads it from JSON, each field taken from the key named in
 * its @SerializedName. Being Serializable, it can travel in an Intent or Bundle extra.
 * RecomBuyAdapter shows its name, price, standard, producer and picture, and looks up the
 * selection map by commodityId.
 */
package io.dcloud.H594625D9.act.westdrug.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RecommenDrugBean implements Serializable {

    /**
     * Compared by string content in BWApplication.selWestDrugList, so two beans with the same
     * commodityId count as the same choice.
     */
    @SerializedName("commodityId")
    private String commodityId;
    /**
     * Numeric fields left out of the JSON stay 0.
     */
    @SerializedName("drugId")
    private int drugId;
    @SerializedName("drugName")
    private String drugName;
    @SerializedName("commonName")
    private String commonName;
    @SerializedName("standard")
    private String standard;
    @SerializedName("producer")
    private String producer;
    /**
     * Kept as text and shown as given after the ¥ sign, so no rounding or formatting is applied
     * here.
     */
    @SerializedName("price")
    private String price;
    @SerializedName("picPath")
    private String picPath;
    @SerializedName("quantity")
    private int quantity;
    @SerializedName("selCount")
    private int selCount;

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public int getDrugId() {
        return drugId;
    }

    public void setDrugId(int drugId) {
        this.drugId = drugId;
    }

    public String getDrugName() {
        return drugName;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public String getCommonName() {
        return commonName;
    }

    public void setCommonName(String commonName) {
        this.commonName = commonName;
    }

    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public String getProducer() {
        return producer;
    }

    public void setProducer(String producer) {
        this.producer = producer;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getSelCount() {
        return selCount;
    }

    public void setSelCount(int selCount) {
        this.selCount = selCount;
    }
}
