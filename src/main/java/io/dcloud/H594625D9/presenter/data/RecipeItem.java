/*
 * One prescription entry inside RecipeData's itemList: its recipe and check ids, the check result
 * and its diagnoses. Accessors only store and return values, so ids read 0 and the lists and text
 * read null until set.
 */
package io.dcloud.H594625D9.presenter.data;

import java.util.List;

public class RecipeItem {
    public RecipeItem() {
    }

    private int recipeId;
    private int checkId;
    private String checkResult;
    /**
     * Package-private, so same-package code can reach it without getIdsDgList; it holds boxed
     * Integers, so entries can be null.
     */
    List<Integer> idsDgList;
    private List<MedicalDiseaseData> diagnosis;

    public List<MedicalDiseaseData> getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(List<MedicalDiseaseData> diagnosis) {
        this.diagnosis = diagnosis;
    }

    public List<Integer> getIdsDgList() {
        return idsDgList;
    }

    public void setIdsDgList(List<Integer> idsDgList) {
        this.idsDgList = idsDgList;
    }

    public int getRecipeId() {
        return recipeId;
    }

    public void setRecipeId(int recipeId) {
        this.recipeId = recipeId;
    }

    public int getCheckId() {
        return checkId;
    }

    public void setCheckId(int checkId) {
        this.checkId = checkId;
    }

    public String getCheckResult() {
        return checkResult;
    }

    public void setCheckResult(String checkResult) {
        this.checkResult = checkResult;
    }
}
