/*
 * Plain holder of sign-in values with no JSON annotations, so any mapping uses the field names
 * exactly as written. It has no logic beyond reading and replacing each field.
 */
package io.dcloud.H594625D9.presenter.data;

import java.util.List;

/**
 * 描述:签到请求实体数据
 */
public class SignData {

    private String signRules;
    /**
     * This is a primitive int, so an unset count reads as 0, not null.
     */
    private int contDays;
    private String remark;
    /**
     * The getter returns the stored list reference itself, so changes a caller makes to that list
     * show up here. It is null until set.
     */
    private List<Integer> signHisList;

    public String getSignRules() {
        return signRules;
    }

    public void setSignRules(String signRules) {
        this.signRules = signRules;
    }

    public int getContDays() {
        return contDays;
    }

    public void setContDays(int contDays) {
        this.contDays = contDays;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<Integer> getSignHisList() {
        return signHisList;
    }

    public void setSignHisList(List<Integer> signHisList) {
        this.signHisList = signHisList;
    }


}
