/*
 * Holds a hospital's name, pkid, a selection flag, address, checkStatus, city id, citys, contact
 * phone and level. Only name, pkid and the selection flag can be read back. The other six fields
 * have setters only.
 */
package io.dcloud.H594625D9.presenter.data;

public class HospitalData {
    private String name;
    private String pkid;
    private boolean isselect;
    private String address;
    private int checkStatus;
    private String cityId;
    private String citys;
    private String contactTel;
    private String level;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPkid() {
        return pkid;
    }

    public void setPkid(String pkid) {
        this.pkid = pkid;
    }

    /**
     * The is-prefixed getter keeps the field name isselect, which gives isIsselect. The flag
     * defaults to false.
     */
    public boolean isIsselect() {
        return isselect;
    }

    public void setIsselect(boolean isselect) {
        this.isselect = isselect;
    }

    /**
     * address through level are write-only here: each has a setter and no getter.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCitys(String citys) {
        this.citys = citys;
    }

    public void setContactTel(String contactTel) {
        this.contactTel = contactTel;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
