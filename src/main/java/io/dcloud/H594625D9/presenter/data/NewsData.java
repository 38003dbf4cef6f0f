/*
 * Holds one news article as flat fields: author details, click count, body content, timestamps,
 * two levels of category ids and names, two int type codes, source, tags, thumbnail, visibility
 * and a list of NewsPageInfo pages. Plain accessors move values in and out with no validation or
 * conversion, and timestamps and ids stay strings as given. Several fields have only one accessor
 * here, so the values this class can hand back differ from the values it accepts.
 */
package io.dcloud.H594625D9.presenter.data;

import java.util.List;

public class NewsData {
    private String authorDept;
    private String authorHospital;
    private String authorId;
    private String authorName;
    private String authorTitle;
    private int clickNum;
    private String content;
    private String createTime;
    private String endTime;
    private String firstLevelCategoryId;
    private String firstLevelCategoryName;
    /**
     * newsType and type are distinct ints. Each has a getter but no setter here, so both stay at 0
     * unless something outside these methods sets them.
     */
    private int newsType;
    private boolean original;
    private List<NewsPageInfo> pageInfoList;
    private String pid;
    private String secondLevelcategoryId;
    private String secondLevelcategoryName;
    private String source;
    private String sourceUrl;
    private String specifiedIds;
    private String subTitle;
    private String summary;
    private String tags;
    private String thumbnailPath;
    private String title;
    private int type;
    private String visibleScope;

    /**
     * authorDept is write-only through this class: it can be set, but no getter returns it.
     */
    public void setAuthorDept(String authorDept) {
        this.authorDept = authorDept;
    }

    public String getAuthorHospital() {
        return authorHospital;
    }

    public void setAuthorHospital(String authorHospital) {
        this.authorHospital = authorHospital;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getAuthorTitle() {
        return authorTitle;
    }

    public void setAuthorTitle(String authorTitle) {
        this.authorTitle = authorTitle;
    }

    public int getClickNum() {
        return clickNum;
    }

    public void setClickNum(int clickNum) {
        this.clickNum = clickNum;
    }

    /**
     * Like authorDept, content has a setter and no getter, so the article body cannot be read back
     * through this class.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Both first-level category fields are write-only here. Their setters store the id and the
     * name separately, with no check that the two belong together.
     */
    public void setFirstLevelCategoryId(String firstLevelCategoryId) {
        this.firstLevelCategoryId = firstLevelCategoryId;
    }

    public void setFirstLevelCategoryName(String firstLevelCategoryName) {
        this.firstLevelCategoryName = firstLevelCategoryName;
    }

    public int getNewsType() {
        return newsType;
    }

    public boolean isOriginal() {
        return original;
    }

    public void setOriginal(boolean original) {
        this.original = original;
    }

    public List<NewsPageInfo> getPageInfoList() {
        return pageInfoList;
    }

    /**
     * Stores the given list reference itself, and getPageInfoList returns that same list, so
     * changes made through either side are shared.
     */
    public void setPageInfoList(List<NewsPageInfo> pageInfoList) {
        this.pageInfoList = pageInfoList;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    /**
     * The second-level setters keep the lower-case c in Levelcategory to match their field names,
     * and they follow the same write-only pattern as the first level.
     */
    public void setSecondLevelcategoryId(String secondLevelcategoryId) {
        this.secondLevelcategoryId = secondLevelcategoryId;
    }

    public void setSecondLevelcategoryName(String secondLevelcategoryName) {
        this.secondLevelcategoryName = secondLevelcategoryName;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getSpecifiedIds() {
        return specifiedIds;
    }

    /**
     * specifiedIds is a single String, not a list, so splitting several ids is left to callers.
     */
    public void setSpecifiedIds(String specifiedIds) {
        this.specifiedIds = specifiedIds;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public String getVisibleScope() {
        return visibleScope;
    }

    public void setVisibleScope(String visibleScope) {
        this.visibleScope = visibleScope;
    }
}
