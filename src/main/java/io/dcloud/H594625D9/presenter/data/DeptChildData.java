/*
 * Holds one child department's name and pkid, plus a public isCheck flag that callers read and set
 * directly, without an accessor.
 */
package io.dcloud.H594625D9.presenter.data;

public class DeptChildData {
    private String name;
    private String pkid;
    public boolean isCheck;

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
