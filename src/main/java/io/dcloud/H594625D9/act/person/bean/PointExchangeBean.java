/*
 * Gson model of an exchange: drawmoney, paytaxesmoney, aftertaxmoney and a point count, all kept
 * as strings. Being Serializable lets it travel in Intent extras or Bundles.
 */
package io.dcloud.H594625D9.act.person.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PointExchangeBean implements Serializable {

    /**
     * The amounts are stored as sent. No check here ties the after-tax value to the draw and tax
     * values.
     */
    @SerializedName("aftertaxmoney")
    private String aftertaxmoney;
    @SerializedName("drawmoney")
    private String drawmoney;
    @SerializedName("paytaxesmoney")
    private String paytaxesmoney;
    /**
     * pointNum is filled from the JSON key "point_num". Changing the annotation changes which
     * server field fills it.
     */
    @SerializedName("point_num")
    private String pointNum;

    public String getAftertaxmoney() {
        return aftertaxmoney;
    }

    public void setAftertaxmoney(String aftertaxmoney) {
        this.aftertaxmoney = aftertaxmoney;
    }

    public String getDrawmoney() {
        return drawmoney;
    }

    public void setDrawmoney(String drawmoney) {
        this.drawmoney = drawmoney;
    }

    public String getPaytaxesmoney() {
        return paytaxesmoney;
    }

    public void setPaytaxesmoney(String paytaxesmoney) {
        this.paytaxesmoney = paytaxesmoney;
    }

    public String getPointNum() {
        return pointNum;
    }

    public void setPointNum(String pointNum) {
        this.pointNum = pointNum;
    }
}
