/*
 * Shows check-sheet templates in item_addplan_selmoudle. Each row has a title with the template's
 * item count, a nested non-scrolling wrap list of the template's items and an add button that
 * reports the row position.
 */
package io.dcloud.H594625D9.act.followup.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayoutManager;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.followup.bean.CheckModuleBean;

public class SheetMouldAdapter extends BaseQuickAdapter<CheckModuleBean, BaseViewHolder> {

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private ItemClickListener itemClickListener;
    Context context;

    public SheetMouldAdapter(Context context) {
        super(R.layout.item_addplan_selmoudle, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, CheckModuleBean item) {
        // The title joins the template name with the item count, so a template with 5 items reads
        // "Name(5项)".
        holder.setText(R.id.tv1, item.getTemplateName() + "(" + item.getItems().size() + "项)");
        // A fresh nested adapter and wrap-row layout manager are built on every bind. Disabling
        // vertical scrolling keeps the nested list from scrolling inside the outer row.
        AddPlanRemarksAdapter adapter = new AddPlanRemarksAdapter(mContext);
        // row direction, wrapping lines
        FlexboxLayoutManager manager = new FlexboxLayoutManager(mContext, 0, 1) {
            @Override
            public boolean canScrollVertically() {
                //禁止滑动
                return false;
            }
        };

        // The select indicator is reset to the unselected image on every bind, so a row never
        // shows a selected state from this adapter.
        holder.getView(R.id.ivsel).setBackgroundResource(R.drawable.addunselect);
        ((RecyclerView) holder.getView(R.id.rv_remark)).setLayoutManager(manager);
        ((RecyclerView) holder.getView(R.id.rv_remark)).setAdapter(adapter);
        adapter.setNewData(item.getItems());
        // Taps report the current row position and are ignored while no listener is set.
        holder.getView(R.id.add).setOnClickListener(view -> {
            if (itemClickListener != null) {
                itemClickListener.onClick(holder.getBindingAdapterPosition());
            }
        });
    }


    public interface ItemClickListener {
        void onClick(int position);

    }
}
