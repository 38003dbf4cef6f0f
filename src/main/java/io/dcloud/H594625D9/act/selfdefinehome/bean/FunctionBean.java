package io.dcloud.H594625D9.act.selfdefinehome.bean;

/**
 * One home function of Doctor/personalization. type: 0 section title, 1 function cell, 2 divider;
 * groupId picks the screen it opens; add marks it as chosen for the home grid.
 */
public class FunctionBean {
    private int groupId;
    private String name;
    private String iconPath;
    private int type;
    private boolean add;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconPath() {
        return iconPath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }
}
