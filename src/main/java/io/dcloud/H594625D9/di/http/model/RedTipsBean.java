/*
 * Holds two flags that Gson fills from the JSON keys checkTips and serverTips; a key missing from
 * the response leaves its flag false, since both are primitives.
 */
package io.dcloud.H594625D9.di.http.model;

import com.google.gson.annotations.SerializedName;

public class RedTipsBean {
    @SerializedName("checkTips")
    private boolean checkTips;
    @SerializedName("serverTips")
    private boolean serverTips;

    public boolean isCheckTips() {
        return checkTips;
    }

    public void setCheckTips(boolean checkTips) {
        this.checkTips = checkTips;
    }

    public boolean isServerTips() {
        return serverTips;
    }

    public void setServerTips(boolean serverTips) {
        this.serverTips = serverTips;
    }
}
