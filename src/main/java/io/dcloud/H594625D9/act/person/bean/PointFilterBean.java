/*
 * One filter choice for a points list: a display name, a type string and a select flag that starts
 * false and changes only through setSelect.
 */
package io.dcloud.H594625D9.act.person.bean;

import java.io.Serializable;

public class PointFilterBean implements Serializable {
    private String name;
    private String type;
    private boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

}
