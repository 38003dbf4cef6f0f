/*
 * One row of draw history: the lottery id, activity name, prize name, grant value and date, all
 * kept as plain strings exactly as set, so any parsing of the date or grant is left to the caller.
 */
package io.dcloud.H594625D9.act.luckdraw.model;

import java.io.Serializable;

public class LuckDrawHisBean implements Serializable {
    private String lotteryId;
    private String activityName;
    private String prizeName;
    /**
     * Kept as a String; no fixed set of values is enforced here.
     */
    private String grant;
    private String date;

    public String getLotteryId() {
        return lotteryId;
    }

    public void setLotteryId(String lotteryId) {
        this.lotteryId = lotteryId;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getPrizeName() {
        return prizeName;
    }

    public void setPrizeName(String prizeName) {
        this.prizeName = prizeName;
    }

    public String getGrant() {
        return grant;
    }

    public void setGrant(String grant) {
        this.grant = grant;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

}
