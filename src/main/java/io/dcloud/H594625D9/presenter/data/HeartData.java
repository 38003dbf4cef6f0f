/*
 * Holds one entry with icon, logo, name, time, type and id, all kept as strings. Each field except
 * id has a plain getter and setter.
 */
package io.dcloud.H594625D9.presenter.data;

public class HeartData {
    private String icon;
    private String logo;
    private String name;
    private String time;
    private String type;
    private String id;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * id can be set but is never returned through this class.
     */
    public void setId(String id) {
        this.id = id;
    }
}
