/*
 * Carries a market id, a count and a price under the JSON keys named in SerializedName, for Gson
 * to read or write.
 */
package io.dcloud.H594625D9.act.market.bean;

import com.google.gson.annotations.SerializedName;


public class BwMarkDrugBean {

    @SerializedName("marketId")
    private String marketId;
    @SerializedName("num")
    private int num;
    @SerializedName("price")
    private String price;

    /**
     * marketId has a setter but no getter; Gson reads the field directly.
     */
    public void setMarketId(String marketId) {
        this.marketId = marketId;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
