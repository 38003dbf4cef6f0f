/*
 * Binds NewsData items into video rows with a title, a cover image with rounded corners, a view
 * count and an optional tag. Row taps are reported to the ItemClickListener as the row's current
 * adapter position.
 */
package io.dcloud.H594625D9.act.article.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.article.mode.NewsData;
import io.dcloud.H594625D9.utils.GlideUtls;
import io.dcloud.H594625D9.utils.StringUtil;

public class ArticleTwoAdapter extends BaseQuickAdapter<NewsData, BaseViewHolder> {

    private Context context;

    private ItemClickListener lister;

    public void setLister(ItemClickListener lister) {
        this.lister = lister;
    }

    public ArticleTwoAdapter(Context context) {
        super(R.layout.item_drvideo, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, NewsData item) {
        holder.setText(R.id.title, item.getNewsTitle());
        // Uses the stored context and a nopic placeholder; the corner values 4, 4, 0, 0 are passed
        // straight to GlideUtls.
        GlideUtls.glideFourRadiusPic(context, item.getThumbnailPath(), (ImageView) holder.getView(R.id.icon), R.drawable.nopic, 4, 4, 0, 0);
        ((TextView) holder.getView(R.id.count)).setText(item.getSclike() + "人看过");
        // Both branches set visibility, so a recycled row never keeps the previous item's tag.
        if (!StringUtil.isEmpty(item.getTags())) {
            holder.getView(R.id.tag).setVisibility(View.VISIBLE);
            ((TextView) holder.getView(R.id.tag)).setText(item.getTags());
        } else {
            holder.getView(R.id.tag).setVisibility(View.GONE);
        }
        // The listener is read at tap time, so setLister may be called after binding.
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
