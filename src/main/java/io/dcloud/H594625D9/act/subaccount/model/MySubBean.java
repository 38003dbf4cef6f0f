package io.dcloud.H594625D9.act.subaccount.model;

import java.io.Serializable;

/**
 * Holds one assistant account: id, name, mobile number, password and an int status, with plain
 * accessors.
 */
public class MySubBean implements Serializable {
    private String assistId;
    private String assistName;
    private String mobileNo;
    /**
     * A plain String field of a Serializable bean, so it is written out with the rest of the bean
     * whenever the bean is serialized.
     */
    private String password;
    private int status;

    public String getAssistId() {
        return assistId;
    }

    public void setAssistId(String assistId) {
        this.assistId = assistId;
    }

    public String getAssistName() {
        return assistName;
    }

    public void setAssistName(String assistName) {
        this.assistName = assistName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
