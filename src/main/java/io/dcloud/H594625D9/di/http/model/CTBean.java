/*
 * Pairs a name with a color string, both settable; nothing here checks the color's format, so any
 * string, or null, is stored as given.
 */
package io.dcloud.H594625D9.di.http.model;

public class CTBean {
    private String color;
    private String name;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
