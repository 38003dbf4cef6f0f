/*
 * Holds the detail of one live stream as plain fields, each with a getter and a setter: id, title
 * and liveTitle, name, picUrl, beginTime, introduce, url and status. It implements Serializable,
 * so a whole instance can be put into an Intent or a Bundle. Every field is an int or a String,
 * and both of these serialize.
 */
package io.dcloud.H594625D9.act.live.model;

import java.io.Serializable;

public class LiveDetailBean implements Serializable {
    /**
     * When left unset, the id is 0 and every String field is null.
     */
    private int id;
    private String title;
    private String liveTitle;
    private String name;
    private String picUrl;
    private String beginTime;
    private String introduce;
    private String url;
    /**
     * The status is kept as text; nothing in this class parses it.
     */
    private String status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLiveTitle() {
        return liveTitle;
    }

    public void setLiveTitle(String liveTitle) {
        this.liveTitle = liveTitle;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
