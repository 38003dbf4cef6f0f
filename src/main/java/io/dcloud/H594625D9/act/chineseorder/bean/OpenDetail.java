/*
 * Gson holder for a status code, a checkRemark text and a list of file strings. If the JSON omits
 * the status, it reads as 0.
 */
package io.dcloud.H594625D9.act.chineseorder.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OpenDetail {

    @SerializedName("status")
    private int status;
    @SerializedName("checkRemark")
    private String checkRemark;
    @SerializedName("files")
    private List<String> files;

    public int getStatus() {
        return status;
    }

    public String getCheckRemark() {
        return checkRemark;
    }

    public List<String> getFiles() {
        return files;
    }
}
