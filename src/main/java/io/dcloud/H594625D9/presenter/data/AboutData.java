/*
 * Plain holder for a logo, remark, title and version. version has a setter but no getter, so it
 * cannot be read back through this class.
 */
package io.dcloud.H594625D9.presenter.data;

public class AboutData {
    private String logo;
    private String remark;
    private String title;
    private String version;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
