/*
 * Holds one banner entry parsed from JSON, with an id, an image path, a link flag with its URL, a
 * banner type and an activity id. It only stores values; deciding what to do with the link or type
 * is left to callers.
 */
package io.dcloud.H594625D9.di.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BannerAdModel implements Serializable{


    private static final long serialVersionUID = 6143455481171086672L;
    @SerializedName("pkid")
    private int pkid;
    /**
     * The Java name filePath differs from the JSON key "file_path", so only the annotation ties
     * the two together.
     */
    @SerializedName("file_path")
    private String filePath;
    @SerializedName("is_out_link")
    private boolean is_out_link;
    @SerializedName("link_url")
    private String link_url;
    @SerializedName("banner_type")
    private int banner_type;
    @SerializedName("activityId")
    private String activityId;

    public int getBanner_type() {
        return banner_type;
    }

    public void setBanner_type(int banner_type) {
        this.banner_type = banner_type;
    }

    public int getPkid() {
        return pkid;
    }

    public void setPkid(int pkid) {
        this.pkid = pkid;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Accessor names keep the underscore field names as they stand.
     */
    public boolean isIs_out_link() {
        return is_out_link;
    }

    public void setIs_out_link(boolean is_out_link) {
        this.is_out_link = is_out_link;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }
}
