package io.dcloud.H594625D9.act.followup.bean;

import java.io.Serializable;

public class CheckItemBean implements Serializable {
    private String itemId;
    private String itemName;
    private boolean market;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public boolean isMarket() {
        return market;
    }

    public void setMarket(boolean market) {
        this.market = market;
    }

}
