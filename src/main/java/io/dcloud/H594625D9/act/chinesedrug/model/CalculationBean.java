/*
 * Gson holder for a cost breakdown. Every amount is a String, so arithmetic needs parsing first.
 * @SerializedName pins each JSON key, which keeps the mapping even if a field is renamed.
 */
package io.dcloud.H594625D9.act.chinesedrug.model;

import com.google.gson.annotations.SerializedName;


public class CalculationBean {

    @SerializedName("discount")
    private String discount;
    @SerializedName("doctorMaxProfit")
    private String doctorMaxProfit;
    @SerializedName("doctorProfit")
    private String doctorProfit;
    @SerializedName("medicalExpenses")
    private String medicalExpenses;
    @SerializedName("processingFee")
    private String processingFee;
    @SerializedName("totalAmount")
    private String totalAmount;

    public String getDiscount() {
        return discount;
    }

    public String getDoctorMaxProfit() {
        return doctorMaxProfit;
    }

    public String getDoctorProfit() {
        return doctorProfit;
    }

    public String getMedicalExpenses() {
        return medicalExpenses;
    }

    public String getProcessingFee() {
        return processingFee;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    /**
     * This is the only setter, so totalAmount is the one value that can be replaced after parsing.
     */
    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }
}
