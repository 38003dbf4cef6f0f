package io.dcloud.H594625D9.act.adnotice.model;

/**
 * One platform notice of Notice/SysNoticeRecords. read_flag "1" is read, "0" unread; type 7 opens
 * the web detail.
 */
public class SysNoticeBean {
    private int pkid;
    private int type;
    private String title;
    private String read_flag;
    private String createUser;
    private String createTime;

    public int getPkid() {
        return pkid;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getRead_flag() {
        return read_flag;
    }

    public String getCreateUser() {
        return createUser;
    }

    public String getCreateTime() {
        return createTime;
    }
}
