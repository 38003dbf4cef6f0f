/*
 * Holds a follow-up template: its id, its name and the ScheduleBean items it is made of, with
 * getters and setters and no logic. The item list stays null until set, and since the class is
 * Serializable it can travel in an Intent.
 */
package io.dcloud.H594625D9.act.followup.bean;

import io.dcloud.H594625D9.act.followup.model.ScheduleBean;

import java.util.List;
import java.io.Serializable;

public class TemplateDetailBean implements Serializable {
    private String templateId;
    private String templateName;
    private List<ScheduleBean> scheduleItems;

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public List<ScheduleBean> getScheduleItems() {
        return scheduleItems;
    }

    public void setScheduleItems(List<ScheduleBean> scheduleItems) {
        this.scheduleItems = scheduleItems;
    }

}
