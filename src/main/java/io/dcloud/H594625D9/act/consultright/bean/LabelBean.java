/*
 * Holds a label, a name, a list of hxIds and a select flag, with getters and setters. Serializing
 * it also writes the hxIds list, which works only if that list's concrete class is Serializable,
 * as ArrayList is.
 */
package io.dcloud.H594625D9.act.consultright.bean;

import java.util.List;
import java.io.Serializable;

public class LabelBean implements Serializable {
    private String label;
    private String name;
    private List<String> hxIds;
    private boolean select;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getHxIds() {
        return hxIds;
    }

    public void setHxIds(List<String> hxIds) {
        this.hxIds = hxIds;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

}
