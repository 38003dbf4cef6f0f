/*
 * Read-only help entry: a title and its content text.
 */
package io.dcloud.H594625D9.di.http.model;

public class HelpBean {
    private String content;
    private String title;

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }
}
