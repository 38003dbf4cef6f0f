/*
 * Holds one drug record read from JSON by Gson, where each field's key is given by its
 * @SerializedName annotation. The class does no work beyond plain accessors, so any conversion or
 * checking is left to its callers. Because it is Serializable, a whole record can be passed
 * through Java serialization with its fields as they were parsed.
 */
package io.dcloud.H594625D9.di.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AllDrugsBean implements Serializable{

    /**
     * Fixed stream identifier for Java serialization; changing it makes earlier serialized
     * instances fail to deserialize.
     */
    private static final long serialVersionUID = 9195321079428052179L;
    /**
     * Each key here matches its field name, but the annotation fixes the key, so renaming a field
     * does not change parsing.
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
    @SerializedName("picPath")
    private String picPath;
    @SerializedName("favId")
    private int favId;
    @SerializedName("drugCode")
    private String drugCode;
    @SerializedName("sixRate")
    private String sixRate;
    /**
     * price is kept as a String, so a caller that needs to compute with it must parse it first.
     */
    @SerializedName("price")
    private String price;
    @SerializedName("status")
    private int status;
    @SerializedName("isSplitOrder")
    private boolean isSplitOrder;
    /**
     * stocks is an int, while qty below is a String.
     */
    @SerializedName("stocks")
    private int stocks;
    @SerializedName("qty")
    private String qty;
    /**
     * A key missing from the JSON leaves this at false, since Gson builds the object through its
     * no-argument constructor.
     */
    @SerializedName("isPromotion")
    private boolean isPromotion=false;
    @SerializedName("isStudio")
    private boolean isStudio=false;
    @SerializedName("type")
    private int type;

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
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

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public int getFavId() {
        return favId;
    }

    public void setFavId(int favId) {
        this.favId = favId;
    }

    public String getDrugCode() {
        return drugCode;
    }

    public void setDrugCode(String drugCode) {
        this.drugCode = drugCode;
    }

    public String getSixRate() {
        return sixRate;
    }

    public void setSixRate(String sixRate) {
        this.sixRate = sixRate;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The accessors drop the "is" prefix, but Gson reads and writes the field itself, so the JSON
     * key stays "isSplitOrder".
     */
    public boolean isSplitOrder() {
        return isSplitOrder;
    }

    public void setSplitOrder(boolean splitOrder) {
        isSplitOrder = splitOrder;
    }

    public int getStocks() {
        return stocks;
    }

    public void setStocks(int stocks) {
        this.stocks = stocks;
    }

    public boolean isPromotion() {
        return isPromotion;
    }

    public void setPromotion(boolean promotion) {
        isPromotion = promotion;
    }

    public boolean isStudio() {
        return isStudio;
    }

    public void setStudio(boolean studio) {
        isStudio = studio;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
