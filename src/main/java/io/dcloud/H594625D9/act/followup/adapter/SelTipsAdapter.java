package io.dcloud.H594625D9.act.followup.adapter;

import android.content.Context;

import io.dcloud.H594625D9.act.followup.model.SheetBean;

import java.util.List;

/**
 * Check items to add to a template: the same rows as the plan's item picker.
 */
public class SelTipsAdapter extends SelPlanTipsAdapter {

    public SelTipsAdapter(Context context, List<SheetBean> dataList) {
        super(context, dataList);
    }
}
