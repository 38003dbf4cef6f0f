/*
 * Carries one record that Gson reads from a JSON object: a chat id, the patient's head image and
 * name, charge and closed flags, a messaging id, the member id, and a questionnaire's name,
 * publish id, status and id. Each annotated field names its own JSON key, so the Java name can
 * differ from it, as hzHead reads "hz_head". Keys absent from the JSON leave numbers at 0, flags
 * at false and strings null.
 */
package io.dcloud.H594625D9.act.question.bean;

import com.google.gson.annotations.SerializedName;

public class SendMemberResult {

    @SerializedName("buChatId")
    private int buChatId;
    @SerializedName("hz_head")
    private String hzHead;
    @SerializedName("hz_name")
    private String hzName;
    @SerializedName("isCharge")
    private boolean isCharge;
    @SerializedName("isClosed")
    private boolean isClosed;
    @SerializedName("memberHxId")
    private String memberHxId;
    @SerializedName("memberId")
    private int memberId;
    @SerializedName("questionnaireName")
    private String questionnaireName;
    @SerializedName("questionnairePublishId")
    private int questionnairePublishId;
    @SerializedName("questionnaireStatus")
    private int questionnaireStatus;
    private int questionnaireId;

    public int getBuChatId() {
        return buChatId;
    }

    public void setBuChatId(int buChatId) {
        this.buChatId = buChatId;
    }

    public String getHzHead() {
        return hzHead;
    }

    public void setHzHead(String hzHead) {
        this.hzHead = hzHead;
    }

    public String getHzName() {
        return hzName;
    }

    public void setHzName(String hzName) {
        this.hzName = hzName;
    }

    /**
     * Boolean getters keep the field's own is prefix, giving isIsCharge and isIsClosed, so callers
     * must use these exact names.
     */
    public boolean isIsCharge() {
        return isCharge;
    }

    public void setIsCharge(boolean isCharge) {
        this.isCharge = isCharge;
    }

    public boolean isIsClosed() {
        return isClosed;
    }

    public void setIsClosed(boolean isClosed) {
        this.isClosed = isClosed;
    }

    public String getMemberHxId() {
        return memberHxId;
    }

    public void setMemberHxId(String memberHxId) {
        this.memberHxId = memberHxId;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public String getQuestionnaireName() {
        return questionnaireName;
    }

    public void setQuestionnaireName(String questionnaireName) {
        this.questionnaireName = questionnaireName;
    }

    public int getQuestionnairePublishId() {
        return questionnairePublishId;
    }

    public void setQuestionnairePublishId(int questionnairePublishId) {
        this.questionnairePublishId = questionnairePublishId;
    }

    public int getQuestionnaireStatus() {
        return questionnaireStatus;
    }

    public void setQuestionnaireStatus(int questionnaireStatus) {
        this.questionnaireStatus = questionnaireStatus;
    }

    public int getQuestionnaireId() {
        return questionnaireId;
    }

    public void setQuestionnaireId(int questionnaireId) {
        this.questionnaireId = questionnaireId;
    }
}
