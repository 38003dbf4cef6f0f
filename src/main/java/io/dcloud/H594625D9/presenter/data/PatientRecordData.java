/*
 * Holds one patient record entry: content, patient and doctor names, hospital, attached files, an
 * itemType, a type and date parts. Every field has a getter, and none has a setter or constructor
 * argument. Values therefore come from outside these methods, and otherwise stay null or 0.
 */
package io.dcloud.H594625D9.presenter.data;

import java.util.List;

public class PatientRecordData {
    private String content;
    private String cust_name;
    private String doctor_name;
    private List<FileData> fileList;
    private String hospital_name;
    private int itemType;
    private String rcd_time_d;
    /**
     * The date is split across rcd_time_d, rcd_time_hm and year_month as separate strings, and
     * nothing here joins or parses them.
     */
    private String rcd_time_hm;
    private int type;
    private String year_month;

    public String getContent() {
        return content;
    }

    public String getCust_name() {
        return cust_name;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public List<FileData> getFileList() {
        return fileList;
    }

    public String getHospital_name() {
        return hospital_name;
    }

    public int getItemType() {
        return itemType;
    }

    public String getRcd_time_d() {
        return rcd_time_d;
    }

    public String getRcd_time_hm() {
        return rcd_time_hm;
    }

    public int getType() {
        return type;
    }

    public String getYear_month() {
        return year_month;
    }
}
