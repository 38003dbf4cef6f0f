/*
 * Gson data model for one patient order record, holding the patient's avatar, name, chat
 * identifiers, order time, closed and charged flags, a type code and a list of prescribed drugs.
 * Each annotated field is filled from the JSON key named in its annotation, and each entry of the
 * drugs list is parsed into the nested DrugsBean. The isExpand flag has no annotation and is left
 * at false unless a caller sets it, so views can use it to track whether the record is expanded.
 */
package io.dcloud.H594625D9.act.adnotice.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ExpiredDrugBean {

    @SerializedName("mid")
    private int mid;
    @SerializedName("hz_head")
    private String hzHead;
    @SerializedName("hz_name")
    private String hzName;
    @SerializedName("order_time")
    private String orderTime;
    @SerializedName("hz_hxuser_id")
    private String hzHxuserId;
    @SerializedName("bu_chat_id")
    private int buChatId;
    @SerializedName("is_closed")
    private boolean isClosed;
    @SerializedName("type")
    private int type;
    @SerializedName("drugs")
    private List<DrugsBean> drugs;

    /**
     * Filled from the JSON key "is_charge"; the accessor pair keeps the underscore in its name, so
     * callers use isIs_charge and setIs_charge.
     */
    @SerializedName("is_charge")
    private boolean is_charge;

    public boolean isIs_charge() {
        return is_charge;
    }

    public void setIs_charge(boolean is_charge) {
        this.is_charge = is_charge;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    /**
     * Has no SerializedName annotation, so Gson can match it only to a JSON key spelled exactly
     * "isExpand"; otherwise it keeps its default of false until setExpand changes it.
     */
    public boolean isExpand;

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public String getHzHead() {
        return hzHead;
    }

    public String getHzName() {
        return hzName;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getHzHxuserId() {
        return hzHxuserId;
    }

    public int getBuChatId() {
        return buChatId;
    }

    public boolean isIsClosed() {
        return isClosed;
    }

    public void setIsClosed(boolean closed) {
        isClosed = closed;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<DrugsBean> getDrugs() {
        return drugs;
    }

    public void setDrugs(List<DrugsBean> drugs) {
        this.drugs = drugs;
    }

    /**
     * One drug line of the order: name, quantity, a day count and free text, each filled from the
     * snake_case key in its annotation.
     */
    public static class DrugsBean {

        @SerializedName("drug_name")
        private String drugName;
        @SerializedName("qty")
        private int qty;
        @SerializedName("days")
        private int days;

        @SerializedName("zx_content")
        private String zxContent;

        public String getDrugName() {
            return drugName;
        }

        public void setDrugName(String drugName) {
            this.drugName = drugName;
        }

        public int getQty() {
            return qty;
        }

        public void setQty(int qty) {
            this.qty = qty;
        }

        public int getDays() {
            return days;
        }

        public void setDays(int days) {
            this.days = days;
        }

        public String getZxContent() {
            return zxContent;
        }

        public void setZxContent(String zxContent) {
            this.zxContent = zxContent;
        }
    }
}
