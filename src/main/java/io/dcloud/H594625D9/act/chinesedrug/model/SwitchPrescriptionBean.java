/*
 * Carries a patient's name, age and gender as strings, plus a list of diagnoses, each an id and a
 * name. It has setters so it can be built or changed in app code. Both classes implement
 * Serializable because serializing the outer object also serializes the diagnosis list's elements.
 */
package io.dcloud.H594625D9.act.chinesedrug.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SwitchPrescriptionBean implements Serializable {

    @SerializedName("name")
    private String name;
    /**
     * Age is a String, so it is shown as received and is not checked as a number.
     */
    @SerializedName("age")
    private String age;
    @SerializedName("gender")
    private String gender;
    @SerializedName("diagnosis")
    private List<DiagnosisBean> diagnosis;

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

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public List<DiagnosisBean> getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(List<DiagnosisBean> diagnosis) {
        this.diagnosis = diagnosis;
    }

    /**
     * This must stay Serializable; otherwise passing the outer object in an Intent fails when the
     * list is written.
     */
    public static class DiagnosisBean implements Serializable {
        @SerializedName("id")
        private String id;
        @SerializedName("name")
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
