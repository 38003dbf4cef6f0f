/*
 * Holds a department's name, pkid and list of child departments, plus a public isCheck flag. The
 * child list is stored and returned as the same reference, so callers share it, and it stays null
 * until set.
 */
package io.dcloud.H594625D9.presenter.data;

import java.util.List;

public class DeptData {
    private List<DeptChildData> childList;
    private String name;
    private String pkid;
    public boolean isCheck;

    public List<DeptChildData> getChildList() {
        return childList;
    }

    public void setChildList(List<DeptChildData> childList) {
        this.childList = childList;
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
