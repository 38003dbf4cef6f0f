/*
 * Maps one news list entry from JSON via Gson and feeds the list adapters. ArticleOneAdapter reads
 * read, newsType, clike and the titles; ArticleTwoAdapter reads Sclike and tags. Both title
 * getters turn empty values into "", so views can set text without null checks. Every other getter
 * returns the raw field.
 */
package io.dcloud.H594625D9.act.article.mode;

import com.google.gson.annotations.SerializedName;

import io.dcloud.H594625D9.utils.StringUtil;

public class NewsData {

    @SerializedName("Content")
    private String Content;
    @SerializedName("NewsSTitle")
    private String NewsSTitle;
    @SerializedName("NewsTitle")
    private String NewsTitle;
    /**
     * Shown by ArticleTwoAdapter; ArticleOneAdapter shows clike instead.
     */
    @SerializedName("Sclike")
    private int Sclike;
    /**
     * Returned raw; both adapters test it with StringUtil.isEmpty before showing the tag.
     */
    @SerializedName("Tags")
    private String Tags;
    @SerializedName("UpOn")
    private String UpOn;
    @SerializedName("clike")
    private int clike;
    @SerializedName("drid")
    private int drid;
    /**
     * ArticleOneAdapter shows a voice badge for 1 and a play badge for 2.
     */
    @SerializedName("newsType")
    private int newsType;
    @SerializedName("pkid")
    private int pkid;
    /**
     * ArticleOneAdapter shows its unread dot when this is 0, which is also the value when the key
     * is missing.
     */
    @SerializedName("read")
    private int read;
    @SerializedName("status")
    private int status;
    @SerializedName("thumbnailPath")
    private String thumbnailPath;
    @SerializedName("type")
    private int type;
    /**
     * The JSON key is filePath, but the Java field and accessors are named videoUrl.
     */
    @SerializedName("filePath")
    private String videoUrl;

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    /**
     * Anything StringUtil.isEmpty reports as empty, including null, comes back as "", so callers
     * never get null.
     */
    public String getNewsSTitle() {
        return StringUtil.isEmpty(NewsSTitle) ? "" : NewsSTitle;
    }

    public void setNewsSTitle(String NewsSTitle) {
        this.NewsSTitle = NewsSTitle;
    }

    /**
     * Same "" substitution as the subtitle, so the title is always non-null.
     */
    public String getNewsTitle() {
        return StringUtil.isEmpty(NewsTitle) ? "" : NewsTitle;
    }

    public void setNewsTitle(String NewsTitle) {
        this.NewsTitle = NewsTitle;
    }

    public int getSclike() {
        return Sclike;
    }

    public void setSclike(int Sclike) {
        this.Sclike = Sclike;
    }

    public String getTags() {
        return Tags;
    }

    public void setTags(String Tags) {
        this.Tags = Tags;
    }

    public String getUpOn() {
        return UpOn;
    }

    public void setUpOn(String UpOn) {
        this.UpOn = UpOn;
    }

    public int getClike() {
        return clike;
    }

    public void setClike(int clike) {
        this.clike = clike;
    }

    public int getDrid() {
        return drid;
    }

    public void setDrid(int drid) {
        this.drid = drid;
    }

    public int getNewsType() {
        return newsType;
    }

    public void setNewsType(int newsType) {
        this.newsType = newsType;
    }

    public int getPkid() {
        return pkid;
    }

    public void setPkid(int pkid) {
        this.pkid = pkid;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
