/*
 * Holds an app update record: notes, download url, version name and int code, a force-update flag,
 * status and title. note through is_force_update have getters and setters, while status and title
 * can only be set here.
 */
package io.dcloud.H594625D9.presenter.data;

public class UpdateData {
    private String note;
    private String url;
    private String version;
    /**
     * versioncode is the int form kept next to the version string, and nothing here compares it
     * with the installed app.
     */
    private int versioncode;
    private boolean is_force_update;
    private int status;
    private String title;

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getVersioncode() {
        return versioncode;
    }

    public void setVersioncode(int versioncode) {
        this.versioncode = versioncode;
    }

    public boolean isIs_force_update() {
        return is_force_update;
    }

    public void setIs_force_update(boolean is_force_update) {
        this.is_force_update = is_force_update;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
