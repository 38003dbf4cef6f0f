/*
 * Serializable data of one follow-up entry. It records which schedule, plan and patient the entry
 * belongs to, the patient's age and gender, the plan name, check date and text, and the checks as
 * SheetBeans. FollowUpHomeBean.ItemsBeanX extends it without adding anything, and FollowUpAdapter
 * reads those fields to draw a row.
 */
package io.dcloud.H594625D9.act.followup.bean;

import io.dcloud.H594625D9.act.followup.model.SheetBean;

import java.util.List;
import java.io.Serializable;

public class FollowItemBean implements Serializable {
    private String scheduleId;
    private String planId;
    private String memberId;
    private String memberName;
    /**
     * Kept as a String. The adapters append "岁" to it as it is.
     */
    private String age;
    /**
     * Compared with "男" to pick the sex icon. Any other value shows the girl icon.
     */
    private String gender;
    private String planName;
    private String checkDate;
    private String content;
    /**
     * Decides whether FollowUpAdapter shows the reminder button: VISIBLE when true, INVISIBLE when
     * false.
     */
    private boolean send;
    /**
     * A string code that the adapters read as "1" checked, "2" not checked and "3" partly checked.
     * Null or any other value shows no state.
     */
    private String finishType;
    /**
     * May be null. The adapters treat null as an empty list of checks.
     */
    private List<SheetBean> items;
    private boolean expand;

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getCheckDate() {
        return checkDate;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isSend() {
        return send;
    }

    public void setSend(boolean send) {
        this.send = send;
    }

    public String getFinishType() {
        return finishType;
    }

    public void setFinishType(String finishType) {
        this.finishType = finishType;
    }

    public List<SheetBean> getItems() {
        return items;
    }

    public void setItems(List<SheetBean> items) {
        this.items = items;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

}
