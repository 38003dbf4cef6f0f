/*
 * Binds each SheetBean to an item_follow_remark row that shows only its item name, and offers no
 * listener interface of its own.
 */
package io.dcloud.H594625D9.act.followup.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.followup.model.SheetBean;

public class AddPlanRemarksAdapter extends BaseQuickAdapter<SheetBean, BaseViewHolder> {

    Context context;
    /**
     * Starts with no data; rows appear once a caller supplies a list through the base adapter.
     */
    public AddPlanRemarksAdapter(Context context){
        super(R.layout.item_follow_remark, null);
        this.context = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, SheetBean item) {
        helper.setText(R.id.tv_name, item.getItemName());
        // 拦截条目点击，不做处理
        helper.getView(R.id.parent_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

}
