/*
 * Holds one article's detail payload as mapped by Gson from JSON, including paged content as a
 * nested list. Each @SerializedName gives the JSON key, which differs from the Java name in places
 * such as cust_name and hospital_name. Getters return fields unchanged, with no null substitution.
 * Missing string and list keys are left null and missing numbers 0.
 */
package io.dcloud.H594625D9.act.article.mode;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson fills it reflectively; the implicit no-arg constructor leaves every field at its Java
 * default until data is read.
 */
public class ArticleDetailBean {

    /**
     * JSON keys here mix leading capitals (Content, NewsTitle) with lower case (author, clike);
     * each annotation must match the server key exactly.
     */
    @SerializedName("Content")
    private String Content;
    @SerializedName("NewsSTitle")
    private String NewsSTitle;
    @SerializedName("NewsTitle")
    private String NewsTitle;
    @SerializedName("ReleaseOn")
    private String ReleaseOn;
    /**
     * Sclike and clike are two distinct counts read from separate keys, so one never falls back to
     * the other.
     */
    @SerializedName("Sclike")
    private int Sclike;
    @SerializedName("Tags")
    private String Tags;
    @SerializedName("author")
    private String author;
    @SerializedName("clike")
    private int clike;
    /**
     * Key is cust_name; renaming the Java field is safe because the annotation fixes the key.
     */
    @SerializedName("cust_name")
    private String custName;
    @SerializedName("drid")
    private int drid;
    @SerializedName("drname")
    private String drname;
    @SerializedName("drtitle")
    private String drtitle;
    @SerializedName("filePath")
    private String filePath;
    @SerializedName("hospital_name")
    private String hospitalName;
    /**
     * Stays 0 when the key is missing, so callers cannot tell a missing type from type 0.
     */
    @SerializedName("newsType")
    private int newsType;
    /**
     * A missing key leaves it false.
     */
    @SerializedName("original")
    private boolean original;
    @SerializedName("pkid")
    private int pkid;
    @SerializedName("source")
    private String source;
    @SerializedName("summary")
    private String summary;
    @SerializedName("type")
    private int type;
    /**
     * Stays null when the key is missing, so callers must null-check before iterating.
     */
    @SerializedName("DrNewsPageInfos")
    private List<DrNewsPageInfosBean> DrNewsPageInfos;

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getNewsSTitle() {
        return NewsSTitle;
    }

    public void setNewsSTitle(String NewsSTitle) {
        this.NewsSTitle = NewsSTitle;
    }

    public String getNewsTitle() {
        return NewsTitle;
    }

    public void setNewsTitle(String NewsTitle) {
        this.NewsTitle = NewsTitle;
    }

    public String getReleaseOn() {
        return ReleaseOn;
    }

    public void setReleaseOn(String ReleaseOn) {
        this.ReleaseOn = ReleaseOn;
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

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getClike() {
        return clike;
    }

    public void setClike(int clike) {
        this.clike = clike;
    }

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public int getDrid() {
        return drid;
    }

    public void setDrid(int drid) {
        this.drid = drid;
    }

    public String getDrname() {
        return drname;
    }

    public void setDrname(String drname) {
        this.drname = drname;
    }

    public String getDrtitle() {
        return drtitle;
    }

    public void setDrtitle(String drtitle) {
        this.drtitle = drtitle;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public int getNewsType() {
        return newsType;
    }

    public void setNewsType(int newsType) {
        this.newsType = newsType;
    }

    public boolean isOriginal() {
        return original;
    }

    public void setOriginal(boolean original) {
        this.original = original;
    }

    public int getPkid() {
        return pkid;
    }

    public void setPkid(int pkid) {
        this.pkid = pkid;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the held list itself, so changes made through it affect this bean.
     */
    public List<DrNewsPageInfosBean> getDrNewsPageInfos() {
        return DrNewsPageInfos;
    }

    public void setDrNewsPageInfos(List<DrNewsPageInfosBean> DrNewsPageInfos) {
        this.DrNewsPageInfos = DrNewsPageInfos;
    }

    /**
     * Static, so Gson can create it without an enclosing ArticleDetailBean instance.
     */
    public static class DrNewsPageInfosBean {

        @SerializedName("content")
        private String content;
        /**
         * JSON key drnews_id; an int, so a missing key reads as 0.
         */
        @SerializedName("drnews_id")
        private int drnewsId;
        @SerializedName("file_path")
        private String filePath;
        /**
         * Read as an int from the number key; this bean imposes no order on the list.
         */
        @SerializedName("number")
        private int number;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getDrnewsId() {
            return drnewsId;
        }

        public void setDrnewsId(int drnewsId) {
            this.drnewsId = drnewsId;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }
    }
}
