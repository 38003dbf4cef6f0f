/*
 * Describes one schedule entry: an is_set flag, location, week, weekInfo, visit_time and
 * clinc_type, plus a list of further DrScheduleData objects, so entries can nest inside one
 * another. itemType is fixed by the only constructor and has no setter; every other field can be
 * replaced through its setter.
 */
package io.dcloud.H594625D9.presenter.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DrScheduleData {
    private int itemType;
    /**
     * The names given here equal the field names, so the JSON keys for these two fields are is_set
     * and location.
     */
    @SerializedName("is_set")
    private boolean is_set;
    @SerializedName("location")
    private String location;
    private String week;
    private String weekInfo;
    private String visit_time;
    private String clinc_type;

    /**
     * The only constructor, so every instance built in code must state its itemType up front, and
     * that value cannot change afterwards.
     */
    public DrScheduleData(int itemType) {
        this.itemType = itemType;
    }

    public int getItemType() {
        return itemType;
    }

    public boolean isIs_set() {
        return is_set;
    }

    public void setIs_set(boolean is_set) {
        this.is_set = is_set;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getWeekInfo() {
        return weekInfo;
    }

    public void setWeekInfo(String weekInfo) {
        this.weekInfo = weekInfo;
    }

    public String getVisit_time() {
        return visit_time;
    }

    public void setVisit_time(String visit_time) {
        this.visit_time = visit_time;
    }

    public String getClinc_type() {
        return clinc_type;
    }

    public void setClinc_type(String clinc_type) {
        this.clinc_type = clinc_type;
    }

    /**
     * Starts as an empty ArrayList, so getItemList is non-null unless setItemList stores null; the
     * getter returns the live list, so entries added through it change this object.
     */
    private List<DrScheduleData> itemList=new ArrayList<>();

    public List<DrScheduleData> getItemList() {
        return itemList;
    }

    public void setItemList(List<DrScheduleData> itemList) {
        this.itemList = itemList;
    }

}
