/*
 * Read-only Gson model of one row in the demand history list that GoodOnHisAdapter shows. Fields
 * come from their @SerializedName keys, and only getters expose them.
 */
package io.dcloud.H594625D9.act.goodson.bean;

import com.google.gson.annotations.SerializedName;


public class GoodOnHisBean {

    /**
     * Passed as the "pkid" extra when the row is tapped. GoodsOnDetailAty then sends it to
     * StudioListDetail to load the full demand.
     */
    @SerializedName("pkid")
    private String pkid;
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
    /**
     * Uses the same int codes as GoodOnDetailBean's status, turned into words by
     * GoodOnHisAdapter.statusText.
     */
    @SerializedName("status")
    private int status;
    @SerializedName("createTime")
    private String createTime;

    public String getPkid() {
        return pkid;
    }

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

    public int getStatus() {
        return status;
    }

    public String getCreateTime() {
        return createTime;
    }
}
