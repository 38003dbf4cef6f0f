/*
 * Describes one questionnaire in full: id, name, a readme text and its categories. Questionnaire,
 * then categories (QuestionTypeBean), then questions (QuestionBankBean) form a three-level
 * structure that is Serializable at every level, so it serializes as one object.
 */
package io.dcloud.H594625D9.act.question.bean;

import java.util.List;
import java.io.Serializable;

public class QuestionDetailBean implements Serializable {
    private int questionnaireId;
    private String questionnaireName;
    private String readme;
    private List<QuestionTypeBean> categories;

    public int getQuestionnaireId() {
        return questionnaireId;
    }

    public void setQuestionnaireId(int questionnaireId) {
        this.questionnaireId = questionnaireId;
    }

    public String getQuestionnaireName() {
        return questionnaireName;
    }

    public void setQuestionnaireName(String questionnaireName) {
        this.questionnaireName = questionnaireName;
    }

    public String getReadme() {
        return readme;
    }

    public void setReadme(String readme) {
        this.readme = readme;
    }

    public List<QuestionTypeBean> getCategories() {
        return categories;
    }

    public void setCategories(List<QuestionTypeBean> categories) {
        this.categories = categories;
    }

}
