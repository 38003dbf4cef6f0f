/*
 * Pairs a points total with the list of point entries behind it, each entry a date, a type and a
 * point amount as strings; this bean and PointListBean are both Serializable, so the pair can be
 * passed between screens whole.
 */
package io.dcloud.H594625D9.act.luckdraw.model;

import java.util.List;
import java.io.Serializable;

public class LuckDrawPointHisBean implements Serializable {
    private String jfTotal;
    private List<PointListBean> pointList;

    public String getJfTotal() {
        return jfTotal;
    }

    public void setJfTotal(String jfTotal) {
        this.jfTotal = jfTotal;
    }

    public List<PointListBean> getPointList() {
        return pointList;
    }

    public void setPointList(List<PointListBean> pointList) {
        this.pointList = pointList;
    }

    public static class PointListBean implements Serializable {
        private String date;
        private String type;
        /**
         * The amount stays text, so summing entries means parsing each one first.
         */
        private String point;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getPoint() {
            return point;
        }

        public void setPoint(String point) {
            this.point = point;
        }

    }
}
