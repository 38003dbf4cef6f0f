/*
 * Shows disease names with a selection mark driven by each item's isSelect flag. Taps on the row
 * container are forwarded to the ClinOnLister. The adapter never changes isSelect itself, so the
 * listener must update the flag and refresh the list for the mark to move.
 */
package io.dcloud.H594625D9.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.presenter.data.MedicalDiseaseData;

public class ClinicalADapter extends BaseQuickAdapter<MedicalDiseaseData, BaseViewHolder> {
    Context context;
    private ClinOnLister lister;

    public void setLister(ClinOnLister lister) {
        this.lister = lister;
    }

    public ClinicalADapter(Context context) {
        super(R.layout.item_cil, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MedicalDiseaseData item) {
        helper.setText(R.id.tv_name, item.getName() + "");
        helper.setGone(R.id.iv_selected, item.isSelect());
        helper.getView(R.id.parent_ll).setOnClickListener(v -> {
            if (lister != null) {
                lister.onClick(item, helper.getBindingAdapterPosition());
            }
        });
    }

}
