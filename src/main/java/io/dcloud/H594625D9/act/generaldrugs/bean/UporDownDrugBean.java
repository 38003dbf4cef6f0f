/*
 * Gson model of one drug in a list of drugs to put up or take down: id, trade and common name,
 * price, standard, producer, stock, delivery type and file path. Gson fills each field under its
 * @SerializedName key, and callers can only read them after parsing, except for select.
 */
package io.dcloud.H594625D9.act.generaldrugs.bean;

import com.google.gson.annotations.SerializedName;


public class UporDownDrugBean {

    @SerializedName("drugId")
    private String drugId;
    @SerializedName("drugName")
    private String drugName;
    @SerializedName("drugCommonName")
    private String drugCommonName;
    @SerializedName("price")
    private String price;
    @SerializedName("drugStandard")
    private String drugStandard;
    @SerializedName("sixRate")
    private String sixRate;
    @SerializedName("producerName")
    private String producerName;
    @SerializedName("stockNum")
    private String stockNum;
    @SerializedName("deliveryType")
    private String deliveryType;
    @SerializedName("filePath")
    private String filePath;
    @SerializedName("select")
    private boolean select;

    public String getDrugId() {
        return drugId;
    }

    public String getDrugName() {
        return drugName;
    }

    public String getDrugCommonName() {
        return drugCommonName;
    }

    public String getPrice() {
        return price;
    }

    public String getDrugStandard() {
        return drugStandard;
    }

    public String getSixRate() {
        return sixRate;
    }

    public String getProducerName() {
        return producerName;
    }

    public String getStockNum() {
        return stockNum;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
