/*
 * Plain data holder that pairs a drug name with the name of its stock. Both values start null
 * until set.
 */
package io.dcloud.H594625D9.act.index.model;

/**
 * 药品名称及其库存名称
 */

public class DiffStocksBean {

    private String drugName;
    private String stockName;


    public String getDrugName() {
        return drugName;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }
}
