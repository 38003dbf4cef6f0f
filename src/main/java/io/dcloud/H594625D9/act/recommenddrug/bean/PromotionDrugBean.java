/*
 * Gson data holder for a drug's promotion offer, mapping the JSON keys proPrice, oriPrice,
 * proStock and oriStock onto the promotion and normal price and stock fields through plain getters
 * and setters.
 */
package io.dcloud.H594625D9.act.recommenddrug.bean;

import com.google.gson.annotations.SerializedName;

public class PromotionDrugBean {
    /**
     * Prices are held as the strings received rather than as numbers, while the two stock counts
     * are ints.
     */
    @SerializedName("proPrice")
    private String promotionPrice;
    @SerializedName("oriPrice")
    private String normalPrice;
    @SerializedName("proStock")
    private int promotionNum;
    @SerializedName("oriStock")
    private int normalNum;

    public String getNormalPrice() {
        return normalPrice;
    }

    public void setNormalPrice(String normalPrice) {
        this.normalPrice = normalPrice;
    }

    public String getPromotionPrice() {
        return promotionPrice;
    }

    public void setPromotionPrice(String promotionPrice) {
        this.promotionPrice = promotionPrice;
    }

    public int getPromotionNum() {
        return promotionNum;
    }

    public void setPromotionNum(int promotionNum) {
        this.promotionNum = promotionNum;
    }

    public int getNormalNum() {
        return normalNum;
    }

    public void setNormalNum(int normalNum) {
        this.normalNum = normalNum;
    }
}
