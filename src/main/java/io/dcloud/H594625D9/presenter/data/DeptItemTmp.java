/*
 * A flat department list row: an int itemType next to name and pkid. It has plain getters and
 * setters with no checks on any value.
 */
package io.dcloud.H594625D9.presenter.data;

public class DeptItemTmp {
    private int itemType;
    private String name;
    private String pkid;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPkid() {
        return pkid;
    }

    public void setPkid(String pkid) {
        this.pkid = pkid;
    }
}
