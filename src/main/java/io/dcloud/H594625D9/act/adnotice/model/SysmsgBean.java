package io.dcloud.H594625D9.act.adnotice.model;

/**
 * One system message of Notice/SysMsgItems. type 2 is a drug-expiry message whose businessIds
 * name the orders; type 7 opens the web detail.
 */
public class SysmsgBean {
    private int pkid;
    private int type;
    private String title;
    private String createTime;
    private String businessIds;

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

    public String getBusinessIds() {
        return businessIds;
    }
}
