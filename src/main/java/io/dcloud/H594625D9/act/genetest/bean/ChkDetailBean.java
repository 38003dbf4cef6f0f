/*
 * Describes one check record that Gson fills from JSON, with the nested ItemsBean holding one row
 * per checked item. Each @SerializedName value must match the server's key exactly, because a JSON
 * key that matches no field is skipped and the field keeps its default. Both classes implement
 * Serializable, so a whole record, items included, can go through Java serialization only while
 * ItemsBean stays Serializable.
 */
package io.dcloud.H594625D9.act.genetest.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ChkDetailBean implements Serializable {

    /**
     * Stays 0 when chk_id is missing from the JSON, because Gson leaves a primitive at its
     * default; the String and List fields stay null in the same case.
     */
    @SerializedName("chk_id")
    private int chkId;
    @SerializedName("chk_remark")
    private String chkRemark;
    @SerializedName("chk_time")
    private String chkTime;
    @SerializedName("group_id")
    private String groupId;
    @SerializedName("hospital_id")
    private int hospitalId;
    @SerializedName("hospital_name")
    private String hospitalName;
    /**
     * checkFiles and checkFiles2 come from two separate JSON keys and are kept apart; neither is
     * filled from the other.
     */
    @SerializedName("checkFiles")
    private List<String> checkFiles;
    @SerializedName("items")
    private List<ItemsBean> items;
    @SerializedName("checkFiles2")
    private List<String> checkFiles2;

    /**
     * Returns the stored list itself, not a copy, so a caller that edits it changes this bean.
     */
    public List<String> getCheckFiles2() {
        return checkFiles2;
    }

    public void setCheckFiles2(List<String> checkFiles2) {
        this.checkFiles2 = checkFiles2;
    }

    public int getChkId() {
        return chkId;
    }

    public void setChkId(int chkId) {
        this.chkId = chkId;
    }

    public String getChkRemark() {
        return chkRemark;
    }

    public void setChkRemark(String chkRemark) {
        this.chkRemark = chkRemark;
    }

    public String getChkTime() {
        return chkTime;
    }

    public void setChkTime(String chkTime) {
        this.chkTime = chkTime;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(int hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public List<String> getCheckFiles() {
        return checkFiles;
    }

    public void setCheckFiles(List<String> checkFiles) {
        this.checkFiles = checkFiles;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * One entry of the items list, parsed from the objects nested under the record's items key.
     */
    public static class ItemsBean implements Serializable {

        @SerializedName("chk_demo_id")
        private int chkDemoId;
        @SerializedName("chk_item")
        private String chkItem;
        @SerializedName("chk_item_code")
        private String chkItemCode;
        @SerializedName("chk_value")
        private String chkValue;
        /**
         * The key is spelled unti and the field matches it; renaming either one leaves the value
         * null after parsing.
         */
        @SerializedName("unti")
        private String unti;

        public int getChkDemoId() {
            return chkDemoId;
        }

        public void setChkDemoId(int chkDemoId) {
            this.chkDemoId = chkDemoId;
        }

        public String getChkItem() {
            return chkItem;
        }

        public void setChkItem(String chkItem) {
            this.chkItem = chkItem;
        }

        public String getChkItemCode() {
            return chkItemCode;
        }

        public void setChkItemCode(String chkItemCode) {
            this.chkItemCode = chkItemCode;
        }

        public String getChkValue() {
            return chkValue;
        }

        public void setChkValue(String chkValue) {
            this.chkValue = chkValue;
        }

        public String getUnti() {
            return unti;
        }

        public void setUnti(String unti) {
            this.unti = unti;
        }
    }
}
