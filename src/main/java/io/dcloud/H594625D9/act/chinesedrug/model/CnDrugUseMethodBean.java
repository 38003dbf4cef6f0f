/*
 * Stores a set of form values as plain fields with getters and setters: patient name, age and sex,
 * remarks, counts, a day-use text, a frequency id and a few display flags. There is no logic and
 * no JSON annotation. It implements Serializable, so the whole object can be passed as one value.
 */
package io.dcloud.H594625D9.act.chinesedrug.model;

import java.io.Serializable;

public class CnDrugUseMethodBean implements Serializable {
    /**
     * age : 50
     * sex : 男
     * remark : 男/50岁  a
     * makeRemark : null
     * isHelpMake : true
     * number : 1
     */

    private String name;
    private String age;
    private String sex;
    private String remark;
    private String makeRemark;
    /**
     * Explicitly starts as null, the same as an unassigned Boolean field; getHelpMake returns it
     * boxed, so unboxing the result before any setHelpMake call throws NullPointerException.
     */
    private Boolean isHelpMake = null;
    /**
     * Also null until set; its getter is named isInterUse but still returns a Boolean that may be
     * null.
     */
    private Boolean isInterUse;
    /**
     * An Integer, so it can be null; arithmetic on getNumber() unboxes it and fails on null.
     */
    private Integer number;
    private String dayUse;
    private boolean isShowDrugUnit;
    /**
     * The primitive ints here default to 0 when never set, so 0 cannot be told apart from an unset
     * value.
     */
    private int gravida;  // 几妊娠
    private int freeType; // 频次Id
    /**
     * Kept as a String, so a numeric day count must be parsed by the caller.
     */
    private String myDay; // 用几天

    private boolean isShowRight;
    private boolean isTmp;

    public String getMyDay() {
        return myDay;
    }

    public void setMyDay(String myDay) {
        this.myDay = myDay;
    }

    public boolean isShowDrugUnit() {
        return isShowDrugUnit;
    }

    public void setShowDrugUnit(boolean showDrugUnit) {
        isShowDrugUnit = showDrugUnit;
    }

    public int getGravida() {
        return gravida;
    }

    public void setGravida(int gravida) {
        this.gravida = gravida;
    }

    public boolean isShowRight() {
        return isShowRight;
    }

    public void setShowRight(boolean showRight) {
        isShowRight = showRight;
    }

    public boolean isTmp() {
        return isTmp;
    }

    public void setTmp(boolean tmp) {
        isTmp = tmp;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getMakeRemark() {
        return makeRemark;
    }

    public void setMakeRemark(String makeRemark) {
        this.makeRemark = makeRemark;
    }

    public Boolean getHelpMake() {
        return isHelpMake;
    }

    public void setHelpMake(Boolean helpMake) {
        isHelpMake = helpMake;
    }

    public Boolean isInterUse() {
        return isInterUse;
    }

    public void setInterUse(Boolean interUse) {
        isInterUse = interUse;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    public String getDayUse() {
        return dayUse;
    }

    public void setDayUse(String dayUse) {
        this.dayUse = dayUse;
    }

    public int getFreeType() {
        return freeType;
    }

    public void setFreeType(int freeType) {
        this.freeType = freeType;
    }
}
