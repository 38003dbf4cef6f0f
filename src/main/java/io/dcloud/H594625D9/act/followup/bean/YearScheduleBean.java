package io.dcloud.H594625D9.act.followup.bean;

import io.dcloud.H594625D9.act.followup.model.ScheduleBean;

import java.io.Serializable;
import java.util.List;

/**
 * One year of a follow-up plan with its schedule entries.
 */
public abstract class YearScheduleBean implements Serializable {
    private String year;

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public abstract List<? extends ScheduleBean> getSchedules();
}
