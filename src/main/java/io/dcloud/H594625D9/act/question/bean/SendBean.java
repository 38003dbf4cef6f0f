/*
 * Holds a questionnaire's id and name together with a count and a send date, with plain accessors.
 * It is Serializable.
 */
package io.dcloud.H594625D9.act.question.bean;

import java.io.Serializable;

public class SendBean implements Serializable {
    private int questionnaireId;
    private String questionnaireName;
    private int count;
    /**
     * Kept as a String; nothing here parses it or checks its format.
     */
    private String sendDate;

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

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getSendDate() {
        return sendDate;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }

}
