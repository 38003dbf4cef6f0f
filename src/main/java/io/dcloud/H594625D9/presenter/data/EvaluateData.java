/*
 * Holds one evaluation entry: content, createtime, id, patient name and head, an int score, is_zs
 * and zs_points. Every field except mid has a getter and setter. mid can only be set.
 */
package io.dcloud.H594625D9.presenter.data;

public class EvaluateData {
    private String content;
    private String createtime;
    private String id;
    private boolean is_zs;
    private String patient_head;
    private String patient_name;
    /**
     * score and zs_points are plain ints with no range check here, and both default to 0.
     */
    private int score;
    private int zs_points;
    private String mid;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * This boolean getter uses a get prefix rather than is, so it is named getIs_zs, and it
     * returns is_zs unchanged.
     */
    public boolean getIs_zs() {
        return is_zs;
    }

    public void setIs_zs(boolean is_zs) {
        this.is_zs = is_zs;
    }

    public String getPatient_head() {
        return patient_head;
    }

    public void setPatient_head(String patient_head) {
        this.patient_head = patient_head;
    }

    public String getPatient_name() {
        return patient_name;
    }

    public void setPatient_name(String patient_name) {
        this.patient_name = patient_name;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getZs_points() {
        return zs_points;
    }

    public void setZs_points(int zs_points) {
        this.zs_points = zs_points;
    }

    /**
     * mid has a setter but no getter in this class.
     */
    public void setMid(String mid) {
        this.mid = mid;
    }
}
