/*
 * Gson fills the six string fields from the JSON keys named in SerializedName; with no setters or
 * constructor, only that reflection or the field defaults give them values, and a key missing from
 * the JSON leaves its field null.
 */
package io.dcloud.H594625D9.act.market.bean;

import com.google.gson.annotations.SerializedName;


public class MarketingBean {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("price")
    private String price;
    @SerializedName("sixRate")
    private String sixRate;
    @SerializedName("remark")
    private String remark;
    @SerializedName("filePath")
    private String filePath;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getSixRate() {
        return sixRate;
    }

    public String getRemark() {
        return remark;
    }

    public String getFilePath() {
        return filePath;
    }
}
