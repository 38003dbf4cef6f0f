/*
 * Describes one prescription's detail as filled by Gson. The @SerializedName keys map JSON onto
 * fields, including snake_case keys such as patient_name onto camelCase fields. It carries
 * creation, prescription and finish times, a status, a total price, a check result and patient
 * data. It also holds a list of drug lines (CfDrugsBean) and a list of DeliveryListBean entries.
 * Getters and setters do no conversion or checks, so values come back exactly as Gson or a caller
 * stored them.
 */
package io.dcloud.H594625D9.act.index.model;

import com.google.gson.annotations.SerializedName;

import io.dcloud.H594625D9.act.genetest.bean.DeliveryListBean;

import java.util.List;

/**
 * 处方明细
 */

public class MedicatinDetailBean {

    /**
     * The annotation, not the field name, decides which JSON key is read. A field can therefore be
     * renamed freely as long as its annotation stays.
     */
    @SerializedName("createTime")
    private String createTime;
    @SerializedName("cfCheckResult")
    private String cfCheckResult;
    @SerializedName("cfCreateTime")
    private String cfCreateTime;
    /**
     * Times and the total price stay as raw JSON strings, so callers must parse them before
     * comparing or adding.
     */
    @SerializedName("cfTotalPrice")
    private String cfTotalPrice;
    @SerializedName("finishTime")
    private String finishTime;
    @SerializedName("head")
    private String head;
    @SerializedName("mainOrderStuats")
    private String mainOrderStuats;
    /**
     * This is a primitive int, so a record without patient_age reads as 0 rather than null.
     */
    @SerializedName("patient_age")
    private int patientAge;
    @SerializedName("patient_gender")
    private String patientGender;
    @SerializedName("patient_name")
    private String patientName;

    /**
     * Both lists stay null, not empty, when the JSON lacks the key, so callers should check before
     * iterating.
     */
    @SerializedName("cfDrugs")
    private List<CfDrugsBean> cfDrugs;

    @SerializedName("deliveryList")
    private List<DeliveryListBean> deliveryList;

    public String getCfCheckResult() {
        return cfCheckResult;
    }

    public void setCfCheckResult(String cfCheckResult) {
        this.cfCheckResult = cfCheckResult;
    }

    public String getCfCreateTime() {
        return cfCreateTime;
    }

    public void setCfCreateTime(String cfCreateTime) {
        this.cfCreateTime = cfCreateTime;
    }

    public String getCfTotalPrice() {
        return cfTotalPrice;
    }

    public void setCfTotalPrice(String cfTotalPrice) {
        this.cfTotalPrice = cfTotalPrice;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getMainOrderStuats() {
        return mainOrderStuats;
    }

    public void setMainOrderStuats(String mainOrderStuats) {
        this.mainOrderStuats = mainOrderStuats;
    }

    public int getPatientAge() {
        return patientAge;
    }

    public void setPatientAge(int patientAge) {
        this.patientAge = patientAge;
    }

    public String getPatientGender() {
        return patientGender;
    }

    public void setPatientGender(String patientGender) {
        this.patientGender = patientGender;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }


    /**
     * Returns the stored list object itself, so edits made through it change this bean.
     */
    public List<CfDrugsBean> getCfDrugs() {
        return cfDrugs;
    }

    public void setCfDrugs(List<CfDrugsBean> cfDrugs) {
        this.cfDrugs = cfDrugs;
    }



    public List<DeliveryListBean> getDeliveryList() {
        return deliveryList;
    }

    public void setDeliveryList(List<DeliveryListBean> deliveryList) {
        this.deliveryList = deliveryList;
    }

    /**
     * Static so Gson can build it without an outer instance. Each instance is one drug line of the
     * prescription.
     */
    public static class CfDrugsBean {
        @SerializedName("buyRemark")
        private String buyRemark;
        @SerializedName("commonName")
        private String commonName;
        @SerializedName("drugId")
        private String drugId;
        /**
         * drug_name maps to drugName, and commonName is a separate key holding its own value.
         */
        @SerializedName("drug_name")
        private String drugName;
        /**
         * price and qty are Strings like every field here, so arithmetic needs parsing first, and
         * a missing key leaves null.
         */
        @SerializedName("price")
        private String price;
        @SerializedName("qty")
        private String qty;
        @SerializedName("six_rate")
        private String sixRate;
        @SerializedName("standard")
        private String standard;
        @SerializedName("useTypeNum")
        private String useTypeNum;

        public String getBuyRemark() {
            return buyRemark;
        }

        public void setBuyRemark(String buyRemark) {
            this.buyRemark = buyRemark;
        }

        public String getCommonName() {
            return commonName;
        }

        public void setCommonName(String commonName) {
            this.commonName = commonName;
        }

        public String getDrugId() {
            return drugId;
        }

        public void setDrugId(String drugId) {
            this.drugId = drugId;
        }

        public String getDrugName() {
            return drugName;
        }

        public void setDrugName(String drugName) {
            this.drugName = drugName;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getQty() {
            return qty;
        }

        public void setQty(String qty) {
            this.qty = qty;
        }

        public String getSixRate() {
            return sixRate;
        }

        public void setSixRate(String sixRate) {
            this.sixRate = sixRate;
        }

        public String getStandard() {
            return standard;
        }

        public void setStandard(String standard) {
            this.standard = standard;
        }

        public String getUseTypeNum() {
            return useTypeNum;
        }

        public void setUseTypeNum(String useTypeNum) {
            this.useTypeNum = useTypeNum;
        }
    }

}
