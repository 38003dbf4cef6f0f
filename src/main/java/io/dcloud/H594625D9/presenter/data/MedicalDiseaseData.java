/*
 * A disease item with an int id, name, select flag and type. It implements Serializable, so it can
 * be put into an Android Bundle or Intent as an extra. type has only a setter.
 */
package io.dcloud.H594625D9.presenter.data;

import java.io.Serializable;

public class MedicalDiseaseData implements Serializable {
    private int id;
    private String name;
    private boolean select;
    private String type;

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

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setType(String type) {
        this.type = type;
    }
}
