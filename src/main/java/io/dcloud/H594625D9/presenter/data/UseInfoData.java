/*
 * Holds one entry of a medication list: the two ids as ints, the remaining values as Strings, and
 * a public is_check flag for selection state. Every other field goes through an accessor, while
 * callers set is_check directly.
 */
package io.dcloud.H594625D9.presenter.data;

/**
 * 描述:用药清单数据
 */
public class UseInfoData {

    /**
     * drid and pkid are ints rather than Strings, so an absent value reads as 0 instead of null.
     */
    private int drid;
    private int pkid;
    private String use_name;
    private String use_num_name;
    private String frequency_num;
    private String frequency_cycle;
    private String frequency;
    /**
     * This field is public and initialised to false, so each new entry starts unchecked and any
     * holder can toggle it without an accessor.
     */
    public boolean is_check=false;

    public int getDrid() {
        return drid;
    }

    public void setDrid(int drid) {
        this.drid = drid;
    }

    public int getPkid() {
        return pkid;
    }

    public void setPkid(int pkid) {
        this.pkid = pkid;
    }

    public String getUse_name() {
        return use_name;
    }

    public void setUse_name(String use_name) {
        this.use_name = use_name;
    }

    public String getUse_num_name() {
        return use_num_name;
    }

    public void setUse_num_name(String use_num_name) {
        this.use_num_name = use_num_name;
    }

    public String getFrequency_num() {
        return frequency_num;
    }

    public void setFrequency_num(String frequency_num) {
        this.frequency_num = frequency_num;
    }

    public void setFrequency_cycle(String frequency_cycle) {
        this.frequency_cycle = frequency_cycle;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }
}
