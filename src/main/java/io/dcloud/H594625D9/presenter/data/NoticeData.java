/*
 * Holds one notice: content, createtime, title, pkid, an int recive_type and an unread flag. Every
 * field except unread has a plain getter and setter with no checks.
 */
package io.dcloud.H594625D9.presenter.data;

public class NoticeData {
    private String content;
    private String createtime;
    /**
     * recive_type keeps this spelling in the field and in both of its accessors.
     */
    private int recive_type;
    private String title;
    private String pkid;
    private boolean unread;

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

    public int getRecive_type() {
        return recive_type;
    }

    public void setRecive_type(int recive_type) {
        this.recive_type = recive_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPkid() {
        return pkid;
    }

    public void setPkid(String pkid) {
        this.pkid = pkid;
    }

    /**
     * unread can be set but has no getter here, and it defaults to false.
     */
    public void setUnread(boolean unread) {
        this.unread = unread;
    }
}
