/*
 * Gson holder for a type code and name, plus a select flag that the UI can flip through setSelect.
 * If the JSON omits "select", it stays false.
 */
package io.dcloud.H594625D9.act.chinesedrug.model;

import com.google.gson.annotations.SerializedName;


public class DrugTypeBean {

    @SerializedName("type")
    private int type;
    @SerializedName("name")
    private String name;
    @SerializedName("select")
    private boolean select;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
