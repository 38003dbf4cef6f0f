/*
 * Holds a recipe id and an int sent flag that Gson reads from the "recipeId" and "sended" JSON
 * keys; a missing key leaves its field at zero.
 */
package io.dcloud.H594625D9.act.question.bean;

import com.google.gson.annotations.SerializedName;

public class PatientXuDrugBean {

    @SerializedName("recipeId")
    private long recipeId;
    @SerializedName("sended")
    private int sended;

    public long getRecipeId() {
        return recipeId;
    }

    public void setRecipeId(long recipeId) {
        this.recipeId = recipeId;
    }

    public int getSended() {
        return sended;
    }

    public void setSended(int sended) {
        this.sended = sended;
    }
}
