package io.dcloud.H594625D9.act.adnotice.model;

/**
 * One message category of Notice/SysMsgIndex: type 0 is the platform notices, any other type a
 * system message group; title and createTime are of its latest entry.
 */
public class SysmessageBean {
    private int pkid;
    private int type;
    private String title;
    private String createTime;
    private boolean isUnread;

    public int getPkid() {
        return pkid;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public boolean isIsUnread() {
        return isUnread;
    }
}
