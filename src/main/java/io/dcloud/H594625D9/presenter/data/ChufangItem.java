/*
 * Bean of one drug line: names, code, quantity, spec, status, price, stock counts, warehouse names
 * and a list of StoreHouseBean stocks. Only the names, code, quantity, spec and status have
 * getters; the other fields are set-only.
 */
package io.dcloud.H594625D9.presenter.data;

import io.dcloud.H594625D9.di.http.model.StoreHouseBean;
import java.util.List;

public class ChufangItem {
    private String common_name;
    private String drug_code;
    private String drug_name;
    /**
     * qty is a String while availableQty and availableQty_B are ints, so comparing them needs a
     * parse first.
     */
    private String qty;
    private String spec;
    private int status;
    private int availableQty;
    private int availableQty_B;
    /**
     * price is also kept as a String, so it must be parsed before any arithmetic.
     */
    private String price;
    private boolean splitOrder;
    private String standard;
    /**
     * Null until setStocks is called.
     */
    private List<StoreHouseBean> stocks;
    private String warehouseName;
    private String yfWarehouseName;

    public String getCommon_name() {
        return common_name;
    }

    public void setCommon_name(String common_name) {
        this.common_name = common_name;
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

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setAvailableQty(int availableQty) {
        this.availableQty = availableQty;
    }

    public void setAvailableQty_B(int availableQty_B) {
        this.availableQty_B = availableQty_B;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSplitOrder(boolean splitOrder) {
        this.splitOrder = splitOrder;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public void setStocks(List<StoreHouseBean> stocks) {
        this.stocks = stocks;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }

    public void setYfWarehouseName(String yfWarehouseName) {
        this.yfWarehouseName = yfWarehouseName;
    }
}
