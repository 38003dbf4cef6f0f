/*
 * Holds one customer entry parsed by Gson: its id, its name and the diseases under it, each
 * disease a nested bean of id and name.
 */
package io.dcloud.H594625D9.hyphenate.easeui.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A customer group of MasterData/mdCustList with its diseases, offered when recommending a
 * purchase.
 */
public class CustBean {
    @SerializedName("cust_id")
    private int custId;
    @SerializedName("cust_name")
    private String custName;
    /**
     * Stays null when the JSON has no "disease_items" key, so code that iterates it must check for
     * null first.
     */
    @SerializedName("disease_items")
    private List<DiseaseItemsBean> diseaseItems;

    public int getCustId() {
        return custId;
    }

    public String getCustName() {
        return custName;
    }

    public List<DiseaseItemsBean> getDiseaseItems() {
        return diseaseItems;
    }

    public static class DiseaseItemsBean {
        @SerializedName("disease_id")
        private int diseaseId;
        @SerializedName("disease_name")
        private String diseaseName;

        public int getDiseaseId() {
            return diseaseId;
        }

        public String getDiseaseName() {
            return diseaseName;
        }
    }
}
