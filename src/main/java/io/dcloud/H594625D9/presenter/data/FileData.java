/*
 * Holds a file's fileUrl, pkid, diagnosis_id and createtime as strings behind plain accessors.
 */
package io.dcloud.H594625D9.presenter.data;

public class FileData {
    /**
     * Defaults to an empty string, while the other three fields start null until set.
     */
    private String fileUrl="";
    private String pkid;     //文件ID
    private String diagnosis_id;
    private String  createtime;

    public String getPkid() {
        return pkid;
    }

    public void setPkid(String pkid) {
        this.pkid = pkid;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getDiagnosis_id() {
        return diagnosis_id;
    }

    public void setDiagnosis_id(String diagnosis_id) {
        this.diagnosis_id = diagnosis_id;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
}
