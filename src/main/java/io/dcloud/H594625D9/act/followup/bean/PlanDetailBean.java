/*
 * Describes one follow-up plan in detail: the member it belongs to, its date range, sending time,
 * interval and frequency, and its schedule grouped by year. Every scalar field is a String, so
 * intervalDays and frequency are held as text, not numbers. The years list holds YearsBean
 * objects, and each of those holds its year's SchedulesBean entries, giving a plan → year →
 * schedule tree. The class is Serializable, but the whole tree can travel through an Intent only
 * if every nested type in it is Serializable too.
 */
package io.dcloud.H594625D9.act.followup.bean;

import io.dcloud.H594625D9.act.followup.model.ScheduleBean;

import java.util.List;
import java.io.Serializable;

public class PlanDetailBean implements Serializable {
    private String planId;
    private String planName;
    private String memberId;
    private String memberName;
    private String age;
    private String gender;
    private String startDate;
    private String endDate;
    private String sendingTime;
    private String intervalDays;
    private String frequency;
    /**
     * Stays null until set. Each element takes its year from YearScheduleBean and its entries from
     * getSchedules.
     */
    private List<YearsBean> years;

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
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

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getSendingTime() {
        return sendingTime;
    }

    public void setSendingTime(String sendingTime) {
        this.sendingTime = sendingTime;
    }

    public String getIntervalDays() {
        return intervalDays;
    }

    public void setIntervalDays(String intervalDays) {
        this.intervalDays = intervalDays;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public List<YearsBean> getYears() {
        return years;
    }

    public void setYears(List<YearsBean> years) {
        this.years = years;
    }

    /**
     * Its List<SchedulesBean> getter satisfies YearScheduleBean's abstract getSchedules through a
     * covariant return, which works because SchedulesBean extends ScheduleBean.
     */
    public static class YearsBean extends YearScheduleBean {
        private List<SchedulesBean> schedules;

        public List<SchedulesBean> getSchedules() {
            return schedules;
        }

        public void setSchedules(List<SchedulesBean> schedules) {
            this.schedules = schedules;
        }

        /**
         * Adds no members. It only gives a year's schedule entries their own nested type.
         */
        public static class SchedulesBean extends ScheduleBean {
        }
    }
}
