/*
 * Holds a banner detail's title, author, time and contents as strings. There are getters only, so
 * nothing in this class ever sets the fields.
 */
package io.dcloud.H594625D9.act.adnotice.model;

/**
 * One banner's detail from MasterData/bannerDetail.
 */
public class BannerBean {
    private String title;
    private String createuser;
    private String createtime;
    private String contents;

    public String getTitle() {
        return title;
    }

    public String getCreateuser() {
        return createuser;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getContents() {
        return contents;
    }
}
