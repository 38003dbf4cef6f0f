/*
 * Holds one saved Chinese-medicine prescription as Gson builds it from JSON, with its herb list
 * and two extra flags, isExpand and select, that carry no annotation. Gson fills each annotated
 * field straight from the JSON key named in its annotation, so the getters and setters only matter
 * to code that reads or edits the object afterwards. Being Serializable lets a whole instance,
 * list included, be passed as one value, which needs the list and its elements to be serializable
 * too.
 */
package io.dcloud.H594625D9.act.chinesedrug.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 常用中药处方列表
 */
public class ChinaRpBean implements Serializable {
    @SerializedName("checkIds")
    private String checkIds;

    @SerializedName("checkResults")
    private String checkResults;

    /**
     * Left at 0 when the key is missing from the JSON, because the field is a primitive int; the
     * same holds for doses, formType, packingMethod and useMethod.
     */
    @SerializedName("commonRecipeId")
    private int commonRecipeId;// 常用中药处方id

    @SerializedName("dosageName")
    private String dosageName;

    @SerializedName("doses")
    private int doses;

    @SerializedName("formType")
    private int formType;

    @SerializedName("packages")
    private String packages;

    @SerializedName("packingMethod")
    private int packingMethod;

    @SerializedName("productionRequirements")
    private String productionRequirements;

    @SerializedName("remark")
    private String remark;

    @SerializedName("setTop")
    private boolean setTop;

    @SerializedName("useMethod")
    private int useMethod;

    /**
     * The JSON key is mediclines while the field is medicines; the annotation value must match the
     * incoming key exactly, or the list stays null after parsing.
     */
    @SerializedName("mediclines")
    private List<ChinaMedicineBean> medicines;

    /**
     * A Boolean rather than boolean, so a missing key leaves null, which is distinct from false; a
     * caller that unboxes the getter's result must handle null first.
     */
    @SerializedName("decoctingDesignated")
    private Boolean decoctingDesignated;

    /**
     * Has no annotation, so by Gson's default naming it is read and written under its own field
     * name, isExpand; it defaults to false like select below.
     */
    private boolean isExpand;

    private boolean select; // 是否选

    public ChinaRpBean() {
    }

    public Boolean getDecoctingDesignated() {
        return decoctingDesignated;
    }

    public void setDecoctingDesignated(Boolean decoctingDesignated) {
        this.decoctingDesignated = decoctingDesignated;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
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

    public int getCommonRecipeId() {
        return commonRecipeId;
    }

    public void setCommonRecipeId(int commonRecipeId) {
        this.commonRecipeId = commonRecipeId;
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

    public boolean isSetTop() {
        return setTop;
    }

    public void setSetTop(boolean setTop) {
        this.setTop = setTop;
    }

    public int getUseMethod() {
        return useMethod;
    }

    public void setUseMethod(int useMethod) {
        this.useMethod = useMethod;
    }

    /**
     * Returns the stored reference rather than a copy, so changes made through it alter this bean;
     * it is null when the key was absent.
     */
    public List<ChinaMedicineBean> getMedicines() {
        return medicines;
    }

    public void setMedicines(List<ChinaMedicineBean> medicines) {
        this.medicines = medicines;
    }
}
