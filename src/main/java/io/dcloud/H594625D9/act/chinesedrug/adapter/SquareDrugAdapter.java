/*
 * Binds DrugsBean items into rows through BaseQuickAdapter, writing the drug name, the spec and a
 * quantity label into three text views.
 */
package io.dcloud.H594625D9.act.chinesedrug.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.di.http.model.DrugsBean;
import io.dcloud.H594625D9.utils.FunctionHelper;

public class SquareDrugAdapter extends BaseQuickAdapter<DrugsBean, BaseViewHolder> {
    private Context context;

    public SquareDrugAdapter(Context context) {
        // Starts with no data; items are supplied later through the base adapter.
        super(R.layout.item_square_drug, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, DrugsBean item) {
        helper.setText(R.id.name, FunctionHelper.getNotNullString(item.getDrugName()));
        helper.setText(R.id.spec, FunctionHelper.getNotNullString(item.getStandard()));
        // For a quantity of 3 the label reads "数量x3".
        helper.setText(R.id.count, FunctionHelper.getNotNullString("数量x" +item.getQty()));
    }
}
