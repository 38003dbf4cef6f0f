/*
 * Parsed record with medical and recipe ids, a recipe number, an issue time, an amount, a delivery
 * status and a quantity. It is Serializable, so it can go through Java serialization with the
 * values as parsed.
 */
package io.dcloud.H594625D9.di.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DrActivityBean implements Serializable{

    private static final long serialVersionUID = 4793424471647910145L;
    /**
     * Missing int keys give 0, which cannot be told apart from a real 0.
     */
    @SerializedName("medical_id")
    private int medical_id;
    @SerializedName("recipe_id")
    private int recipe_id;
    /**
     * recipe_no and issue_time start as "" so absent keys leave empty strings rather than null.
     */
    @SerializedName("recipe_no")
    private String recipe_no="";
    @SerializedName("issue_time")
    private String issue_time="";
    /**
     * amount is a double, so sums of amounts may carry floating-point rounding.
     */
    @SerializedName("amount")
    private double amount;
    @SerializedName("delivery_status")
    private int delivery_status;
    @SerializedName("quantity")
    private int quantity;

    public int getMedical_id() {
        return medical_id;
    }

    public void setMedical_id(int medical_id) {
        this.medical_id = medical_id;
    }

    public int getRecipe_id() {
        return recipe_id;
    }

    public void setRecipe_id(int recipe_id) {
        this.recipe_id = recipe_id;
    }

    public String getRecipe_no() {
        return recipe_no;
    }

    public void setRecipe_no(String recipe_no) {
        this.recipe_no = recipe_no;
    }

    public String getIssue_time() {
        return issue_time;
    }

    public void setIssue_time(String issue_time) {
        this.issue_time = issue_time;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getDelivery_status() {
        return delivery_status;
    }

    public void setDelivery_status(int delivery_status) {
        this.delivery_status = delivery_status;
    }
}
