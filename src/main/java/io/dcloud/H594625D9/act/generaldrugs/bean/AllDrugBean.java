/*
 * Gson model of one drug in a general drug list: ids and names, price, standard, warehouse, stock,
 * producer, type, a promotion flag and remark, and a picture path. Gson fills the private fields
 * by reflection under their @SerializedName keys. There are no setters, so callers can only read
 * the object after parsing.
 */
package io.dcloud.H594625D9.act.generaldrugs.bean;

import com.google.gson.annotations.SerializedName;


public class AllDrugBean {

    @SerializedName("drugId")
    private String drugId;
    @SerializedName("drugName")
    private String drugName;
    @SerializedName("commonName")
    private String commonName;
    @SerializedName("price")
    private String price;
    @SerializedName("standard")
    private String standard;
    @SerializedName("warehouseName")
    private String warehouseName;
    @SerializedName("sixRate")
    private String sixRate;
    @SerializedName("stocks")
    private String stocks;
    @SerializedName("producer")
    private String producer;
    @SerializedName("type")
    private String type;
    /**
     * A missing key leaves this false, just as every absent String field stays null. Price and
     * stocks are kept as text and are not parsed here.
     */
    @SerializedName("isPromotion")
    private boolean isPromotion;
    @SerializedName("promotionRemark")
    private String promotionRemark;
    @SerializedName("picPath")
    private String picPath;

    public String getDrugId() {
        return drugId;
    }

    public String getDrugName() {
        return drugName;
    }

    public String getCommonName() {
        return commonName;
    }

    public String getPrice() {
        return price;
    }

    public String getStandard() {
        return standard;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public String getSixRate() {
        return sixRate;
    }

    public String getStocks() {
        return stocks;
    }

    public String getProducer() {
        return producer;
    }

    public String getType() {
        return type;
    }

    /**
     * The getter name repeats the "is" already in the field name.
     */
    public boolean isIsPromotion() {
        return isPromotion;
    }

    public String getPromotionRemark() {
        return promotionRemark;
    }

    public String getPicPath() {
        return picPath;
    }
}
