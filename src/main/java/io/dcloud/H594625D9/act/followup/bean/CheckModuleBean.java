/*
 * Serializable check template: an id, a display name and its check items as SheetBeans. The
 * template-list adapters show the name followed by the item count.
 */
package io.dcloud.H594625D9.act.followup.bean;

import io.dcloud.H594625D9.act.followup.model.SheetBean;

import java.util.List;
import java.io.Serializable;

public class CheckModuleBean implements Serializable {
    private String templateId;
    private String templateName;
    /**
     * May be null. The adapters count a null list as 0 items.
     */
    private List<SheetBean> items;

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

    public List<SheetBean> getItems() {
        return items;
    }

    public void setItems(List<SheetBean> items) {
        this.items = items;
    }

}
