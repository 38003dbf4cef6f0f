package io.dcloud.H594625D9.act.traditionalrecipe.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A category tree read by Gson. Each category has an id, a name and child categories of the same
 * type, nested to any depth. children stays null when the JSON has no such key.
 */
public class RecipeCategorie {

    @SerializedName("categoryId")
    private int categoryId;
    @SerializedName("name")
    private String name;
    @SerializedName("children")
    private List<RecipeCategorie> children;

    public int getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }

    public List<RecipeCategorie> getChildren() {
        return children;
    }
}
