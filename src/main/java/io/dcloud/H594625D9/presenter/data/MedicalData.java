/*
 * Holds cf_qrcode and drugList with getters only, and diagnosis and idsDgList with setters only.
 * Each field can therefore be either read or written through this class, never both.
 */
package io.dcloud.H594625D9.presenter.data;

import java.util.List;

public class MedicalData {
    private String cf_qrcode;
    private List<DrugData> drugList;
    private List<MedicalDiseaseData> diagnosis;
    private List<Integer> idsDgList;

    public String getCf_qrcode() {
        return cf_qrcode;
    }

    public List<DrugData> getDrugList() {
        return drugList;
    }

    public void setDiagnosis(List<MedicalDiseaseData> diagnosis) {
        this.diagnosis = diagnosis;
    }

    public void setIdsDgList(List<Integer> idsDgList) {
        this.idsDgList = idsDgList;
    }
}
