/*
 * One row of the live-stream list. MyLiveAdapter shows beginTime, uses liveTitle as the row title,
 * puts name and title together on the host line, and loads picUrl as the cover. Like
 * LiveDetailBean, it is Serializable.
 */
package io.dcloud.H594625D9.act.live.model;

import java.io.Serializable;

public class MyliveBean implements Serializable {
    private int id;
    private String title;
    private String liveTitle;
    private String name;
    private String picUrl;
    private String beginTime;
    /**
     * The accessors for this boolean are isIsOpen and setIsOpen. MyLiveAdapter reads neither this
     * field nor id.
     */
    private boolean isOpen;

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

    public boolean isIsOpen() {
        return isOpen;
    }

    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

}
