/*
 * Holds one diagnosis entry: text content, attached files, a can_edit flag, createtime and pkid.
 * createtime and pkid have setters only, so this class accepts them but offers no way to read them
 * back.
 */
package io.dcloud.H594625D9.presenter.data;

import java.util.List;

public class DiagnosisData {
    private String content;
    private List<FileData> fileList;
    private boolean can_edit;
    private String createtime;
    private String pkid;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<FileData> getFileList() {
        return fileList;
    }

    public void setFileList(List<FileData> fileList) {
        this.fileList = fileList;
    }

    public boolean isCan_edit() {
        return can_edit;
    }

    public void setCan_edit(boolean can_edit) {
        this.can_edit = can_edit;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setPkid(String pkid) {
        this.pkid = pkid;
    }
}
