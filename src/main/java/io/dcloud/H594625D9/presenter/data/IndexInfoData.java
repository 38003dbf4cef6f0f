/*
 * Groups three boolean flags, two int counts and a nested UserData object, each behind a plain
 * getter and setter with no logic between them.
 */
package io.dcloud.H594625D9.presenter.data;

public class IndexInfoData {
    private boolean isSign;
    private boolean indexUnread;
    private boolean orderUnread;
    /**
     * Null until setDoctorData is called; the boolean and int fields instead start at false and 0,
     * so an unset count reads as zero and an unset flag as false.
     */
    private UserData doctorData;
    private int patientNum;
    private int evaluateNum;

    public boolean isIndexUnread() {
        return indexUnread;
    }

    public void setIndexUnread(boolean indexUnread) {
        this.indexUnread = indexUnread;
    }

    public boolean isOrderUnread() {
        return orderUnread;
    }

    public void setOrderUnread(boolean orderUnread) {
        this.orderUnread = orderUnread;
    }

    public int getPatientNum() {
        return patientNum;
    }

    public void setPatientNum(int patientNum) {
        this.patientNum = patientNum;
    }


    public int getEvaluateNum() {
        return evaluateNum;
    }

    public void setEvaluateNum(int evaluateNum) {
        this.evaluateNum = evaluateNum;
    }

    /**
     * Named isSign rather than isIsSign, unlike isIndexUnread and isOrderUnread, which keep the
     * field name after "is".
     */
    public boolean isSign() {
        return isSign;
    }

    public void setSign(boolean sign) {
        isSign = sign;
    }

    public UserData getDoctorData() {
        return doctorData;
    }

    public void setDoctorData(UserData doctorData) {
        this.doctorData = doctorData;
    }
}
