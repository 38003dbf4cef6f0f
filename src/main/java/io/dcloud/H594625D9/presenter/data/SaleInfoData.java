/*
 * Holds a sale's money, sale count and salesperson name, all as strings. Amounts and counts are
 * kept as the given text, so any number parsing is left to callers.
 */
package io.dcloud.H594625D9.presenter.data;

public class SaleInfoData {
    private String saleMoney;
    private String saleNum;
    private String salerName;

    public String getSaleMoney() {
        return saleMoney;
    }

    public void setSaleMoney(String saleMoney) {
        this.saleMoney = saleMoney;
    }

    public String getSaleNum() {
        return saleNum;
    }

    public void setSaleNum(String saleNum) {
        this.saleNum = saleNum;
    }

    public String getSalerName() {
        return salerName;
    }

    public void setSalerName(String salerName) {
        this.salerName = salerName;
    }
}
