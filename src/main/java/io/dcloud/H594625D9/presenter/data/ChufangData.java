/*
 * Holds a record with diagnosis and item lists, ids, a check result and a time, plus three public
 * boolean flags (isSel, isTop, isExpand) kept with the data.
 */
package io.dcloud.H594625D9.presenter.data;

import java.util.List;

public class ChufangData {
    private String checkResult;
    private List<MedicalDiseaseData> diagnosis;
    private String id;
    private List<ChufangItem> itemList;
    private String medicalId;
    /**
     * Public and also reached through isSel and setSel; both paths read and write the same field.
     */
    public boolean isSel;
    /**
     * idsDgList and time have setters only; nothing in this class reads them.
     */
    private List<Integer> idsDgList;
    private String time;
    /**
     * isTop has only a setter and isExpand has no accessors, so both are read as public fields.
     */
    public boolean isTop;
    public boolean isExpand;

    public String getCheckResult() {
        return checkResult;
    }

    public void setCheckResult(String checkResult) {
        this.checkResult = checkResult;
    }

    public List<MedicalDiseaseData> getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(List<MedicalDiseaseData> diagnosis) {
        this.diagnosis = diagnosis;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<ChufangItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<ChufangItem> itemList) {
        this.itemList = itemList;
    }

    public String getMedicalId() {
        return medicalId;
    }

    public void setMedicalId(String medicalId) {
        this.medicalId = medicalId;
    }

    public boolean isSel() {
        return isSel;
    }

    public void setSel(boolean isSel) {
        this.isSel = isSel;
    }

    public void setIdsDgList(List<Integer> idsDgList) {
        this.idsDgList = idsDgList;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTop(boolean isTop) {
        this.isTop = isTop;
    }
}
