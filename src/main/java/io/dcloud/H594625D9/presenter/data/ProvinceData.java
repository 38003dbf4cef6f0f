/*
 * Holds a province's name, id and list of cities. The city list is stored and returned by
 * reference, and id can be set but not read here.
 */
package io.dcloud.H594625D9.presenter.data;

import java.util.List;

public class ProvinceData {
    private List<CityData> cityList;
    private String name;
    private String id;

    public List<CityData> getCityList() {
        return cityList;
    }

    public void setCityList(List<CityData> cityList) {
        this.cityList = cityList;
    }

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
