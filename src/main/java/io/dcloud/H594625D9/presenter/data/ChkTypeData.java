/*
 * Bean of a check record: ids of the check, its type, group, hospital and mid; remark and times; a
 * list of ChkTypeItem; display text such as year, monthDay and name; and counters. Every field has
 * a setter, but chk_count, chk_type_id, hospital_id, mid and read_count have no getter, so they
 * cannot be read back through this class.
 */
package io.dcloud.H594625D9.presenter.data;

import java.util.List;

public class ChkTypeData {
    private String chk_id;
    private String chk_remark;
    private String chk_time;
    /**
     * dataType and type are two separate int codes; both stay 0 unless set.
     */
    private int dataType;
    private String group_id;
    private String hospital_name;
    /**
     * Null until setItemList is called. The getter returns this same list object, so changes made
     * through it alter the bean.
     */
    private List<ChkTypeItem> itemList;
    private String last_time;
    private String monthDay;
    private String name;
    private int type;
    private String year;
    /**
     * isUnread returns false until setUnread(true) is called.
     */
    private boolean unread;
    private int chk_count;
    private String chk_type_id;
    private String hospital_id;
    private String mid;
    private int read_count;

    public String getChk_id() {
        return chk_id;
    }

    public void setChk_id(String chk_id) {
        this.chk_id = chk_id;
    }

    public String getChk_remark() {
        return chk_remark;
    }

    public void setChk_remark(String chk_remark) {
        this.chk_remark = chk_remark;
    }

    public String getChk_time() {
        return chk_time;
    }

    public void setChk_time(String chk_time) {
        this.chk_time = chk_time;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getHospital_name() {
        return hospital_name;
    }

    public void setHospital_name(String hospital_name) {
        this.hospital_name = hospital_name;
    }

    public List<ChkTypeItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<ChkTypeItem> itemList) {
        this.itemList = itemList;
    }

    public String getLast_time() {
        return last_time;
    }

    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }

    public String getMonthDay() {
        return monthDay;
    }

    public void setMonthDay(String monthDay) {
        this.monthDay = monthDay;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public void setChk_count(int chk_count) {
        this.chk_count = chk_count;
    }

    public void setChk_type_id(String chk_type_id) {
        this.chk_type_id = chk_type_id;
    }

    public void setHospital_id(String hospital_id) {
        this.hospital_id = hospital_id;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setRead_count(int read_count) {
        this.read_count = read_count;
    }
}
