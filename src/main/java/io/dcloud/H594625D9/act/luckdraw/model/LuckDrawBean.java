/*
 * Holds a points total as text together with the list of draw activities, one ActivityListBean
 * each; values go in and out only through the getters and setters, with no checks on null or empty
 * values.
 */
package io.dcloud.H594625D9.act.luckdraw.model;

import java.util.List;
import java.io.Serializable;

/**
 * Implementing Serializable lets the whole object travel in an Intent or Bundle, but only because
 * the nested bean is Serializable too and the list set here is itself serializable, as ArrayList
 * is.
 */
public class LuckDrawBean implements Serializable {
    private String jfTotal;
    private List<ActivityListBean> activityList;

    public String getJfTotal() {
        return jfTotal;
    }

    public void setJfTotal(String jfTotal) {
        this.jfTotal = jfTotal;
    }

    public List<ActivityListBean> getActivityList() {
        return activityList;
    }

    public void setActivityList(List<ActivityListBean> activityList) {
        this.activityList = activityList;
    }

    public static class ActivityListBean implements Serializable {
        private int activityId;
        private String activityName;
        private String remark;
        private String linkUrl;

        public int getActivityId() {
            return activityId;
        }

        public void setActivityId(int activityId) {
            this.activityId = activityId;
        }

        public String getActivityName() {
            return activityName;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

    }
}
