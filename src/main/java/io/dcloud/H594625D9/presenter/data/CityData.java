/*
 * Holder of a city's name and id; id can be set but has no getter.
 */
package io.dcloud.H594625D9.presenter.data;

public class CityData {
    private String name;
    private String id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }
}
