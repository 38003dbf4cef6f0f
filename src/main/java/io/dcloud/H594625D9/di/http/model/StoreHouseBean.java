/*
 * Holds one warehouse's name and available quantity. The static strings name the keys
 * availableQty, stocks and warehouseName; the two fields carry the same names, and no field here
 * matches stocks.
 */
package io.dcloud.H594625D9.di.http.model;

public class StoreHouseBean {
    public static String key_availableQty = "availableQty";
    public static String key_stocks = "stocks";
    public static String key_warehouseName = "warehouseName";
    private int availableQty;
    private String warehouseName;
    public int getAvailableQty() {
        return availableQty;
    }
    public void setAvailableQty(int availableQty) {
        this.availableQty = availableQty;
    }
    public String getWarehouseName() {
        return warehouseName;
    }
    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }
}
