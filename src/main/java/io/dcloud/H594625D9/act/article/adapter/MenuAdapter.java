/*
 * Draws a row of NewsCategories menu entries. The checked entry gets the main color, a visible
 * indicator view, 14sp bold text; the rest get dark 12sp regular text. Styling is driven only by
 * each item's isCheck flag, so the caller sets the flags and refreshes the list. Taps are reported
 * as the row's current adapter position.
 */
package io.dcloud.H594625D9.act.article.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.article.mode.NewsCategories;

public class MenuAdapter extends BaseQuickAdapter<NewsCategories, BaseViewHolder> {

    private Context context;

    private ItemClickListener lister;

    public void setLister(ItemClickListener lister) {
        this.lister = lister;
    }

    public MenuAdapter(Context context) {
        super(R.layout.item_menu_article, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, NewsCategories item) {
        // Colors come from mContext, the base adapter's context, not the stored field.
        holder.setText(R.id.name, item.getName());
        ((TextView) holder.getView(R.id.name)).setTextColor(item.isCheck() ? ContextCompat.getColor(mContext, R.color.color_main) : ContextCompat.getColor(mContext, R.color.text_black1f));
        // INVISIBLE rather than GONE keeps the indicator's layout space, so entries don't shift
        // when the check moves.
        holder.getView(R.id.view).setVisibility(item.isCheck() ? View.VISIBLE : View.INVISIBLE);
        // Both size and typeface are set in each branch; setting only the checked case would leave
        // recycled rows bold and at 14sp.
        if (item.isCheck()){
            ((TextView) holder.getView(R.id.name)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            ((TextView) holder.getView(R.id.name)).setTypeface(Typeface.DEFAULT_BOLD);
        }else {
            ((TextView) holder.getView(R.id.name)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            ((TextView) holder.getView(R.id.name)).setTypeface(Typeface.DEFAULT);
        }
        // The position is read at tap time, so it stays right after items are inserted or removed.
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
