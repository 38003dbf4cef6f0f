/*
 * Gson-mapped reply to a video call request: the JSON key reqId fills reqId and the key is_charge
 * fills isCharge.
 */
package io.dcloud.H594625D9.hyphenate.callkit.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoCallResp implements Serializable {
    /**
     * is_charge : 是否计费,true 表示计费
     */
    @SerializedName("reqId")
    private int reqId;
    @SerializedName("is_charge")
    private boolean isCharge;

    /**
     * Gson reads the fields directly by default, so the doubled Is in this getter name does not
     * affect the mapping.
     */
    public boolean isIsCharge() {
        return isCharge;
    }

    public void setIsCharge(boolean isCharge) {
        this.isCharge = isCharge;
    }

    public int getReqId() {
        return reqId;
    }

    public void setReqId(int reqId) {
        this.reqId = reqId;
    }
}
