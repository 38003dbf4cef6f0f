/*
 * Groups a market id, market price and count, all as strings, with the DrugData list that belongs
 * to them, under the JSON keys given in SerializedName. Every field has a getter and a setter, so
 * the object can be built by hand or by Gson and serialized back.
 */
package io.dcloud.H594625D9.act.market.bean;

import com.google.gson.annotations.SerializedName;

import io.dcloud.H594625D9.presenter.data.DrugData;

import java.util.List;

public class Markets {

    @SerializedName("marketId")
    private String marketId;
    @SerializedName("marketPrice")
    private String marketPrice;
    @SerializedName("num")
    private String num;
    @SerializedName("drugList")
    private List<DrugData> drugList;

    public String getMarketId() {
        return marketId;
    }

    public void setMarketId(String marketId) {
        this.marketId = marketId;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public List<DrugData> getDrugList() {
        return drugList;
    }

    public void setDrugList(List<DrugData> drugList) {
        this.drugList = drugList;
    }
}
