/*
 * Holds one entry of a check-type summary as Gson maps it from JSON, with counts, the latest time
 * as text and an unread flag. Unlike ChkDetailBean it does not implement Serializable, so it
 * cannot be put into a Bundle or Intent as a Serializable without changing that.
 */
package io.dcloud.H594625D9.act.genetest.bean;

import com.google.gson.annotations.SerializedName;

public class ChkTypeBean {
    @SerializedName("chk_count")
    private int chkCount;
    @SerializedName("chk_id")
    private int chkId;
    @SerializedName("chk_type_id")
    private int chkTypeId;
    /**
     * last_time is kept as the raw string from the JSON; no date parsing happens here.
     */
    @SerializedName("last_time")
    private String lastTime;
    @SerializedName("mid")
    private int mid;
    @SerializedName("name")
    private String name;
    @SerializedName("read_count")
    private int readCount;
    @SerializedName("type")
    private int type;
    /**
     * Gson leaves unread false when the key is missing, the same as an explicit false.
     */
    @SerializedName("unread")
    private boolean unread;
    /**
     * The field keeps the snake_case JSON name, so its accessors are getSub_type_name and
     * setSub_type_name rather than camelCase ones.
     */
    @SerializedName("sub_type_name")
    private String sub_type_name;

    public String getSub_type_name() {
        return sub_type_name;
    }

    public void setSub_type_name(String sub_type_name) {
        this.sub_type_name = sub_type_name;
    }

    public int getChkCount() {
        return chkCount;
    }

    public void setChkCount(int chkCount) {
        this.chkCount = chkCount;
    }

    public int getChkId() {
        return chkId;
    }

    public void setChkId(int chkId) {
        this.chkId = chkId;
    }

    public int getChkTypeId() {
        return chkTypeId;
    }

    public void setChkTypeId(int chkTypeId) {
        this.chkTypeId = chkTypeId;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }
}
