/*
 * Holds a Chinese-medicine prescription as Gson reads it from JSON, each field bound to the key
 * named in its @SerializedName, with plain getters and setters and no logic. The medicines field
 * is filled from the JSON key "mediclines", and cmRcdResults holds nested CmRcdResultsBean entries
 * of check ids, results and a recipe id. Primitive int fields read as 0 when their key is missing,
 * while the wrapper-typed chargeable, decoctingDesignated and pregnant stay null, so callers must
 * check those before unboxing.
 */
package io.dcloud.H594625D9.act.chinesedrug.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChinaInfoRecipeBean {

    /**
     * Plain int: a missing or null "age" leaves 0, so a real 0 cannot be told apart from an absent
     * value.
     */
    @SerializedName("age")
    private int age;
    @SerializedName("bill")
    private CalculationBean bill;
    /**
     * Boolean wrapper that starts as null and stays null when the key is absent; unboxing it to a
     * boolean without a check throws NullPointerException.
     */
    @SerializedName("chargeable")
    private Boolean chargeable = null;
    /**
     * checkIds and checkResults here are single strings; the per-result pairs are in cmRcdResults.
     */
    @SerializedName("checkIds")
    private String checkIds;
    @SerializedName("checkResults")
    private String checkResults;
    @SerializedName("cmRcdResults")
    private List<CmRcdResultsBean> cmRcdResults;
    @SerializedName("code")
    private String code;
    @SerializedName("createTime")
    private String createTime;
    /**
     * Nullable Boolean, read through isDecoctingDesignated, which returns the wrapper, so a null
     * value passes straight through to the caller.
     */
    @SerializedName("decoctingDesignated")
    private Boolean decoctingDesignated;
    @SerializedName("daysBefore")
    private int daysBefore;
    @SerializedName("dosageName")
    private String dosageName;
    @SerializedName("doses")
    private int doses;
    @SerializedName("formType")
    private int formType;
    @SerializedName("gender")
    private String gender;
    @SerializedName("memberId")
    private String memberId;
    @SerializedName("memberName")
    private String memberName;
    /**
     * Kept as the string received; any numeric meaning is left for the caller to parse.
     */
    @SerializedName("packages")
    private String packages;
    @SerializedName("packingMethod")
    private int packingMethod;
    @SerializedName("pharmacyId")
    private int pharmacyId;
    @SerializedName("pharmacyName")
    private String pharmacyName;
    /**
     * Integer wrapper, so a missing "pregnant" key gives null, which is distinct from any number
     * the server sends.
     */
    @SerializedName("pregnant")
    private Integer pregnant;
    @SerializedName("productionRequirements")
    private String productionRequirements;
    @SerializedName("quantityVisible")
    private int quantityVisible;
    @SerializedName("remark")
    private String remark;
    @SerializedName("useMethod")
    private int useMethod;
    /**
     * The JSON key differs from the field name: Gson fills medicines from "mediclines" and writes
     * it back under that same key.
     */
    @SerializedName("mediclines")
    private List<ChinaMedicineBean> medicines;

    public int getDaysBefore() {
        return daysBefore;
    }

    public void setDaysBefore(int daysBefore) {
        this.daysBefore = daysBefore;
    }

    public int getQuantityVisible() {
        return quantityVisible;
    }

    public void setQuantityVisible(int quantityVisible) {
        this.quantityVisible = quantityVisible;
    }

    public Integer getPregnant() {
        return pregnant;
    }

    public void setPregnant(Integer pregnant) {
        this.pregnant = pregnant;
    }



    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public CalculationBean getBill() {
        return bill;
    }

    public void setBill(CalculationBean bill) {
        this.bill = bill;
    }

    public Boolean getChargeable() {
        return chargeable;
    }

    public void setChargeable(Boolean chargeable) {
        this.chargeable = chargeable;
    }

    public String getCheckIds() {
        return checkIds;
    }

    public void setCheckIds(String checkIds) {
        this.checkIds = checkIds;
    }

    public String getCheckResults() {
        return checkResults;
    }

    public void setCheckResults(String checkResults) {
        this.checkResults = checkResults;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Returns the stored wrapper, which may be null; using it in an if condition unboxes it and
     * throws on null.
     */
    public Boolean isDecoctingDesignated() {
        return decoctingDesignated;
    }

    public void setDecoctingDesignated(Boolean decoctingDesignated) {
        this.decoctingDesignated = decoctingDesignated;
    }

    public String getDosageName() {
        return dosageName;
    }

    public void setDosageName(String dosageName) {
        this.dosageName = dosageName;
    }

    public int getDoses() {
        return doses;
    }

    public void setDoses(int doses) {
        this.doses = doses;
    }

    public int getFormType() {
        return formType;
    }

    public void setFormType(int formType) {
        this.formType = formType;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getPackages() {
        return packages;
    }

    public void setPackages(String packages) {
        this.packages = packages;
    }

    public int getPackingMethod() {
        return packingMethod;
    }

    public void setPackingMethod(int packingMethod) {
        this.packingMethod = packingMethod;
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

    public String getProductionRequirements() {
        return productionRequirements;
    }

    public void setProductionRequirements(String productionRequirements) {
        this.productionRequirements = productionRequirements;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getUseMethod() {
        return useMethod;
    }

    public void setUseMethod(int useMethod) {
        this.useMethod = useMethod;
    }

    public List<CmRcdResultsBean> getCmRcdResults() {
        return cmRcdResults;
    }

    public void setCmRcdResults(List<CmRcdResultsBean> cmRcdResults) {
        this.cmRcdResults = cmRcdResults;
    }

    /**
     * Returns the list Gson built, not a copy, so changes to it change this bean; it is null when
     * "mediclines" is missing.
     */
    public List<ChinaMedicineBean> getMedicines() {
        return medicines;
    }

    public void setMedicines(List<ChinaMedicineBean> medicines) {
        this.medicines = medicines;
    }

    /**
     * One entry of the "cmRcdResults" array: a check-id string, its results text and the recipe id
     * it belongs to. All three are strings and are null when their key is absent.
     */
    public static class CmRcdResultsBean {
        @SerializedName("checkIds")
        private String checkIds;
        @SerializedName("checkResults")
        private String checkResults;
        @SerializedName("recipeId")
        private String recipeId;

        public String getCheckIds() {
            return checkIds;
        }

        public void setCheckIds(String checkIds) {
            this.checkIds = checkIds;
        }

        public String getCheckResults() {
            return checkResults;
        }

        public void setCheckResults(String checkResults) {
            this.checkResults = checkResults;
        }

        public String getRecipeId() {
            return recipeId;
        }

        public void setRecipeId(String recipeId) {
            this.recipeId = recipeId;
        }
    }

}
