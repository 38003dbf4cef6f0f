/*
 * Serializable reply of the follow-up home: several counts kept as strings and the list of
 * entries. ItemsBeanX is a subclass of FollowItemBean with no fields of its own, and it is the
 * element type FollowUpAdapter binds.
 */
package io.dcloud.H594625D9.act.followup.bean;

import java.util.List;
import java.io.Serializable;

public class FollowUpHomeBean implements Serializable {
    /**
     * The counts are Strings and are not parsed here, so a caller needing numbers must convert
     * them itself.
     */
    private String allCount;
    private String nowCount;
    private String weekCount;
    private String count;
    private List<ItemsBeanX> items;

    public String getAllCount() {
        return allCount;
    }

    public void setAllCount(String allCount) {
        this.allCount = allCount;
    }

    public String getNowCount() {
        return nowCount;
    }

    public void setNowCount(String nowCount) {
        this.nowCount = nowCount;
    }

    public String getWeekCount() {
        return weekCount;
    }

    public void setWeekCount(String weekCount) {
        this.weekCount = weekCount;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public List<ItemsBeanX> getItems() {
        return items;
    }

    public void setItems(List<ItemsBeanX> items) {
        this.items = items;
    }

    /**
     * Adds nothing to FollowItemBean. It exists only as the named element type of the items list.
     */
    public static class ItemsBeanX extends FollowItemBean {
    }
}
