/*
 * Renders NewsCategories as tag chips, with an outlined main-color chip for the checked item and a
 * filled gray-text chip otherwise. Chips are driven only by isCheck and resolve colors through the
 * context passed to the constructor. Taps report the chip position to the ItemClickListener.
 */
package io.dcloud.H594625D9.act.article.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.article.mode.NewsCategories;

public class SubTagAdapter extends BaseQuickAdapter<NewsCategories, BaseViewHolder> {

    private Context context;

    private ItemClickListener lister;

    public void setLister(ItemClickListener lister) {
        this.lister = lister;
    }

    public SubTagAdapter(Context context) {
        super(R.layout.item_subtag, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, NewsCategories item) {
        holder.setText(R.id.tv_name, item.getName());
        // Background and text color are both set in each branch, so recycled chips fully reset to
        // match the item's state.
        if (item.isCheck()) {
            holder.getView(R.id.tv_name).setBackgroundResource(R.drawable.bg_stoke_main30);
            ((TextView) holder.getView(R.id.tv_name)).setTextColor(ContextCompat.getColor(context, R.color.color_main));
        } else {
            holder.getView(R.id.tv_name).setBackgroundResource(R.drawable.bg_btn_f567);
            ((TextView) holder.getView(R.id.tv_name)).setTextColor(ContextCompat.getColor(context, R.color.color_787d));
        }
        // The adapter only reports the tap; changing isCheck and refreshing is left to the
        // listener.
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
