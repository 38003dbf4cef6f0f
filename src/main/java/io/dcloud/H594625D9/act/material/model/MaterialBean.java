/*
 * Holds one supplies claim: its status code and tips text, claim number and time, claimant,
 * supplies name, recipient with phone and delivery address, and the list of supplies items, each
 * with a numeric pkid and a name. The bean and its nested SuppliesBean are both Serializable, so
 * the whole claim can be put into an Intent or Bundle; the list set must itself be serializable
 * for that to work.
 */
package io.dcloud.H594625D9.act.material.model;

import java.util.List;
import java.io.Serializable;

public class MaterialBean implements Serializable {
    /**
     * status is an int, so an unset value reads 0; the meaning of each code is not defined here.
     */
    private int status;
    private String tips;
    /**
     * Claim number and time stay strings; no format is checked.
     */
    private String claimNo;
    private String claimTime;
    private String claimant;
    private String suppliesName;
    private String recipient;
    private String recipientTel;
    private String deliveryAddress;
    private List<SuppliesBean> supplies;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getClaimNo() {
        return claimNo;
    }

    public void setClaimNo(String claimNo) {
        this.claimNo = claimNo;
    }

    public String getClaimTime() {
        return claimTime;
    }

    public void setClaimTime(String claimTime) {
        this.claimTime = claimTime;
    }

    public String getClaimant() {
        return claimant;
    }

    public void setClaimant(String claimant) {
        this.claimant = claimant;
    }

    public String getSuppliesName() {
        return suppliesName;
    }

    public void setSuppliesName(String suppliesName) {
        this.suppliesName = suppliesName;
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public String getRecipientTel() {
        return recipientTel;
    }

    public void setRecipientTel(String recipientTel) {
        this.recipientTel = recipientTel;
    }

    public String getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public List<SuppliesBean> getSupplies() {
        return supplies;
    }

    public void setSupplies(List<SuppliesBean> supplies) {
        this.supplies = supplies;
    }

    public static class SuppliesBean implements Serializable {
        /**
         * pkid is a primitive int and reads 0 when never set.
         */
        private int pkid;
        private String name;

        public int getPkid() {
            return pkid;
        }

        public void setPkid(int pkid) {
            this.pkid = pkid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

    }
}
