/*
 * Models one check item in a follow-up schedule, where the server fills either the item pair
 * (itemId, itemName) or the check pair (checkId, checkName). Each getter in a pair prefers its own
 * field, falls back to its partner, and returns "" when both are empty. For example, JSON with
 * only checkId "A" gives "A" from both getItemId and getCheckId. The sent and market flags carry
 * no SerializedName and are read under their field names.
 */
package io.dcloud.H594625D9.act.followup.model;

import com.google.gson.annotations.SerializedName;

import io.dcloud.H594625D9.utils.StringUtil;

import java.io.Serializable;

public class SheetBean implements Serializable {
    @SerializedName("itemId")
    private String itemId;
    @SerializedName("itemName")
    private String itemName;
    @SerializedName("checkId")
    private String checkId;
    @SerializedName("checkName")
    private String checkName;
    @SerializedName("finished")
    private boolean finished;
    /**
     * Unlike finished, these two flags are not annotated, so Gson maps them by their field names.
     */
    private boolean sent;
    private boolean market;

    public boolean isMarket() {
        return market;
    }

    public void setMarket(boolean market) {
        this.market = market;
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    public String getItemId() {
        // Falls back to checkId when itemId is empty. Calling setItemId(null) therefore does not
        // blank this getter while a checkId is present.
        if (!StringUtil.isEmpty(itemId)) {
            return itemId;
        } else if (!StringUtil.isEmpty(checkId)) {
            return checkId;
        } else {
            return "";
        }

    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        // Mirrors getItemId: uses itemName, then checkName, then "", so a name is shown whichever
        // of the two JSON keys the server sent.
        if (!StringUtil.isEmpty(itemName)) {
            return itemName;
        } else if (!StringUtil.isEmpty(checkName)) {
            return checkName;
        } else {
            return "";
        }
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getCheckId() {
        // Reverse order of getItemId: checkId wins when both are set. If itemId is "1" and checkId
        // is "2", getItemId returns "1" and getCheckId returns "2".
        if (!StringUtil.isEmpty(checkId)) {
            return checkId;
        } else if (!StringUtil.isEmpty(itemId)) {
            return itemId;
        } else {
            return "";
        }

    }

    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }

    public String getCheckName() {
        // checkName first, then itemName, then "", which keeps the two name getters symmetric with
        // the two id getters.
        if (!StringUtil.isEmpty(checkName)) {
            return checkName;
        } else if (!StringUtil.isEmpty(itemName)) {
            return itemName;
        } else {
            return "";
        }
    }

    public void setCheckName(String checkName) {
        this.checkName = checkName;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
