/*
 * Binds follow-up templates to rows of item_follow_template and forwards two kinds of taps, row
 * selection and delete, to one ItemClickListener. Each row shows the template name, and its delete
 * button appears or hides according to the bean's sort value.
 */
package io.dcloud.H594625D9.act.followup.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.followup.bean.FollowupTemplateBean;

public class FollowTemplateAdapter extends BaseQuickAdapter<FollowupTemplateBean, BaseViewHolder> {

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Stays null until setItemClickListener is called, and taps are silently ignored until then.
     */
    private ItemClickListener itemClickListener;
    Context context;

    public FollowTemplateAdapter(Context context) {
        super(R.layout.item_follow_template, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, FollowupTemplateBean item) {
        ((TextView) holder.getView(R.id.name)).setText(item.getTemplateName());
        // Only a sort value of exactly 1 shows the delete button. Every other value hides it with
        // GONE, so it takes no layout space. Both branches must set visibility because recycled
        // views keep whatever state the previous row left.
        if (item.getSort() == 1) {
            holder.getView(R.id.delete).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.delete).setVisibility(View.GONE);
        }
        holder.getView(R.id.delete).setOnClickListener(view -> {
            if (itemClickListener != null) {
                // The position is read when the tap happens, not at bind time, so it reflects any
                // inserts or removals since binding. RecyclerView reports NO_POSITION (-1) for a
                // row that is being removed.
                itemClickListener.delete(holder.getBindingAdapterPosition());
            }
        });
        holder.getView(R.id.parent_ll).setOnClickListener(view -> {
            if (itemClickListener != null) {
                itemClickListener.itemClick(holder.getBindingAdapterPosition());
            }
        });
    }


    public interface ItemClickListener {
        void itemClick(int position);

        void delete(int position);

    }
}
