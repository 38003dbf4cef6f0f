/*
 * Stores one set of medication-use values as Strings, all null until assigned. No field is parsed
 * or checked here, so a caller that needs a number must convert the String itself and handle null
 * first.
 */
package io.dcloud.H594625D9.presenter.data;

/**
 * 描述:病人用药详情数据
 */
public class UseDosageData {

    /**
     * These fields carry no annotations and keep their Java names. A JSON mapper using default
     * naming therefore matches keys spelled exactly like use_cycle, including the underscore and
     * lower case.
     */
    private String use_cycle;
    private String unit;
    private String use_num;
    private String use_dosage;
    private String use_num_name;
    private String use_type;
    private String min_total;
    private String remark;

    public String getUse_num() {
        return use_num;
    }

    public void setUse_num(String use_num) {
        this.use_num = use_num;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getUse_type() {
        return use_type;
    }

    public void setUse_type(String use_type) {
        this.use_type = use_type;
    }


    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }


    public void setUse_dosage(String use_dosage) {
        this.use_dosage = use_dosage;
    }

    public String getUse_cycle() {
        return use_cycle;
    }

    public void setUse_cycle(String use_cycle) {
        this.use_cycle = use_cycle;
    }


    public String getUse_num_name() {
        return use_num_name;
    }

    public void setUse_num_name(String use_num_name) {
        this.use_num_name = use_num_name;
    }
}
