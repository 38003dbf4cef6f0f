/*
 * Holds one send-history record from JSON plus two client-only fields used by
 * ArticleSendHisAdapter. realCount caches the receiver text's measured line count and expend holds
 * the collapsed or expanded toggle state. Both live on the item, so they survive view recycling.
 */
package io.dcloud.H594625D9.act.article.mode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NewsSendRecordBean implements Serializable {

    /**
     * -1 means not measured yet; the initializer applies because Gson can use the implicit no-arg
     * constructor.
     */
    int realCount = -1;
    /**
     * False by default, so long receiver lists start collapsed to three lines.
     */
    boolean expend;
    @SerializedName("newsId")
    private int newsId;
    @SerializedName("newsTitle")
    private String newsTitle;
    @SerializedName("receivers")
    private String receivers;
    @SerializedName("sentTime")
    private String sentTime;

    public int getRealCount() {
        return realCount;
    }

    /**
     * Set by ArticleSendHisAdapter after layout; setting it back to -1 makes the next bind measure
     * again.
     */
    public void setRealCount(int realCount) {
        this.realCount = realCount;
    }

    public boolean isExpend() {
        return expend;
    }

    public void setExpend(boolean expend) {
        this.expend = expend;
    }

    public int getNewsId() {
        return newsId;
    }

    public void setNewsId(int newsId) {
        this.newsId = newsId;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public String getReceivers() {
        return receivers;
    }

    public void setReceivers(String receivers) {
        this.receivers = receivers;
    }

    public String getSentTime() {
        return sentTime;
    }

    public void setSentTime(String sentTime) {
        this.sentTime = sentTime;
    }
}
