package io.dcloud.H594625D9.presenter.data;

public class ContactInfo {
    public String firstLetter;
    public boolean isSelected;
    public String name;
    public String phone;
    /** The contact's id in the address book; one person's numbers share it. */
    public String id;

    /**
     * firstLetter is the name's first letter in upper case, "#" for a name that does not start
     * with a Latin letter.
     */
    public ContactInfo(String id, String name, String phone) {
        this.id = id;
        this.name = name;
        this.phone = phone;
        char c = name == null || name.isEmpty() ? '#' : Character.toUpperCase(name.charAt(0));
        this.firstLetter = c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }
}
