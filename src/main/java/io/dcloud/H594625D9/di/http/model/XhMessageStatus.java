/*
 * Carries one message status record parsed by Gson from JSON: starttime and endtime strings, the
 * hz_ name, head, age and gender fields, closed and started flags, a fee, a duration and integer
 * fields such as mid. Every accessor only reads or writes its own field, so values are never
 * checked against one another. Being Serializable with a fixed serialVersionUID, an instance can
 * be passed whole through Java serialization.
 */
package io.dcloud.H594625D9.di.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class XhMessageStatus implements Serializable {

    /**
     * Fixed so that Java serialization keeps reading streams written before fields changed; a
     * field added since then comes back as null, 0 or false.
     */
    private static final long serialVersionUID = 6902858944457055219L;

    @SerializedName("is_charge")
    private boolean is_charge;

    public boolean isIs_charge() {
        return is_charge;
    }

    public void setIs_charge(boolean is_charge) {
        this.is_charge = is_charge;
    }

    /**
     * Strings initialised to empty stay empty when Gson finds no key, but become null if the key
     * holds JSON null, and objects restored from a stream skip these initialisers.
     */
    @SerializedName("starttime")
    private String starttime = "";
    @SerializedName("endtime")
    private String endtime = "";
    @SerializedName("mid")
    private int mid;
    @SerializedName("hz_head")
    private String hz_head = "";
    @SerializedName("hz_name")
    private String hz_name = "";
    @SerializedName("is_closed")
    private boolean isClosed;
    @SerializedName("is_start")
    private boolean isStart;
    @SerializedName("hz_hx_userid")
    private String hzHxUserid = "";
    @SerializedName("hz_hx_pwd")
    private String hzHxPwd = "";
    /**
     * labelName, hz_age and hz_gender have no default and are null whenever their key is missing.
     */
    @SerializedName("label_name")
    private String labelName;
    /**
     * A double, so fee arithmetic carries binary rounding, for example 0.1 plus 0.2 is
     * 0.30000000000000004; format before showing.
     */
    @SerializedName("tw_visit_fee")
    private double tw_visit_fee;
    @SerializedName("video_duration")
    private int video_duration;

    /**
     * Primitive fields such as first and bu_chat_id read as false or 0 when the key is absent,
     * which looks the same as a sent false or 0.
     */
    @SerializedName("first")
    private boolean first;
    @SerializedName("bu_chat_id")
    private int bu_chat_id;
    @SerializedName("hz_age")
    private String hz_age;
    @SerializedName("hz_gender")
    private String hz_gender;

    public int getBu_chat_id() {
        return bu_chat_id;
    }
    public void setBu_chat_id(int bu_chat_id) {
        this.bu_chat_id = bu_chat_id;
    }
    public String getHz_age() {
        return hz_age;
    }
    public void setHz_age(String hz_age) {
        this.hz_age = hz_age;
    }
    public String getHz_gender() {
        return hz_gender;
    }
    public void setHz_gender(String hz_gender) {
        this.hz_gender = hz_gender;
    }
    public boolean isFirst() {
        return first;
    }
    public void setFirst(boolean first) {
        this.first = first;
    }
    public int getVideo_duration() {
        return video_duration;
    }
    public void setVideo_duration(int video_duration) {
        this.video_duration = video_duration;
    }

    public String getLabelName() {
        return labelName;
    }
    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }
    public double getTw_visit_fee() {
        return tw_visit_fee;
    }
    public void setTw_visit_fee(double tw_visit_fee) {
        this.tw_visit_fee = tw_visit_fee;
    }
    public String getHz_head() {
        return hz_head;
    }

    public void setHz_head(String hz_head) {
        this.hz_head = hz_head;
    }

    public String getHz_name() {
        return hz_name;
    }

    public void setHz_name(String hz_name) {
        this.hz_name = hz_name;
    }
    public boolean isIsClosed() {
        return isClosed;
    }

    public void setIsClosed(boolean isClosed) {
        this.isClosed = isClosed;
    }

    public boolean isIsStart() {
        return isStart;
    }

    public void setIsStart(boolean isStart) {
        this.isStart = isStart;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public String getHzHxUserid() {
        return hzHxUserid;
    }

    public void setHzHxUserid(String hzHxUserid) {
        this.hzHxUserid = hzHxUserid;
    }

    public String getHzHxPwd() {
        return hzHxPwd;
    }

    public void setHzHxPwd(String hzHxPwd) {
        this.hzHxPwd = hzHxPwd;
    }

}
