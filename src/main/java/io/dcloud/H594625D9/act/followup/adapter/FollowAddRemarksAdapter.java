package io.dcloud.H594625D9.act.followup.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.followup.model.SheetBean;

/**
 * Chips of the check items chosen for a plan or template; a tap on a chip goes to the lister,
 * which removes it.
 */
public class FollowAddRemarksAdapter extends BaseQuickAdapter<SheetBean, BaseViewHolder> {

    Context context;
    FollowOnClickLister lister;

    public FollowAddRemarksAdapter(Context context) {
        super(R.layout.item_follow_remark, null);
        this.context = context;
    }

    public void setLister(FollowOnClickLister lister) {
        this.lister = lister;
    }

    @Override
    protected void convert(final BaseViewHolder helper, SheetBean item) {
        helper.setText(R.id.tv_name, item.getItemName());
        helper.getView(R.id.parent_ll).setOnClickListener(view -> {
            if (lister != null) {
                lister.onClick(item, helper.getBindingAdapterPosition());
            }
        });
    }
}
