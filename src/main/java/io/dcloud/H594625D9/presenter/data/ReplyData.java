/*
 * Holds one reply record read from JSON through Gson. Each annotated field takes the value of the
 * key named in its @SerializedName, and the accessors only read or replace those fields.
 * isSelected is the only field without an annotation, so under Gson's default naming it would
 * match a key spelled isSelected, and it starts false.
 */
package io.dcloud.H594625D9.presenter.data;

import com.google.gson.annotations.SerializedName;

/**
 * 描述：回复
 */
public class ReplyData {

    @SerializedName("content")
    private String content;
    @SerializedName("createtime")
    private String createtime;
    @SerializedName("delete_flag")
    private boolean deleteFlag;
    @SerializedName("drid")
    private String drid;
    @SerializedName("pkid")
    private String pkid;
    private boolean isSelected;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public boolean isDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(boolean deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public String getDrid() {
        return drid;
    }

    public void setDrid(String drid) {
        this.drid = drid;
    }

    public String getPkid() {
        return pkid;
    }

    public void setPkid(String pkid) {
        this.pkid = pkid;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
