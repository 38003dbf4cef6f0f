package io.dcloud.H594625D9.act.drughouse.bean;

/**
 * One cell of a function grid: its title, icon, whether the account may use it, whether it has
 * something unread, and the type the click reports.
 */
public class FunctionBean {
    private String name;
    private int icon;
    private boolean enable;
    private Boolean unreadMsg;
    private int type;

    public FunctionBean(String name, boolean enable, boolean unreadMsg, int type) {
        this.name = name;
        this.enable = enable;
        this.unreadMsg = unreadMsg;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public Boolean getUnreadMsg() {
        return unreadMsg;
    }

    public void setUnreadMsg(Boolean unreadMsg) {
        this.unreadMsg = unreadMsg;
    }

    public int getType() {
        return type;
    }
}
