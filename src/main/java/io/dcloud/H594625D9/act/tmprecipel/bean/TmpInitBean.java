/*
 * Holds the parsed form of a JSON object for Gson, with top-level values (code, creation time,
 * form type, pharmacy id and name) and a list of rcd_result entries. Each entry carries check
 * identifiers, a check result and a nested diagnosis list. The @SerializedName keys map the
 * snake_case JSON names onto the camelCase fields. The class has no logic of its own: getters
 * return exactly what was parsed or set.
 */
package io.dcloud.H594625D9.act.tmprecipel.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TmpInitBean {

    @SerializedName("code")
    private String code;
    @SerializedName("createtime")
    private String createtime;
    /**
     * An int field: when the key is absent from the JSON, Gson leaves the Java default of 0.
     */
    @SerializedName("formType")
    private int formType;
    @SerializedName("pharmacyId")
    private int pharmacyId;
    @SerializedName("pharmacyName")
    private String pharmacyName;
    /**
     * Read from the "rcd_result" key; it stays null when the key is absent, so readers must check
     * before iterating.
     */
    @SerializedName("rcd_result")
    private List<RcdResultBean> rcdResult;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public int getFormType() {
        return formType;
    }

    public void setFormType(int formType) {
        this.formType = formType;
    }

    public int getPharmacyId() {
        return pharmacyId;
    }

    public void setPharmacyId(int pharmacyId) {
        this.pharmacyId = pharmacyId;
    }

    public String getPharmacyName() {
        return pharmacyName;
    }

    public void setPharmacyName(String pharmacyName) {
        this.pharmacyName = pharmacyName;
    }

    public List<RcdResultBean> getRcdResult() {
        return rcdResult;
    }

    public void setRcdResult(List<RcdResultBean> rcdResult) {
        this.rcdResult = rcdResult;
    }

    /**
     * One element of rcd_result; it carries both a string "check_ids" and an int "check_id" as
     * separate fields, parsed independently.
     */
    public static class RcdResultBean {

        @SerializedName("check_ids")
        private String checkIds;
        @SerializedName("recipelist_id")
        private int recipelistId;
        @SerializedName("check_id")
        private int checkId;
        @SerializedName("check_result")
        private String checkResult;
        /**
         * Nested list read from "diagnosis"; null when the key is absent.
         */
        @SerializedName("diagnosis")
        private List<DiagnosisBean> diagnosis;

        public int getCheckId() {
            return checkId;
        }

        public void setCheckId(int checkId) {
            this.checkId = checkId;
        }

        public String getCheckIds() {
            return checkIds;
        }

        public void setCheckIds(String checkIds) {
            this.checkIds = checkIds;
        }

        public String getCheckResult() {
            return checkResult;
        }

        public void setCheckResult(String checkResult) {
            this.checkResult = checkResult;
        }

        public int getRecipelistId() {
            return recipelistId;
        }

        public void setRecipelistId(int recipelistId) {
            this.recipelistId = recipelistId;
        }

        public List<DiagnosisBean> getDiagnosis() {
            return diagnosis;
        }

        public void setDiagnosis(List<DiagnosisBean> diagnosis) {
            this.diagnosis = diagnosis;
        }

        /**
         * Innermost element pairing a "check_result" string with a "check_id" int, the same two
         * keys that RcdResultBean maps.
         */
        public static class DiagnosisBean {

            @SerializedName("check_result")
            private String checkResult;
            @SerializedName("check_id")
            private int checkId;

            public String getCheckResult() {
                return checkResult;
            }

            public void setCheckResult(String checkResult) {
                this.checkResult = checkResult;
            }

            public int getCheckId() {
                return checkId;
            }

            public void setCheckId(int checkId) {
                this.checkId = checkId;
            }
        }
    }
}
