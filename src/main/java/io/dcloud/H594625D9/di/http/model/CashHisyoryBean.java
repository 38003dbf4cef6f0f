/*
 * Parsed record of a point total plus a list of ItemsBean entries, each with a cash time, points,
 * status, id and arrival values. Both the outer class and ItemsBean are Serializable, which the
 * whole object needs so that its list can go through Java serialization too.
 */
package io.dcloud.H594625D9.di.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CashHisyoryBean implements Serializable{

    private static final long serialVersionUID = 755916493980311276L;
    @SerializedName("total_point")
    private int totalPoint;
    /**
     * Null when the JSON lacks an "items" key; an empty JSON array gives an empty list instead.
     */
    @SerializedName("items")
    private List<ItemsBean> items;

    public int getTotalPoint() {
        return totalPoint;
    }

    public void setTotalPoint(int totalPoint) {
        this.totalPoint = totalPoint;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * Must stay Serializable; a non-serializable element would make serializing the outer object
     * fail.
     */
    public static class ItemsBean implements Serializable{
        private static final long serialVersionUID = 3890405900712755013L;
        /**
         * The String fields start as "" so a missing key leaves an empty string, not null.
         */
        @SerializedName("cash_time")
        private String cashTime="";
        /**
         * cash_point is an int while arrival_point is a double, so the two cannot be compared
         * without widening.
         */
        @SerializedName("cash_point")
        private int cashPoint;
        @SerializedName("status")
        private String status="";
        @SerializedName("pkid")
        private int pkid;
        @SerializedName("arrival_time")
        private String arrival_time="";
        @SerializedName("arrival_point")
        private double arrival_point;

        public String getArrival_time() {
            return arrival_time;
        }

        public void setArrival_time(String arrival_time) {
            this.arrival_time = arrival_time;
        }

        public double getArrival_point() {
            return arrival_point;
        }

        public void setArrival_point(double arrival_point) {
            this.arrival_point = arrival_point;
        }

        public int getPkid() {
            return pkid;
        }

        public void setPkid(int pkid) {
            this.pkid = pkid;
        }

        public String getCashTime() {
            return cashTime;
        }

        public void setCashTime(String cashTime) {
            this.cashTime = cashTime;
        }

        public int getCashPoint() {
            return cashPoint;
        }

        public void setCashPoint(int cashPoint) {
            this.cashPoint = cashPoint;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
