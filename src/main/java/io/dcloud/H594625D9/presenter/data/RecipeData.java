/*
 * Prescription record that combines patient details, the names of the doctors recorded on it,
 * charge and channel values, diagnoses, recommended drugs, drug lines, RecipeItem entries and
 * market entries. Fields and accessors are interleaved, but every setter stores its argument as
 * given. Eight getters (name, gender, region, rcd_result2 and the four *_drname fields) swap a
 * value that StringUtil.isEmpty flags for "", so display code can use them directly; the others,
 * including code, createTime and efileUrl, can return null.
 */
package io.dcloud.H594625D9.presenter.data;

import io.dcloud.H594625D9.act.market.bean.Markets;
import io.dcloud.H594625D9.act.westdrug.bean.RecommenDrugBean;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.List;

public class RecipeData {
    private String code;
    private String createTime;
    /**
     * chargeable, daysBefore, money, channel and current_check_id are ints, so each reads 0 until
     * set.
     */
    private int chargeable;

    private String date;
    private String efileUrl; //文件
    private int daysBefore; //几天前

    private String name; //患者姓名

    public boolean isDisused() {
        return disused;
    }

    public void setDisused(boolean disused) {
        this.disused = disused;
    }

    /**
     * disused and bought are declared after their accessors; both start false, so a recipe reads
     * as neither expired nor bought until they are set.
     */
    private boolean disused; //在线开方过期

    public boolean isBought() {
        return bought;
    }

    public void setBought(boolean bought) {
        this.bought = bought;
    }

    private boolean bought; //是否购买过


    /**
     * Package-private, unlike the other fields, so classes in this package can use it without the
     * accessors; RecipeItem has the same field.
     */
    List<Integer> idsDgList;
    /**
     * Diagnoses exist both here and on each RecipeItem; this class does not keep them in step, so
     * callers must choose which level they read.
     */
    private List<MedicalDiseaseData> diagnosis;

    private List<RecommenDrugBean> recommenList;
    private String gender; //患者性别
    private String rcd_result2;
    private int age;
    private String region;

    public int getDaysBefore() {
        return daysBefore;
    }

    public void setDaysBefore(int daysBefore) {
        this.daysBefore = daysBefore;
    }

    public int getChargeable() {
        return chargeable;
    }

    public void setChargeable(int chargeable) {
        this.chargeable = chargeable;
    }

    public List<MedicalDiseaseData> getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(List<MedicalDiseaseData> diagnosis) {
        this.diagnosis = diagnosis;
    }

    public List<Integer> getIdsDgList() {
        return idsDgList;
    }

    public void setIdsDgList(List<Integer> idsDgList) {
        this.idsDgList = idsDgList;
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

    /**
     * Per-prescription entries, held by reference and null until set.
     */
    private List<RecipeItem> itemList; //处方信息

    public List<RecipeItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<RecipeItem> itemList) {
        this.itemList = itemList;
    }


    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getEfileUrl() {
        return efileUrl;
    }

    public void setEfileUrl(String efileUrl) {
        this.efileUrl = efileUrl;
    }

    /**
     * Returns "" for a name that StringUtil.isEmpty flags; setName still stores a null or empty
     * value as given.
     */
    public String getName() {
        return StringUtil.isEmpty(name) ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<RecommenDrugBean> getRecommenList() {
        return recommenList;
    }

    public void setRecommenList(List<RecommenDrugBean> recommenList) {
        this.recommenList = recommenList;
    }

    public String getGender() {
        return StringUtil.isEmpty(gender) ? "" : gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getRegion() {
        return StringUtil.isEmpty(region) ? "" : region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRcd_result2() {
        return StringUtil.isEmpty(rcd_result2) ? "" : rcd_result2;
    }

    public void setRcd_result2(String rcd_result2) {
        this.rcd_result2 = rcd_result2;
    }

    /**
     * drugList is separate from itemList and recommenList; each list is set and read on its own.
     */
    private List<DrugData> drugList;

    public List<DrugData> getDrugList() {
        return drugList;
    }

    public void setDrugList(List<DrugData> drugList) {
        this.drugList = drugList;
    }

    private String recipe_drname;
    private String check_drname; //审核的医师
    private String allocate_drname; //调配的医师
    private String medicine_drname; //发药的医师
    /**
     * money is a primitive int whose unit this class does not define; it is returned unchanged.
     */
    private int money;
    private int channel;
    private int current_check_id;
    /**
     * The current check is split into an int id and a string result, and nothing here ties one to
     * the other; RecipeItem keeps a similar checkId/checkResult pair.
     */
    private String current_check_result;
    private String patientId;

    public String getRecipe_drname() {
        // Same "" fallback as the other name getters; the setter keeps the raw value.
        return StringUtil.isEmpty(recipe_drname) ? "" : recipe_drname;
    }

    public void setRecipe_drname(String recipe_drname) {
        this.recipe_drname = recipe_drname;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getCheck_drname() {
        return StringUtil.isEmpty(check_drname) ? "" : check_drname;
    }

    public void setCheck_drname(String check_drname) {
        this.check_drname = check_drname;
    }

    public String getAllocate_drname() {
        return StringUtil.isEmpty(allocate_drname) ? "" : allocate_drname;
    }

    public void setAllocate_drname(String allocate_drname) {
        this.allocate_drname = allocate_drname;
    }

    public String getMedicine_drname() {
        return StringUtil.isEmpty(medicine_drname) ? "" : medicine_drname;
    }

    public void setMedicine_drname(String medicine_drname) {
        this.medicine_drname = medicine_drname;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }


    public int getCurrent_check_id() {
        return current_check_id;
    }

    public void setCurrent_check_id(int current_check_id) {
        this.current_check_id = current_check_id;
    }

    public String getCurrent_check_result() {
        return current_check_result;
    }

    public void setCurrent_check_result(String current_check_result) {
        this.current_check_result = current_check_result;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    /*******
     * 处方市场字段
     **********/
    private List<Markets> marketList;

    /**
     * Market entries sit on the same object as the prescription fields; the list is null until set
     * and returned by reference.
     */
    public List<Markets> getMarketList() {
        return marketList;
    }

    public void setMarketList(List<Markets> marketList) {
        this.marketList = marketList;
    }
}
