/*
 * Drug entry parsed from JSON, with code, names, standard, dosage unit, quantity and form type.
 * Only getQty changes a value: it substitutes a default quantity when the stored one is empty.
 */
package io.dcloud.H594625D9.di.http.model;

import com.google.gson.annotations.SerializedName;

import io.dcloud.H594625D9.utils.StringUtil;

import java.io.Serializable;

public class DrugsBean implements Serializable{

    @SerializedName("drug_code")
    private String drugCode;
    @SerializedName("drug_name")
    private String drugName;
    @SerializedName("commoname")
    private String commoname;
    @SerializedName("standard")
    private String standard;
    @SerializedName("dosage_unit")
    private String dosage_unit;

    @SerializedName("qty")
    private String qty;

    /**
     * No annotation, so Gson uses the field name "form_type" as the JSON key.
     */
    private String form_type;

    public String getForm_type() {
        return form_type;
    }

    public void setForm_type(String form_type) {
        this.form_type = form_type;
    }

    public String getDrugCode() {
        return drugCode;
    }

    public void setDrugCode(String drugCode) {
        this.drugCode = drugCode;
    }

    public String getDrugName() {
        return drugName;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public String getCommoname() {
        return commoname;
    }

    public void setCommoname(String commoname) {
        this.commoname = commoname;
    }

    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    // Falls back to "1" when no quantity is set
    public String getQty() {
        // The field itself is not changed, so Gson, which writes fields rather than calling
        // getters, serializes the stored qty and not the "1".
        return StringUtil.isEmpty(qty) ? "1" : qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }


    /**
     * Read-only from Java: there is no setter, so only parsing fills this field.
     */
    public String getDosage_unit() {
        return dosage_unit;
    }

}
