/*
 * Holds one follow-up schedule entry read from JSON by Gson, together with the check items
 * attached to it as SheetBean objects. The JSON-backed fields come first, followed by fields that
 * only the app fills in (year, full time, same-year flag and item type). The item type feeds
 * MultiItemEntity, so a multi-type list adapter can choose a row layout per entry. The object is
 * Serializable, so a whole entry, including its item list, can be passed between screens.
 */
package io.dcloud.H594625D9.act.followup.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import io.dcloud.H594625D9.utils.StringUtil;

import java.io.Serializable;
import java.util.List;

public class ScheduleBean implements Serializable, MultiItemEntity {

    @SerializedName("scheduleId")
    private String scheduleId;
    @SerializedName("content")
    private String content;
    @SerializedName("date")
    private String date;
    @SerializedName("isUpload")
    private boolean isUpload;
    @SerializedName("finishType")
    private String finishType;
    @SerializedName("filePaths")
    private List<String> filePaths;
    @SerializedName("items")
    private List<SheetBean> items;
    /**
     * Gson reads the JSON key "daysLater" into dayAfter, so getDayAfter and setDayAfter use a
     * different name from the one on the wire.
     */
    @SerializedName("daysLater")
    private int dayAfter;//随访日期（n次后）
    @SerializedName("sent")
    private boolean sent;//是否已到达
    /**
     * 本地字段
     */
    private String year;
    private String fullTime;//全时间
    /**
     * This class never computes the flag itself: whoever walks the ordered list compares each
     * entry with the one before it and calls setSameYearToLast.
     */
    boolean isSameYearToLast;//与上一个节点对比，是否同一年
    /**
     * Starts at 0, so every entry reports item type 0 until setItemType is called.
     */
    int mItemType = 0;

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public boolean isSameYearToLast() {
        return isSameYearToLast;
    }

    public void setSameYearToLast(boolean sameYearToLast) {
        isSameYearToLast = sameYearToLast;
    }
    public int getDayAfter() {
        return dayAfter;
    }

    public void setDayAfter(int dayAfter) {
        this.dayAfter = dayAfter;
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    public String getFullTime() {
        return fullTime;
    }

    public void setFullTime(String fullTime) {
        this.fullTime = fullTime;
    }

    @Override
    public int getItemType() {
        return mItemType;
    }

    public void setItemType(int mItemType) {
        this.mItemType = mItemType;
    }

    public String getContent() {
        // Returns "" when StringUtil.isEmpty reports the content as empty, so callers can display
        // it directly; the other string getters return the raw field and may return null.
        return StringUtil.isEmpty(content) ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFinishType() {
        return finishType;
    }

    public void setFinishType(String finishType) {
        this.finishType = finishType;
    }

    public boolean isIsUpload() {
        return isUpload;
    }

    public void setIsUpload(boolean isUpload) {
        this.isUpload = isUpload;
    }

    public List<String> getFilePaths() {
        // Returns the stored list reference itself, which is null when the JSON had no
        // "filePaths".
        return filePaths;
    }

    public void setFilePaths(List<String> filePaths) {
        this.filePaths = filePaths;
    }

    public List<SheetBean> getItems() {
        // Returns the stored list of check items as Gson built it, or null when "items" was
        // absent.
        return items;
    }

    public void setItems(List<SheetBean> items) {
        this.items = items;
    }
}
