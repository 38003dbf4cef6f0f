/*
 * Holds one question of a questionnaire: its id and text, whether it is required, a numeric type,
 * the category it belongs to, its options, and answer state in a check flag and an answer string.
 * Plain getters and setters read and write each field, and nothing is computed. It is
 * Serializable, and so is its nested OptionsBean, so a question with its options can be written
 * whole by Java serialization.
 */
package io.dcloud.H594625D9.act.question.bean;

import java.util.List;
import java.io.Serializable;

public class QuestionBankBean implements Serializable {
    private int questionId;
    private String questionDesc;
    private boolean required;
    private int type;
    private int categoryId;
    private String categoryName;
    /**
     * Null until set, and getOptions hands back this same list object, so changes made through the
     * returned list change the bean.
     */
    private List<OptionsBean> options;
    private boolean check;
    /**
     * A single string, separate from the check flags on the question and on each option; nothing
     * here keeps them in step.
     */
    private String answer;

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public String getQuestionDesc() {
        return questionDesc;
    }

    public void setQuestionDesc(String questionDesc) {
        this.questionDesc = questionDesc;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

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

    public List<OptionsBean> getOptions() {
        return options;
    }

    public void setOptions(List<OptionsBean> options) {
        this.options = options;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    /**
     * Has to stay Serializable, because serializing a QuestionBankBean also writes every element
     * of its options list.
     */
    public static class OptionsBean implements Serializable {
        private String optionId;
        private String value;
        private boolean check;

        public String getOptionId() {
            return optionId;
        }

        public void setOptionId(String optionId) {
            this.optionId = optionId;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
