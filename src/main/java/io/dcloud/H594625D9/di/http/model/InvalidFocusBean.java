/*
 * Serializable value object built in code rather than parsed, since none of its fields carry Gson
 * annotations.
 */
package io.dcloud.H594625D9.di.http.model;

import java.io.Serializable;

public class InvalidFocusBean implements Serializable {

    private static final long serialVersionUID = -7651067697018896656L;
    private int go_type;
    private int type;
    private String hz_name;
    private String mid;

    public int getGo_type() {
        return go_type;
    }

    public void setGo_type(int go_type) {
        this.go_type = go_type;
    }

    /**
     * The arguments come in the order hz_name, mid, type, which differs from the field order;
     * go_type is not set here and stays 0 until setGo_type is called.
     */
    public InvalidFocusBean(String hz_name, String mid, int type) {
        this.type = type;
        this.hz_name = hz_name;
        this.mid = mid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getHz_name() {
        return hz_name;
    }

    public void setHz_name(String hz_name) {
        this.hz_name = hz_name;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }
}
