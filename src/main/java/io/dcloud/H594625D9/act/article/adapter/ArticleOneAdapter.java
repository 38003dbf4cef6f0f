/*
 * Binds NewsData items into the article list rows, one row per item, through BaseQuickAdapter's
 * convert callback. Each bind first hides the unread dot, play, voice and tag views, then shows
 * only the ones the item calls for. This matters because recycled holders keep whatever visibility
 * the previous item left behind. Row taps are passed to the ItemClickListener set by setLister as
 * the row's current adapter position.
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

public class ArticleOneAdapter extends BaseQuickAdapter<NewsData, BaseViewHolder> {

    /**
     * Stored from the constructor, though convert loads images with the base adapter's mContext.
     */
    private Context context;

    private ItemClickListener lister;

    public void setLister(ItemClickListener lister) {
        this.lister = lister;
    }

    /**
     * Passes null data, so the list starts empty until items are supplied through the base
     * adapter.
     */
    public ArticleOneAdapter(Context context) {
        super(R.layout.item_article_left, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, NewsData item) {
        // These four resets must come first; the checks below only switch views back on.
        holder.getView(R.id.unread).setVisibility(View.GONE);
        holder.getView(R.id.play).setVisibility(View.GONE);
        holder.getView(R.id.voice).setVisibility(View.GONE);
        holder.getView(R.id.tag).setVisibility(View.GONE);
        ((TextView) holder.getView(R.id.tv1)).setText(item.getNewsTitle());
        // An empty subtitle hides tv2 entirely rather than leaving a blank line; NewsData returns
        // "" instead of null.
        if (!StringUtil.isEmpty(item.getNewsSTitle())) {
            ((TextView) holder.getView(R.id.tv2)).setText(item.getNewsSTitle());
            holder.getView(R.id.tv2).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.tv2).setVisibility(View.GONE);
        }
        if (!StringUtil.isEmpty(item.getTags())) {
            ((TextView) holder.getView(R.id.tag)).setText(item.getTags());
            holder.getView(R.id.tag).setVisibility(View.VISIBLE);
        }
        // A read value of 0 shows the unread dot; any other value, such as 1, hides it.
        holder.getView(R.id.unread).setVisibility(item.getRead() == 0 ? View.VISIBLE : View.GONE);
        ((TextView) holder.getView(R.id.tv3)).setText(item.getClike() + "人看过");
        GlideUtls.glideCommonPhotos(mContext, item.getThumbnailPath(), (ImageView) holder.getView(R.id.pic));
        // newsType 1 shows the voice badge and 2 shows the play badge; any other type shows
        // neither.
        if (item.getNewsType() == 1)
            holder.getView(R.id.voice).setVisibility(View.VISIBLE);
        if (item.getNewsType() == 2)
            holder.getView(R.id.play).setVisibility(View.VISIBLE);
        // The position is read when the tap happens, not captured at bind time, so it stays right
        // after items shift; RecyclerView gives NO_POSITION (-1) if the holder is unbound.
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
