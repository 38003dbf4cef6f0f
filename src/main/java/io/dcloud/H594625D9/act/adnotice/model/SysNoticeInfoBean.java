/*
 * Holds a notice's title, author, time and content as read-only strings. The class has no setters,
 * so its fields are filled only from outside its methods, by the parser.
 */
package io.dcloud.H594625D9.act.adnotice.model;

/**
 * One notice's detail from Notice/SysNoticeDetail; content is HTML.
 */
public class SysNoticeInfoBean {
    private String title;
    private String createUser;
    private String createTime;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getCreateUser() {
        return createUser;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getContent() {
        return content;
    }
}
