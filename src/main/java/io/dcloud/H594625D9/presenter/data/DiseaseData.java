/*
 * Holds a disease entry with diseaseId, doctor_id, name, pkid and a chinese flag. Each field has a
 * plain getter and setter with no checks. Until set, the boolean stays false and the strings stay
 * null.
 */
package io.dcloud.H594625D9.presenter.data;

public class DiseaseData {
    private String diseaseId;
    private String doctor_id;
    private String name;
    private String pkid;
    private boolean chinese;

    public String getDiseaseId() {
        return diseaseId;
    }

    public void setDiseaseId(String diseaseId) {
        this.diseaseId = diseaseId;
    }

    public String getDoctor_id() {
        return doctor_id;
    }

    public void setDoctor_id(String doctor_id) {
        this.doctor_id = doctor_id;
    }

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

    public boolean isChinese() {
        return chinese;
    }

    public void setChinese(boolean chinese) {
        this.chinese = chinese;
    }
}
