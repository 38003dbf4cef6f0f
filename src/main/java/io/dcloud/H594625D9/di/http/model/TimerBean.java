/*
 * Describes one day of the week and its list of times, parsed by Gson, with each time held as a
 * nested RightBean. Both classes are Serializable, and RightBean must stay so because Java
 * serialization of a TimerBean also writes every element of its list.
 */
package io.dcloud.H594625D9.di.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TimerBean implements Serializable {

    private static final long serialVersionUID = -4453331560550199303L;
    @SerializedName("dayOfWeek")
    private int dayOfWeek;
    /**
     * Read from the JSON key times; it has no default, so it is null when that key is missing.
     */
    @SerializedName("times")
    private List<RightBean> rightDatas;
    /**
     * Has no annotation, so Gson maps it under the key name; getName turns a null into an empty
     * string.
     */
    private String name = "";

    public int getDayOfWeek() {
        return dayOfWeek;
    }
    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }
    public List<RightBean> getRightDatas() {
        return rightDatas;
    }
    public void setRightDatas(List<RightBean> rightDatas) {
        this.rightDatas = rightDatas;
    }

    public String getName() {
        return name == null ? "" : name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public static class RightBean implements Serializable {
        private static final long serialVersionUID = 7177729402822425311L;

        @SerializedName("dayOfWeek")
        private int dayOfWeek;
        @SerializedName("time")
        private int time;
        private String date = "";
        /**
         * Public and mutable, defaulting to false, and read by Gson under the key is_check when
         * that key is present.
         */
        public boolean is_check = false;
        private String name = "";
        public String getDate() {
            return date == null ? "" : date;
        }
        public void setDate(String date) {
            this.date = date;
        }
        public int getDayOfWeek() {
            return dayOfWeek;
        }
        public void setDayOfWeek(int dayOfWeek) {
            this.dayOfWeek = dayOfWeek;
        }
        public int getTime() {
            return time;
        }
        public void setTime(int time) {
            this.time = time;
        }
        public String getName() {
            return name == null ? "" : name;
        }
        public void setName(String name) {
            this.name = name;
        }

    }
}
