/*
 * Carries one Chinese-medicine prescription sheet parsed by Gson: patient details, the chosen
 * pharmacy, the recipe's code, id and creation time, the preparation settings and the herb list.
 * Each annotated field is filled straight from the JSON key named beside it, without going through
 * the setters. It shares the preparation fields with ChinaRpBean but adds patient, pharmacy and
 * recipe fields. Unlike ChinaRpBean it does not implement Serializable, so writing it to a Java
 * object stream throws NotSerializableException.
 */
package io.dcloud.H594625D9.act.chinesedrug.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 中药处方单
 */
public class ChinaXufBean {
    /**
     * Age and gender arrive as strings, so any numeric use of age needs parsing by the caller; a
     * missing key leaves null.
     */
    @SerializedName("age")
    private String age;

    @SerializedName("checkIds")
    private String checkIds;

    @SerializedName("checkResults")
    private String checkResults;

    @SerializedName("code")
    private String code; //处方药方编号

    /**
     * Kept as the raw JSON string; nothing here parses it as a date, so its format is whatever the
     * JSON carries.
     */
    @SerializedName("createTime")
    private String createTime; //创建时间

    /**
     * Boxed so a missing key stays null; its getter isDecoctingDesignated returns that Boolean,
     * and using it directly in an if unboxes it and throws NullPointerException when it is null.
     */
    @SerializedName("decoctingDesignated")
    private Boolean decoctingDesignated; //是否统煎

    @SerializedName("dosageName")
    private String dosageName;

    @SerializedName("doses")
    private int doses;

    @SerializedName("formType")
    private int formType;

    @SerializedName("gender")
    private String gender;

    /**
     * Primitive int, so an absent memberId key reads as 0 rather than null.
     */
    @SerializedName("memberId")
    private int memberId;  //处方对应就诊人的ID

    @SerializedName("memberName")
    private String memberName;  //就诊人名字

    @SerializedName("packages")
    private String packages;

    @SerializedName("packingMethod")
    private int packingMethod;

    @SerializedName("pharmacyId")
    private int pharmacyId;  //对应的是选择的医院药房的ID

    @SerializedName("pharmacyName")
    private String pharmacyName;  //医院名称

    @SerializedName("productionRequirements")
    private String productionRequirements;

    /**
     * Declared long while the other ids here are int, so recipe ids above 2147483647 still fit;
     * copying it into an int would need a narrowing cast that drops the high bits.
     */
    @SerializedName("recipeId")
    private long recipeId;  // 处方ID

    @SerializedName("remark")
    private String remark;

    @SerializedName("useMethod")
    private int useMethod;

    /**
     * Bound to the JSON key mediclines, not medicines; the annotation value must match that key
     * exactly, or the list is left null.
     */
    @SerializedName("mediclines")
        private List<ChinaMedicineBean> medicines;  //中药列表

    public ChinaXufBean() {
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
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

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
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

    public long getRecipeId() {
        return recipeId;
    }

    public void setRecipeId(long recipeId) {
        this.recipeId = recipeId;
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

    public List<ChinaMedicineBean> getMedicines() {
        return medicines;
    }

    public void setMedicines(List<ChinaMedicineBean> medicines) {
        this.medicines = medicines;
    }
}
