/*
 * Holds the points summary for one account: permission flags, balances, this-month and last-month
 * totals, a clear-request time, and the list of PointItem rows. All values, including numbers and
 * the permission flags, are kept as strings, so any arithmetic or comparison happens in callers.
 * Every accessor stores or returns its field unchanged.
 */
package io.dcloud.H594625D9.presenter.data;

import java.util.List;

public class PointData {

    /**
     * The flag is kept as text, so callers comparing it must compare strings such as "1", not
     * ints.
     */
    private String allowDelete;//1 该用户有权删除积分,0用户无权删除积分
    private String allowQuery;

    private String integralBalancep;//账号
    private String presentIntegral;//当前可用积分
    /**
     * Held by reference and null until set; the getter hands back the same list, so edits to it
     * show up here.
     */
    private List<PointItem> itemList;
    private String ztIntegral;//直推积分
    /**
     * The field name is capitalised, so setAvailableIntegral can assign it without this. because
     * the lowercase parameter does not shadow it.
     */
    private String AvailableIntegral;//可用积分
    private String currentTime;
    /**
     * The four month fields come in this-month and last-month pairs with matching suffixes; each
     * is a separate string and nothing in this class links them.
     */
    private String lastMonthKy;
    private String lastMonthZt;
    private String thisMonthKy;
    private String thisMonthZt;
    private String deleteTime;//请求清除时间

    public String getDeleteTime() {
        return deleteTime;
    }

    public void setDeleteTime(String deleteTime) {
        this.deleteTime = deleteTime;
    }

    public String getAllowDelete() {
        return allowDelete;
    }

    public void setAllowDelete(String allowDelete) {
        this.allowDelete = allowDelete;
    }

    public String getAllowQuery() {
        return allowQuery;
    }

    public void setAllowQuery(String allowQuery) {
        this.allowQuery = allowQuery;
    }

    public String getIntegralBalancep() {
        return integralBalancep;
    }

    public void setIntegralBalancep(String integralBalancep) {
        this.integralBalancep = integralBalancep;
    }

    public String getPresentIntegral() {
        return presentIntegral;
    }

    public void setPresentIntegral(String presentIntegral) {
        this.presentIntegral = presentIntegral;
    }

    public List<PointItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<PointItem> itemList) {
        this.itemList = itemList;
    }

    public String getZtIntegral() {
        return ztIntegral;
    }

    public void setZtIntegral(String ztIntegral) {
        this.ztIntegral = ztIntegral;
    }

    public String getAvailableIntegral() {
        return AvailableIntegral;
    }

    public void setAvailableIntegral(String availableIntegral) {
        AvailableIntegral = availableIntegral;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public String getLastMonthKy() {
        return lastMonthKy;
    }

    public void setLastMonthKy(String lastMonthKy) {
        this.lastMonthKy = lastMonthKy;
    }

    public String getLastMonthZt() {
        return lastMonthZt;
    }

    public void setLastMonthZt(String lastMonthZt) {
        this.lastMonthZt = lastMonthZt;
    }

    public String getThisMonthKy() {
        return thisMonthKy;
    }

    public void setThisMonthKy(String thisMonthKy) {
        this.thisMonthKy = thisMonthKy;
    }

    public String getThisMonthZt() {
        return thisMonthZt;
    }

    public void setThisMonthZt(String thisMonthZt) {
        this.thisMonthZt = thisMonthZt;
    }
}
