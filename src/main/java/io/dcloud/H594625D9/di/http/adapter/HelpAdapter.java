/*
 * Lists HelpBean titles in item_help rows, numbering each row by its adapter position plus one.
 */
package io.dcloud.H594625D9.di.http.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.di.http.model.HelpBean;

public class HelpAdapter extends BaseQuickAdapter<HelpBean, BaseViewHolder> {
    Context context;

    public HelpAdapter(Context context) {
        super(R.layout.item_help);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, HelpBean item) {
        // The position is zero-based, so the third row reads "3、" followed by its title.
        helper.setText(R.id.tv, (helper.getBindingAdapterPosition()+1) + "、" + item.getTitle());
    }
}
