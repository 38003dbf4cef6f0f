/*
 * One category of a questionnaire: id, name and its list of QuestionBankBean questions. Each
 * question also carries its own categoryId and categoryName, and nothing here keeps those in step
 * with this category's fields.
 */
package io.dcloud.H594625D9.act.question.bean;

import java.util.List;
import java.io.Serializable;

public class QuestionTypeBean implements Serializable {
    private int categoryId;
    private String categoryName;
    private List<QuestionBankBean> questions;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public List<QuestionBankBean> getQuestions() {
        return questions;
    }

    public void setQuestions(List<QuestionBankBean> questions) {
        this.questions = questions;
    }

}
