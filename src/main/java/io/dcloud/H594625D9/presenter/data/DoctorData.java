/*
 * Holds a doctor's display profile: department, header, hospital, a short intro and a separate
 * introDetail, name, title and dId. All eight fields are plain strings with matching getters and
 * setters, and none of them is validated. intro and introDetail are independent, so setting one
 * leaves the other unchanged.
 */
package io.dcloud.H594625D9.presenter.data;

public class DoctorData {
    private String deptName;
    private String header;
    private String hospital;
    private String intro;
    private String introDetail;
    private String name;
    private String title;
    private String dId;

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getIntroDetail() {
        return introDetail;
    }

    public void setIntroDetail(String introDetail) {
        this.introDetail = introDetail;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The accessor is spelled getdId, with a lower-case d after get, so it pairs with the field
     * dId and with setdId.
     */
    public String getdId() {
        return dId;
    }

    public void setdId(String dId) {
        this.dId = dId;
    }
}
