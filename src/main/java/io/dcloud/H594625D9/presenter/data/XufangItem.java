/*
 * Describes one entry of XufangData.itemList: drug codes and names, quantities, a price kept as
 * text, promotion values, a split-order flag and a list of StoreHouseBean stock entries. Nothing
 * here computes or validates anything, and each accessor reads or replaces one field. Several
 * fields are declared after their accessors, which Java allows and which has no effect on
 * behavior.
 */
package io.dcloud.H594625D9.presenter.data;

import io.dcloud.H594625D9.di.http.model.StoreHouseBean;

import java.util.List;

/**
 * No constructor is declared, so the implicit one leaves the ints at 0, the boolean false, and the
 * lists and most Strings null. The two warehouse names are the exception and start non-null.
 */
public class XufangItem {

    private int status;
    private String warehouseName = "";//所属商家
    private String yfWarehouseName = "";//所属仓库
    private String drug_code;
    private String drug_name;
    private String common_name;
    /**
     * qty and availableQty are independent ints, and nothing in this class relates one to the
     * other.
     */
    private int qty;
    private String standard;
    private int availableQty;

    public List<StoreHouseBean> getStocks() {
        return stocks;
    }

    public void setStocks(List<StoreHouseBean> stocks) {
        this.stocks = stocks;
    }

    /**
     * Stock entries from the http model package. The list is stored by reference and is null until
     * set.
     */
    private List<StoreHouseBean>stocks;

    public boolean isSplitOrder() {
        return isSplitOrder;
    }

    public void setSplitOrder(boolean splitOrder) {
        isSplitOrder = splitOrder;
    }

    /**
     * The field is declared after its accessors. The isSplitOrder getter and setSplitOrder setter
     * follow the bean pattern for a boolean property named splitOrder.
     */
    private boolean isSplitOrder ;



    public String getWarehouseName() {
        return warehouseName;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }

    public void setYfWarehouseName(String yfWarehouseName) {
        this.yfWarehouseName = yfWarehouseName;
    }

    public void setAvailableQty_B(int availableQty_B) {
        this.availableQty_B = availableQty_B;
    }

    /**
     * availableQty_B is a separate field from availableQty, so setting one leaves the other
     * unchanged.
     */
    private int availableQty_B;

    /**
     * promotionId and promotionClass are Strings, while promotionNum is an int, so an unset
     * promotionNum reads as 0 rather than null.
     */
    private String promotionId;
    private int promotionNum;
    private String promotionClass;

    public String getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public int getPromotionNum() {
        return promotionNum;
    }

    public void setPromotionNum(int promotionNum) {
        this.promotionNum = promotionNum;
    }

    public String getPromotionClass() {
        return promotionClass;
    }

    public void setPromotionClass(String promotionClass) {
        this.promotionClass = promotionClass;
    }

    /**
     * The price is held as a String, so its text form is kept as received and any arithmetic needs
     * parsing by the caller.
     */
    private String price;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDrug_code() {
        return drug_code;
    }

    public void setDrug_code(String drug_code) {
        this.drug_code = drug_code;
    }

    public String getDrug_name() {
        return drug_name;
    }

    public void setDrug_name(String drug_name) {
        this.drug_name = drug_name;
    }

    public String getCommon_name() {
        return common_name;
    }

    public void setCommon_name(String common_name) {
        this.common_name = common_name;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public int getAvailableQty() {
        return availableQty;
    }

    public void setAvailableQty(int availableQty) {
        this.availableQty = availableQty;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
