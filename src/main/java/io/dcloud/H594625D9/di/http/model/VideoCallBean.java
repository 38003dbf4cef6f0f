/*
 * Holds two values from a JSON response, the is_charge flag and reqId, which Gson fills through
 * their annotations; missing keys leave false and 0.
 */
package io.dcloud.H594625D9.di.http.model;

import com.google.gson.annotations.SerializedName;

public class VideoCallBean {
    @SerializedName("is_charge")
    private boolean is_charge;

    public boolean isIs_charge() {
        return is_charge;
    }

    public void setIs_charge(boolean is_charge) {
        this.is_charge = is_charge;
    }
    @SerializedName("reqId")
    private int reqId;

    public int getReqId() {
        return reqId;
    }

    public void setReqId(int reqId) {
        this.reqId = reqId;
    }

}
