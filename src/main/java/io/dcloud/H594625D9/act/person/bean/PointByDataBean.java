/*
 * Gson model holding an allowDelete flag as an int and a point total as a long, plus txBeginDate
 * and txEndDate as raw strings, with plain accessors.
 */
package io.dcloud.H594625D9.act.person.bean;

import com.google.gson.annotations.SerializedName;

public class PointByDataBean {

    /**
     * If the JSON lacks these keys, the primitive fields stay 0 and the date strings stay null.
     */
    @SerializedName("allowDelete")
    private int allowDelete;
    /**
     * point_num is parsed as a long here, while PointExchangeBean reads the same key as a string.
     */
    @SerializedName("point_num")
    private long pointNum;
    @SerializedName("txBeginDate")
    private String txBeginDate;
    @SerializedName("txEndDate")
    private String txEndDate;

    public int getAllowDelete() {
        return allowDelete;
    }

    public void setAllowDelete(int allowDelete) {
        this.allowDelete = allowDelete;
    }

    public long getPointNum() {
        return pointNum;
    }

    public void setPointNum(long pointNum) {
        this.pointNum = pointNum;
    }

    public String getTxBeginDate() {
        return txBeginDate;
    }

    public void setTxBeginDate(String txBeginDate) {
        this.txBeginDate = txBeginDate;
    }

    public String getTxEndDate() {
        return txEndDate;
    }

    public void setTxEndDate(String txEndDate) {
        this.txEndDate = txEndDate;
    }
}
