/*
 * Patient record shaped for Gson: each @SerializedName binds a field to its JSON key, which lets
 * camelCase fields such as videoCost read snake_case keys such as video_cost. Unlike PatientData,
 * mid is an int while age and the costs are strings, so moving values between the two classes
 * needs parsing. It implements Serializable, so instances can go through Java serialization; every
 * field is a String, int or boolean, which serialize without extra work.
 */
package io.dcloud.H594625D9.presenter.data;

import com.google.gson.annotations.SerializedName;

import io.dcloud.H594625D9.utils.StringUtil;

import java.io.Serializable;

public class PatientNewData implements Serializable {
    @SerializedName("gender")private String gender;
    @SerializedName("age")private String age;
    @SerializedName("head")private String head;
    @SerializedName("mobile")private String mobile;
    @SerializedName("video_cost")private String videoCost;
    /**
     * Bound as a JSON number; a value that is not an integer makes Gson's parse of the whole
     * object fail rather than just this field.
     */
    @SerializedName("mid")private int mid;
    @SerializedName("createtime")private String createtime;
    @SerializedName("line_cost")private String lineCost;
    @SerializedName("tel_cost")private String telCost;
    @SerializedName("membername")private String membername;
    /**
     * Read as a JSON boolean under the key is_attention; when the key is absent it stays false.
     */
    @SerializedName("is_attention")private boolean isAttention;
    @SerializedName("label_name")private String labelName;
    @SerializedName("tw_cost")private String twCost;

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public boolean isIsAttention() {
        return isAttention;
    }

    public void setIsAttention(boolean isAttention) {
        this.isAttention = isAttention;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public String getLineCost() {
        return lineCost;
    }

    public void setLineCost(String lineCost) {
        this.lineCost = lineCost;
    }

    public String getMembername() {
        // Returns "" in place of a name that StringUtil.isEmpty flags, so display code need not
        // check; the stored value itself is left as is.
        return StringUtil.isEmpty(membername) ? "" : membername;
    }

    public void setMembername(String membername) {
        this.membername = membername;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile= mobile;
    }

    public String getTelCost() {
        return telCost;
    }

    public void setTelCost(String telCost) {
        this.telCost = telCost;
    }

    public String getTwCost() {
        return twCost;
    }

    public void setTwCost(String twCost) {
        this.twCost = twCost;
    }

    public String getVideoCost() {
        return videoCost;
    }

    public void setVideoCost(String videoCost) {
        this.videoCost = videoCost;
    }
}
