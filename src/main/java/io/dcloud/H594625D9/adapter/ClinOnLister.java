/*
 * Callback for clinical list taps that carries the tapped disease entry and its adapter position.
 */
package io.dcloud.H594625D9.adapter;

import io.dcloud.H594625D9.presenter.data.MedicalDiseaseData;

public interface ClinOnLister {
    void onClick(MedicalDiseaseData bean, int postion);
}
