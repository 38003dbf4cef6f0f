/*
 * Holds one row of a medical check plan: the plan's id and name, the member's name, age, gender
 * and head portrait, and the creation date. Every field is a String with a plain getter and
 * setter. Nothing is parsed or checked, so age and createdDate carry whatever text was set, and
 * fields never set stay null. Because it is Serializable, an instance can be put into an Intent
 * extra or a Bundle.
 */
package io.dcloud.H594625D9.act.followup.bean;

import java.io.Serializable;

public class MedicalCheckPlanBean implements Serializable {
    private String planId;
    private String planName;
    private String memberName;
    private String age;
    private String gender;
    private String headPortrait;
    private String createdDate;

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

}
