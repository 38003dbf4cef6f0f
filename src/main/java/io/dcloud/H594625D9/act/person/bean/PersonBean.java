/*
 * Holds four counts that Gson fills from the JSON keys pay_count, recipe_count, reg_count and
 * zx_count, each kept as a string exactly as the server sent it, with plain getters and setters.
 */
package io.dcloud.H594625D9.act.person.bean;

import com.google.gson.annotations.SerializedName;

public class PersonBean {

    /**
     * The counts are strings, so any number parsing or formatting is left to callers. A key
     * missing from the JSON leaves its field null.
     */
    @SerializedName("pay_count")
    private String payCount;
    @SerializedName("recipe_count")
    private String recipeCount;
    @SerializedName("reg_count")
    private String regCount;
    @SerializedName("zx_count")
    private String zxCount;

    public String getPayCount() {
        return payCount;
    }

    public void setPayCount(String payCount) {
        this.payCount = payCount;
    }

    public String getRecipeCount() {
        return recipeCount;
    }

    public void setRecipeCount(String recipeCount) {
        this.recipeCount = recipeCount;
    }

    public String getRegCount() {
        return regCount;
    }

    public void setRegCount(String regCount) {
        this.regCount = regCount;
    }

    public String getZxCount() {
        return zxCount;
    }

    public void setZxCount(String zxCount) {
        this.zxCount = zxCount;
    }
}
