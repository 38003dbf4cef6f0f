/*
 * Holds an int point with both accessors, while icon and remark can only be set through this
 * class.
 */
package io.dcloud.H594625D9.presenter.data;

public class RewardData {
    private int point;
    private String icon;
    private String remark;

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
