/*
 * Renders check sheets as name labels in item_follow_remark and colours each label by whether that
 * sheet is finished. Row taps go to a listener that receives no position.
 */
package io.dcloud.H594625D9.act.followup.adapter;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.followup.model.SheetBean;

public class FollowUpRemarksHomeAdapter extends BaseQuickAdapter<SheetBean, BaseViewHolder> {


    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private ItemClickListener itemClickListener;
    Context context;

    public FollowUpRemarksHomeAdapter(Context context) {
        super(R.layout.item_follow_remark, null);
        this.context = context;

    }

    @Override
    protected void convert(BaseViewHolder holder, SheetBean item) {
        holder.setText(R.id.tv_name, item.getCheckName());
        // Finished sheets use color_done and all others use text_black. The context passed to the
        // constructor resolves these colours, and setting both cases on every bind clears colours
        // left over from recycled rows.
        if (item.isFinished()) {
            holder.setTextColor(R.id.tv_name, ContextCompat.getColor(context, R.color.color_done));

        } else {
            holder.setTextColor(R.id.tv_name, ContextCompat.getColor(context, R.color.text_black));

        }
        // The callback gets no position, so a listener cannot tell which sheet was tapped.
        holder.getView(R.id.parent_ll).setOnClickListener(view -> {
            if (itemClickListener != null) {
                itemClickListener.onClick();
            }
        });
    }


    /**
     * This interface is package-private, so only classes in this package can implement it.
     */
    interface ItemClickListener {
        void onClick();

    }
}
