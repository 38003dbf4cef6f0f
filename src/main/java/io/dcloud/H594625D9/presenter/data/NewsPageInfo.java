/*
 * One page of a news article. content and filePath can be read and written, while num and pid can
 * only be set, and nothing here orders pages by num.
 */
package io.dcloud.H594625D9.presenter.data;

public class NewsPageInfo {
    private String content;
    private String filePath;
    private int num;
    private String pid;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
