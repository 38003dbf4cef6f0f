/*
 * Serializable pair of an int mid and a string hx_user_id parsed from JSON.
 */
package io.dcloud.H594625D9.di.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PatientsHxUserBean implements Serializable{

    @SerializedName("mid")
    private int mid;
    /**
     * Starts as "" so a missing key yields an empty string, not null.
     */
    @SerializedName("hx_user_id")
    private String  hx_user_id="";
    private static final long serialVersionUID = -1883143739705975663L;

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public String getHx_user_id() {
        return hx_user_id;
    }

    public void setHx_user_id(String hx_user_id) {
        this.hx_user_id = hx_user_id;
    }
}
