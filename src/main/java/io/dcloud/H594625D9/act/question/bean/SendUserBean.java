/*
 * Holds one member's record for a questionnaire: record and member ids, the member's name, the
 * questionnaire's name and readme, and a submitted flag. It also holds scoring data, a conclusion,
 * a list of file strings and the answered categories. The categories reuse QuestionTypeBean, so
 * each answer sits in a QuestionBankBean under them. UserSendHisAdapter uses getQuestionnaireName
 * as the row title.
 */
package io.dcloud.H594625D9.act.question.bean;

import java.util.List;
import java.io.Serializable;

public class SendUserBean implements Serializable {
    private int recordId;
    private int memberId;
    private String memberName;
    private String questionnaireName;
    private String readme;
    /**
     * Defaults to false for a new bean until setSubmit(true) is called.
     */
    private boolean submit;
    /**
     * A flag of its own; nothing here relates it to score or fullScore, which may be set either
     * way.
     */
    private boolean useScore;
    /**
     * Both scores are strings, not numbers, so comparing or adding them needs parsing first.
     */
    private String fullScore;
    private String score;
    private String conclusion;
    private List<String> files;
    /**
     * The same type QuestionDetailBean uses, so one category list can be read in both places.
     */
    private List<QuestionTypeBean> categories;

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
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

    public boolean isSubmit() {
        return submit;
    }

    public void setSubmit(boolean submit) {
        this.submit = submit;
    }

    public boolean isUseScore() {
        return useScore;
    }

    public void setUseScore(boolean useScore) {
        this.useScore = useScore;
    }

    public String getFullScore() {
        return fullScore;
    }

    public void setFullScore(String fullScore) {
        this.fullScore = fullScore;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getConclusion() {
        return conclusion;
    }

    public void setConclusion(String conclusion) {
        this.conclusion = conclusion;
    }

    public List<String> getFiles() {
        return files;
    }

    public void setFiles(List<String> files) {
        this.files = files;
    }

    public List<QuestionTypeBean> getCategories() {
        return categories;
    }

    public void setCategories(List<QuestionTypeBean> categories) {
        this.categories = categories;
    }

}
