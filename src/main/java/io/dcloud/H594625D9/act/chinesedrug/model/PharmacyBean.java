/*
 * Gson holder for a formType and its list of pharmacies, each with an id, a name, a description
 * and a star count. All fields are read-only.
 */
package io.dcloud.H594625D9.act.chinesedrug.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PharmacyBean {

    @SerializedName("formType")
    private int formType;
    @SerializedName("pharmacies")
    private List<PharmaciesBean> pharmacies;

    public int getFormType() {
        return formType;
    }

    public List<PharmaciesBean> getPharmacies() {
        return pharmacies;
    }

    /**
     * Static, so Gson can build each list element on its own.
     */
    public static class PharmaciesBean {
        /**
         * The id is a long, so callers that store it in an int would lose values.
         */
        @SerializedName("pharmacyId")
        private long pharmacyId;
        @SerializedName("pharmacyName")
        private String pharmacyName;
        @SerializedName("description")
        private String description;
        /**
         * Stars is a plain int, and this class enforces no range on it.
         */
        @SerializedName("stars")
        private int stars;

        public long getPharmacyId() {
            return pharmacyId;
        }

        public String getPharmacyName() {
            return pharmacyName;
        }

        public String getDescription() {
            return description;
        }

        public int getStars() {
            return stars;
        }
    }
}
