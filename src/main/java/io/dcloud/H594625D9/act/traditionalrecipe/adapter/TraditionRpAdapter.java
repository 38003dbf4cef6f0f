/*
 * Binds TraditionRpBean items into item_tradition rows through BaseQuickAdapter, which inflates
 * and reuses the rows and calls convert for each item; only the name is shown.
 */
package io.dcloud.H594625D9.act.traditionalrecipe.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.traditionalrecipe.bean.TraditionRpBean;

public class TraditionRpAdapter extends BaseQuickAdapter<TraditionRpBean, BaseViewHolder> {
    Context context;

    public TraditionRpAdapter(Context context) {
        super(R.layout.item_tradition);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, TraditionRpBean item) {
        // A null item leaves the row's text unchanged.
        if (item != null) {
            helper.setText(R.id.tv, item.getName());
        }
    }
}
