package io.dcloud.H594625D9.widget;

/**
 * One option of a DropDownView: an id and the name shown.
 */
public class SelectBean {
    private int ID;
    private String Name;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
