/*
 * Holds a patient label: an int label code, its name, a count, the patients under it and a select
 * flag.
 */
package io.dcloud.H594625D9.presenter.data;

import java.util.List;

public class LabelData {
    private int count;
    private int label;
    private String name;
    /**
     * userList is stored and returned by reference. count is a separate int, so nothing here ties
     * it to the list's size.
     */
    private List<PatientData> userList;
    private boolean select;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getLabel() {
        return label;
    }

    public void setLabel(int label) {
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<PatientData> getUserList() {
        return userList;
    }

    public void setUserList(List<PatientData> userList) {
        this.userList = userList;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
