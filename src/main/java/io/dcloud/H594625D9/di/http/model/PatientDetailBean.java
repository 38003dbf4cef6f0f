/*
 * Read-only detail of one patient: name, gender, age, head, idcard, mobileNo and joinTime, plus
 * labelName and free-text fields for chief complaint, previous, surgery and allergic drug history
 * and remarks; every value but age is a String and nothing is parsed or checked here.
 */
package io.dcloud.H594625D9.di.http.model;

public class PatientDetailBean {
    /**
     * An int, so it is 0 when never filled, and an age of 0 cannot be told apart from a missing
     * one.
     */
    private int age;
    private String allergicDrugsHis;
    private String chiefComplaint;
    private String gender;
    private String head;
    private String idcard;
    /**
     * Kept as the raw string; callers that need a date must parse it themselves.
     */
    private String joinTime;
    private String labelName;
    private String mobileNo;
    private String name;
    private String previousHis;
    private String remarks;
    private String surgeryHis;

    public int getAge() {
        return age;
    }

    public String getAllergicDrugsHis() {
        return allergicDrugsHis;
    }

    public String getChiefComplaint() {
        return chiefComplaint;
    }

    public String getGender() {
        return gender;
    }

    public String getHead() {
        return head;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getJoinTime() {
        return joinTime;
    }

    public String getLabelName() {
        return labelName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getName() {
        return name;
    }

    public String getPreviousHis() {
        return previousHis;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getSurgeryHis() {
        return surgeryHis;
    }
}
