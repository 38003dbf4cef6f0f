/*
 * Carries a count and a list of questionnaire entries, each with an int id, a name and three
 * boolean flags: default, select and platform. Plain accessors only, and it is Serializable down
 * to the nested entries.
 */
package io.dcloud.H594625D9.act.question.bean;

import java.util.List;
import java.io.Serializable;

public class QuestionBean implements Serializable {
    /**
     * Stored on its own; nothing here ties it to the size of questionnaireList, so it can differ
     * from the list.
     */
    private int count;
    private List<QuestionnaireListBean> questionnaireList;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<QuestionnaireListBean> getQuestionnaireList() {
        return questionnaireList;
    }

    public void setQuestionnaireList(List<QuestionnaireListBean> questionnaireList) {
        this.questionnaireList = questionnaireList;
    }

    /**
     * Static nested, so an entry can be built and serialized without an outer QuestionBean.
     */
    public static class QuestionnaireListBean implements Serializable {
        private int questionnaireId;
        private String questionnaireName;
        private boolean isDefault;
        private boolean select;
        private boolean platform;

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

        /**
         * The getter and setter names are built from the full field name isDefault, which gives
         * isIsDefault and setIsDefault.
         */
        public boolean isIsDefault() {
            return isDefault;
        }

        public void setIsDefault(boolean isDefault) {
            this.isDefault = isDefault;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public boolean isPlatform() {
            return platform;
        }

        public void setPlatform(boolean platform) {
            this.platform = platform;
        }
    }
}
