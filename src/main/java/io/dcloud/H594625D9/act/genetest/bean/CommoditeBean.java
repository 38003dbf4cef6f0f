/*
 * Carries one product's id, name, picture path, producer and standard as Gson reads them from
 * JSON, and implements Serializable, so every field must stay a Serializable type.
 */
package io.dcloud.H594625D9.act.genetest.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CommoditeBean implements Serializable {

    /**
     * drugId is a String, not a number, so ids are compared as text and leading zeros or
     * non-numeric ids survive parsing.
     */
    @SerializedName("drugId")
    private String drugId;
    @SerializedName("drugName")
    private String drugName;
    @SerializedName("picPath")
    private String picPath;
    @SerializedName("producer")
    private String producer;
    @SerializedName("standard")
    private String standard;

    public String getDrugId() {
        return drugId;
    }

    public void setDrugId(String drugId) {
        this.drugId = drugId;
    }

    public String getDrugName() {
        return drugName;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getProducer() {
        return producer;
    }

    public void setProducer(String producer) {
        this.producer = producer;
    }

    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }
}
