/*
 * A name with a mutable select flag. Only the selection can be changed after parsing.
 */
package io.dcloud.H594625D9.act.chinesedrug.model;

import com.google.gson.annotations.SerializedName;


public class MakeTypeBean {

    @SerializedName("name")
    private String name;
    @SerializedName("select")
    private boolean select;

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
