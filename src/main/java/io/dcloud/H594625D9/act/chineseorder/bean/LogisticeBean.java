/*
 * Gson holder for two strings, ftime and context, with getters only.
 */
package io.dcloud.H594625D9.act.chineseorder.bean;

import com.google.gson.annotations.SerializedName;


public class LogisticeBean {

    @SerializedName("ftime")
    private String ftime;
    @SerializedName("context")
    private String context;

    public String getFtime() {
        return ftime;
    }

    public String getContext() {
        return context;
    }
}
