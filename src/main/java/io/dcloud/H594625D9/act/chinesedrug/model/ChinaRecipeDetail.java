/*
 * Holds the full detail of one Chinese-medicine prescription as Gson reads it from JSON, each
 * field bound to the key in its @SerializedName, with only plain getters and setters. Besides the
 * prescription itself (diagnosis, doses, pharmacy, packing, and medicines under the key
 * "mediclines"), it carries order and delivery data: logistics company, number and state, plus a
 * list of LogisticeBean entries. It overlaps ChinaInfoRecipeBean but types some shared fields
 * differently: chargeable is a primitive boolean here, memberId an int, and recipeId a long. Among
 * the flag and number fields only decoctingDesignated is a wrapper that can be null.
 */
package io.dcloud.H594625D9.act.chinesedrug.model;

import com.google.gson.annotations.SerializedName;

import io.dcloud.H594625D9.act.chineseorder.bean.LogisticeBean;

import java.util.List;

public class ChinaRecipeDetail {

    @SerializedName("age")
    private int age;
    @SerializedName("allocateDoctor")
    private String allocateDoctor;
    /**
     * Uses the same CalculationBean type as ChinaInfoRecipeBean; null when "bill" is missing.
     */
    @SerializedName("bill")
    private CalculationBean bill;
    @SerializedName("channel")
    private int channel;
    /**
     * Primitive boolean, so an absent or null "chargeable" reads as false; ChinaInfoRecipeBean
     * keeps null for the same key.
     */
    @SerializedName("chargeable")
    private boolean chargeable;
    @SerializedName("checkDoctor")
    private String checkDoctor;
    @SerializedName("checkIds")
    private String checkIds;
    @SerializedName("checkResults")
    private String checkResults;
    @SerializedName("code")
    private String code;
    @SerializedName("createTime")
    private String createTime;
    /**
     * Nullable Boolean, returned as is by isDecoctingDesignated; unboxing a null value throws
     * NullPointerException.
     */
    @SerializedName("decoctingDesignated")
    private Boolean decoctingDesignated;
    /**
     * Primitive, so an absent key means false; read it through isDisused.
     */
    @SerializedName("disused")
    private boolean disused;
    @SerializedName("dosageName")
    private String dosageName;
    @SerializedName("doses")
    private int doses;
    /**
     * Kept as the string received; nothing in this class checks or loads it.
     */
    @SerializedName("efileUrl")
    private String efileUrl;
    @SerializedName("finishTime")
    private String finishTime;
    @SerializedName("formType")
    private int formType;
    @SerializedName("gender")
    private String gender;
    @SerializedName("head")
    private String head;
    /**
     * logisticsCompany, logisticsNo and logisticsState are flat strings that sit beside the
     * logistics list. Each is filled from its own key, independently of the list.
     */
    @SerializedName("logisticsCompany")
    private String logisticsCompany;
    @SerializedName("logisticsNo")
    private String logisticsNo;
    @SerializedName("logisticsState")
    private String logisticsState;
    @SerializedName("medicalId")
    private int medicalId;
    @SerializedName("medicineDoctor")
    private String medicineDoctor;
    /**
     * An int here, whereas ChinaInfoRecipeBean holds memberId as a String, so the id must be
     * converted when copied between the two beans.
     */
    @SerializedName("memberId")
    private int memberId;
    @SerializedName("memberName")
    private String memberName;
    /**
     * Bound to the key exactly as spelled, "orderStuats", and the accessor names follow the same
     * spelling. Changing the annotation string would stop this value from being read.
     */
    @SerializedName("orderStuats")
    private String orderStuats;
    @SerializedName("orderTime")
    private String orderTime;
    @SerializedName("packages")
    private String packages;
    @SerializedName("packingMethod")
    private int packingMethod;
    @SerializedName("pharmacyId")
    private int pharmacyId;
    @SerializedName("pharmacyName")
    private String pharmacyName;
    /**
     * points and pointsSource are strings as received, so any numeric use needs parsing first.
     */
    @SerializedName("points")
    private String points;
    @SerializedName("pointsSource")
    private String pointsSource;
    @SerializedName("productionRequirements")
    private String productionRequirements;
    @SerializedName("recipeDoctor")
    private String recipeDoctor;
    /**
     * A long, unlike the String recipeId in ChinaInfoRecipeBean.CmRcdResultsBean; ids above the
     * int range still fit.
     */
    @SerializedName("recipeId")
    private long recipeId;
    /**
     * remark and remarks are separate keys and separate fields; each is null unless its own key is
     * present.
     */
    @SerializedName("remark")
    private String remark;
    @SerializedName("remarks")
    private String remarks;
    @SerializedName("signTime")
    private String signTime;
    @SerializedName("useMethod")
    private int useMethod;
    /**
     * Primitive int, so a missing "visitId" gives 0.
     */
    @SerializedName("visitId")
    private int visitId;
    @SerializedName("logistics")
    private List<LogisticeBean> logistics;
    /**
     * Filled from "mediclines"; unlike ChinaInfoRecipeBean, this field and its accessors keep that
     * spelling (getMediclines).
     */
    @SerializedName("mediclines")
    private List<ChinaMedicineBean> mediclines;

    public boolean isDisused() {
        return disused;
    }

    public void setDisused(boolean disused) {
        this.disused = disused;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getAllocateDoctor() {
        return allocateDoctor;
    }

    public void setAllocateDoctor(String allocateDoctor) {
        this.allocateDoctor = allocateDoctor;
    }

    public CalculationBean getBill() {
        return bill;
    }

    public void setBill(CalculationBean bill) {
        this.bill = bill;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public boolean isChargeable() {
        return chargeable;
    }

    public void setChargeable(boolean chargeable) {
        this.chargeable = chargeable;
    }

    public String getCheckDoctor() {
        return checkDoctor;
    }

    public void setCheckDoctor(String checkDoctor) {
        this.checkDoctor = checkDoctor;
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

    public String getEfileUrl() {
        return efileUrl;
    }

    public void setEfileUrl(String efileUrl) {
        this.efileUrl = efileUrl;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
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

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getLogisticsCompany() {
        return logisticsCompany;
    }

    public void setLogisticsCompany(String logisticsCompany) {
        this.logisticsCompany = logisticsCompany;
    }

    public String getLogisticsNo() {
        return logisticsNo;
    }

    public void setLogisticsNo(String logisticsNo) {
        this.logisticsNo = logisticsNo;
    }

    public String getLogisticsState() {
        return logisticsState;
    }

    public void setLogisticsState(String logisticsState) {
        this.logisticsState = logisticsState;
    }

    public int getMedicalId() {
        return medicalId;
    }

    public void setMedicalId(int medicalId) {
        this.medicalId = medicalId;
    }

    public String getMedicineDoctor() {
        return medicineDoctor;
    }

    public void setMedicineDoctor(String medicineDoctor) {
        this.medicineDoctor = medicineDoctor;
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

    public String getOrderStuats() {
        return orderStuats;
    }

    public void setOrderStuats(String orderStuats) {
        this.orderStuats = orderStuats;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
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

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getPointsSource() {
        return pointsSource;
    }

    public void setPointsSource(String pointsSource) {
        this.pointsSource = pointsSource;
    }

    public String getProductionRequirements() {
        return productionRequirements;
    }

    public void setProductionRequirements(String productionRequirements) {
        this.productionRequirements = productionRequirements;
    }

    public String getRecipeDoctor() {
        return recipeDoctor;
    }

    public void setRecipeDoctor(String recipeDoctor) {
        this.recipeDoctor = recipeDoctor;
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

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getSignTime() {
        return signTime;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public int getUseMethod() {
        return useMethod;
    }

    public void setUseMethod(int useMethod) {
        this.useMethod = useMethod;
    }

    public int getVisitId() {
        return visitId;
    }

    public void setVisitId(int visitId) {
        this.visitId = visitId;
    }

    /**
     * Returns the list Gson built, not a copy. It is null when the key is missing, so check it
     * before iterating.
     */
    public List<LogisticeBean> getLogistics() {
        return logistics;
    }

    public void setLogistics(List<LogisticeBean> logistics) {
        this.logistics = logistics;
    }

    /**
     * Returns the stored medicine list directly, so a caller that edits it changes this bean; it
     * is null when "mediclines" is absent.
     */
    public List<ChinaMedicineBean> getMediclines() {
        return mediclines;
    }

    public void setMediclines(List<ChinaMedicineBean> mediclines) {
        this.mediclines = mediclines;
    }


}
