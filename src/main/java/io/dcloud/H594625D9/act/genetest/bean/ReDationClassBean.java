package io.dcloud.H594625D9.act.genetest.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one recommendation category (Drug/recommendationClass). isSelect is local UI
 * state of the category tabs, not sent by the server.
 */
public class ReDationClassBean {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    private transient boolean isSelect;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
