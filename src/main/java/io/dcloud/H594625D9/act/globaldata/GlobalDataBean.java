/*
 * Holds app-wide settings: a list of activities (id, name, link URL), cmStatus, helper and service
 * phone numbers, and the cmDefault and showIndex flags. There are no setters or constructors, so
 * values arrive only through field-level deserialization. Any field that is not filled keeps its
 * Java default: null, 0 or false.
 */
package io.dcloud.H594625D9.act.globaldata;

import java.util.List;

public class GlobalDataBean {
    private List<ActivitysBean> activitys;
    private int cmStatus;
    private String helperPhone;
    private String servicePhone;
    private boolean cmDefault;
    private boolean showIndex;

    public List<ActivitysBean> getActivitys() {
        return activitys;
    }

    public int getCmStatus() {
        return cmStatus;
    }

    public String getHelperPhone() {
        return helperPhone;
    }

    public String getServicePhone() {
        return servicePhone;
    }

    public boolean isCmDefault() {
        return cmDefault;
    }

    public boolean isShowIndex() {
        return showIndex;
    }

    /**
     * One activity entry, read-only like its parent.
     */
    public static class ActivitysBean {
        private int activityId;
        private String activityName;
        private String linkUrl;

        public int getActivityId() {
            return activityId;
        }

        public String getActivityName() {
            return activityName;
        }

        public String getLinkUrl() {
            return linkUrl;
        }
    }
}
