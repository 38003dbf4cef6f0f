/*
 * Groups one record's ids, creation time and check result with its XufangItem list, its market ids
 * and a list of RecommenDrugBean entries. There are no annotations, so any JSON keys must match
 * the field names exactly. Every accessor reads or replaces a single field.
 */
package io.dcloud.H594625D9.presenter.data;

import io.dcloud.H594625D9.act.westdrug.bean.RecommenDrugBean;

import java.util.List;

/**
 * 描述:续方
 */
public class XufangData {
    /**
     * isExpand is public and also has accessors, so it can change through either path, and both
     * paths see the same value.
     */
    public boolean isExpand;
    private String checkResult;
    private String createtime;
    private boolean isHaveMarket;
    private String medicalId;
    private String mid;
    private String recipeId;
    /**
     * These lists are stored and returned by reference and are null until set, so iterating them
     * needs a null check.
     */
    private List<String> marketIds;
    private List<XufangItem> itemList;
    private List<RecommenDrugBean> recommenList;

    public List<RecommenDrugBean> getRecommenList() {
        return recommenList;
    }

    public void setRecommenList(List<RecommenDrugBean> recommenList) {
        this.recommenList = recommenList;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public String getCheckResult() {
        return checkResult;
    }

    public void setCheckResult(String checkResult) {
        this.checkResult = checkResult;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    /**
     * Because the getter is named isIsHaveMarket and the setter setIsHaveMarket, bean-style
     * introspection sees a property named isHaveMarket. JSON mapping goes by the field name
     * instead.
     */
    public boolean isIsHaveMarket() {
        return isHaveMarket;
    }

    public void setIsHaveMarket(boolean isHaveMarket) {
        this.isHaveMarket = isHaveMarket;
    }

    public String getMedicalId() {
        return medicalId;
    }

    public void setMedicalId(String medicalId) {
        this.medicalId = medicalId;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getRecipeId() {
        return recipeId;
    }

    public void setRecipeId(String recipeId) {
        this.recipeId = recipeId;
    }

    public List<String> getMarketIds() {
        return marketIds;
    }

    public void setMarketIds(List<String> marketIds) {
        this.marketIds = marketIds;
    }

    public List<XufangItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<XufangItem> itemList) {
        this.itemList = itemList;
    }

}
