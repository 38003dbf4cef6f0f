/*
 * Describes one medicine in a Chinese-medicine prescription as read by Gson, with plain accessors
 * and no logic. It implements Serializable, so an instance can be put into a Bundle or Intent as a
 * Java-serialised object, together with its nested replaces list of the same type. Most fields are
 * bound to server keys through @SerializedName. The select flag has no annotation, so Gson maps it
 * under its own field name.
 */
package io.dcloud.H594625D9.act.chinesedrug.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ChinaMedicineBean implements Serializable {

    private boolean select;
    @SerializedName("decoctingMethods")
    private String decoctingMethods;
    @SerializedName("conflictIds")
    private String conflictIds;
    @SerializedName("maxDosage")
    private String maxDosage;
    @SerializedName("standard")
    private String standard;
    @SerializedName("dosageUnit")
    private String dosageUnit;
    @SerializedName("medicineId")
    private int medicineId;
    @SerializedName("medicineName")
    private String medicineName;
    /**
     * price, maxDosage, capacity and equalPieceQuantity are strings, not numbers. Doing arithmetic
     * on them needs parsing and a null check, since an absent key leaves null.
     */
    @SerializedName("price")
    private String price;
    @SerializedName("quantity")
    private int quantity;
    @SerializedName("type")
    private int type;
    /**
     * An int rather than a boolean; an absent key gives 0.
     */
    @SerializedName("disabled")
    private int disabled;
    @SerializedName("mappedCode")
    private String mappedCode;
    @SerializedName("capacity")
    private String capacity;
    @SerializedName("equalPieceQuantity")
    private String equalPieceQuantity;
    @SerializedName("saleUnit")
    private String saleUnit;
    @SerializedName("producer")
    private String producer;
    /**
     * Holds beans of this same type, so each replacement can carry its own replaces list. It is
     * null when the key is missing. Serialising a bean writes the whole nested list with it.
     */
    @SerializedName("replaces")
    private List<ChinaMedicineBean> replaces;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getDecoctingMethods() {
        return decoctingMethods;
    }

    public void setDecoctingMethods(String decoctingMethods) {
        this.decoctingMethods = decoctingMethods;
    }

    public String getConflictIds() {
        return conflictIds;
    }

    public void setConflictIds(String conflictIds) {
        this.conflictIds = conflictIds;
    }

    public String getMaxDosage() {
        return maxDosage;
    }

    public void setMaxDosage(String maxDosage) {
        this.maxDosage = maxDosage;
    }

    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public String getDosageUnit() {
        return dosageUnit;
    }

    public void setDosageUnit(String dosageUnit) {
        this.dosageUnit = dosageUnit;
    }

    public int getMedicineId() {
        return medicineId;
    }

    public void setMedicineId(int medicineId) {
        this.medicineId = medicineId;
    }

    public String getMedicineName() {
        return medicineName;
    }

    public void setMedicineName(String medicineName) {
        this.medicineName = medicineName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDisabled() {
        return disabled;
    }

    public void setDisabled(int disabled) {
        this.disabled = disabled;
    }

    public String getMappedCode() {
        return mappedCode;
    }

    public void setMappedCode(String mappedCode) {
        this.mappedCode = mappedCode;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public String getEqualPieceQuantity() {
        return equalPieceQuantity;
    }

    public void setEqualPieceQuantity(String equalPieceQuantity) {
        this.equalPieceQuantity = equalPieceQuantity;
    }

    public String getSaleUnit() {
        return saleUnit;
    }

    public void setSaleUnit(String saleUnit) {
        this.saleUnit = saleUnit;
    }

    public String getProducer() {
        return producer;
    }

    public void setProducer(String producer) {
        this.producer = producer;
    }

    public List<ChinaMedicineBean> getReplaces() {
        return replaces;
    }

    public void setReplaces(List<ChinaMedicineBean> replaces) {
        this.replaces = replaces;
    }

}
