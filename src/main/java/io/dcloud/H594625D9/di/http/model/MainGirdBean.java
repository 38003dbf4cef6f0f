/*
 * One grid cell: an id, a name, an int res and an open flag, each with getter and setter, plus a
 * public showRedMsg flag that callers set and read directly.
 */
package io.dcloud.H594625D9.di.http.model;

public class MainGirdBean {
    private int id;
    private String name;
    private int res;
    private boolean open;
    /**
     * No accessor, unlike the other fields; starts false on a new bean.
     */
    public boolean showRedMsg;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
