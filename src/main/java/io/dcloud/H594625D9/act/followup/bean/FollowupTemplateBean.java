/*
 * Serializable template summary: an id, a display name and an int sort value. Unlike
 * CheckModuleBean, it carries no check items.
 */
package io.dcloud.H594625D9.act.followup.bean;

import java.io.Serializable;

public class FollowupTemplateBean implements Serializable {
    private String templateId;
    private String templateName;
    private int sort;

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

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

}
