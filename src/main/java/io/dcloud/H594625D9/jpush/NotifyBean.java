/*
 * Read-only holder of a push notification: an action, the text, a mid, an order id, a recipe id,
 * the recipe's status and pay status, and zx. No setters or constructor are declared, so fields
 * keep their defaults (null or 0) unless filled by reflection.
 */
package io.dcloud.H594625D9.jpush;

public class NotifyBean {
    private String action;
    private int mid;
    private String notifyText;
    private int orderId;
    private int recipeId;
    private String recipePayStatus;
    private String recipeStatus;
    private String zx;

    public String getAction() {
        return action;
    }

    public int getMid() {
        return mid;
    }

    public String getNotifyText() {
        return notifyText;
    }

    public int getOrderId() {
        return orderId;
    }

    public int getRecipeId() {
        return recipeId;
    }

    public String getRecipePayStatus() {
        return recipePayStatus;
    }

    public String getRecipeStatus() {
        return recipeStatus;
    }

    public String getZx() {
        return zx;
    }
}
