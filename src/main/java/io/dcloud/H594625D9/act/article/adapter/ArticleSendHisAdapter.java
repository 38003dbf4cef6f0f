/*
 * Binds send-history records (title, sent time, receiver list) and collapses long receiver lists
 * to three lines behind an expand toggle. The wrapped line count is only known after layout. The
 * first bind therefore lifts the line limit, measures in a posted callback and caches the count in
 * the item's realCount. Later binds reuse that cached count. Taps on the toggle are passed to
 * ItemClickListener.expand with the row position; the collapsed or expanded state is read from the
 * item's expend flag.
 */
package io.dcloud.H594625D9.act.article.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.article.mode.NewsSendRecordBean;

public class ArticleSendHisAdapter extends BaseQuickAdapter<NewsSendRecordBean, BaseViewHolder> {

    private Context context;

    private ItemClickListener lister;

    public void setLister(ItemClickListener lister) {
        this.lister = lister;
    }

    public ArticleSendHisAdapter(Context context) {
        super(R.layout.item_article_sendhis, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, NewsSendRecordBean item) {
        holder.setText(R.id.title, item.getNewsTitle());
        holder.setText(R.id.time, item.getSentTime());
        holder.setText(R.id.receiverName, item.getReceivers());
        TextView receiverName = holder.getView(R.id.receiverName);
        // A realCount of -1 means not yet measured; the limit is lifted so the measured line count
        // reflects the full text.
        if (item.getRealCount() == -1)
            receiverName.setMaxLines(Integer.MAX_VALUE);
        // post runs after layout, when getLineCount is valid; on later binds the cached count
        // skips measuring.
        receiverName.post(() -> {
            if (item.getRealCount() == -1)
                item.setRealCount(receiverName.getLineCount());
            // For example, receivers wrapping to 5 lines give realCount 5: the toggle appears and
            // the text shows 3 lines with an ellipsis, or up to 99 when expend is true.
            if (item.getRealCount() > 3) {
                holder.getView(R.id.expand).setVisibility(View.VISIBLE);
                ((TextView) holder.getView(R.id.receiverName)).setMaxLines(item.isExpend() ? 99 : 3);
                ((TextView) holder.getView(R.id.receiverName)).setEllipsize(TextUtils.TruncateAt.END);
                holder.getView(R.id.icon).setBackgroundResource(item.isExpend() ? R.drawable.iv_down_a : R.drawable.iv_up_a);
            } else {
                // Lists of three lines or fewer keep the toggle hidden, so recycled rows lose a
                // previous item's toggle.
                holder.getView(R.id.expand).setVisibility(View.GONE);
            }
        });
        // Only the expand area is clickable here; the position is read at tap time.
        holder.getView(R.id.expand).setOnClickListener(view -> {
            if (lister != null) {
                lister.expand(holder.getBindingAdapterPosition());
            }
        });
    }

    public interface ItemClickListener {
        void expand(int position);
    }
}
