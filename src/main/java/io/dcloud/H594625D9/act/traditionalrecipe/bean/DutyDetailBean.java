package io.dcloud.H594625D9.act.traditionalrecipe.bean;

import com.google.gson.annotations.SerializedName;


/**
 * One doctor's duty entry read by Gson: id, name, a head string and an int duty. Only duty has a
 * setter, so it alone can change after parsing.
 */
public class DutyDetailBean {

    @SerializedName("doctorId")
    private int doctorId;
    @SerializedName("doctorName")
    private String doctorName;
    @SerializedName("head")
    private String head;
    @SerializedName("duty")
    private int duty;

    public int getDoctorId() {
        return doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getHead() {
        return head;
    }

    public int getDuty() {
        return duty;
    }

    public void setDuty(int duty) {
        this.duty = duty;
    }
}
