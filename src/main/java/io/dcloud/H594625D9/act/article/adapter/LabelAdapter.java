/*
 * Shows LabelBean entries as a checklist, with a selected or unselected box icon from each item's
 * isSelect flag. Taps report the row position to the ItemClickListener.
 */
package io.dcloud.H594625D9.act.article.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.consultright.bean.LabelBean;

public class LabelAdapter extends BaseQuickAdapter<LabelBean, BaseViewHolder> {

    private Context context;

    private ItemClickListener lister;

    public void setLister(ItemClickListener lister) {
        this.lister = lister;
    }

    public LabelAdapter(Context context) {
        super(R.layout.item_label_sel, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, LabelBean item) {
        ((TextView) holder.getView(R.id.name)).setText(item.getName());
        // The icon follows the item's select flag on every bind, so a changed flag needs a rebind
        // to show.
        holder.getView(R.id.icon).setBackgroundResource(item.isSelect() ? R.drawable.sel_fang : R.drawable.unsel_fang);
        // Whoever handles the tap updates the selection; this adapter only reports the position.
        holder.getView(R.id.parent_ll).setOnClickListener(view -> {
            if (lister != null) {
                lister.itemClick(holder.getBindingAdapterPosition());
            }
        });
    }

    public interface ItemClickListener {
        void itemClick(int position);
    }
}
