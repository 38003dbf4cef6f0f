/*
 * Holds an article's id, title, type and newsType, all as strings, with plain getters and setters.
 * Being Serializable, the whole object can be put into an Intent extra or a Bundle.
 */
package io.dcloud.H594625D9.act.article.mode;

import java.io.Serializable;

public class ArticleInfoBean implements Serializable {
    private String id;
    private String title;
    /**
     * Type and newsType are both free strings, and no value is checked here.
     */
    private String type;
    private String newsType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNewsType() {
        return newsType;
    }

    public void setNewsType(String newsType) {
        this.newsType = newsType;
    }

}
