/*
 * Binds system messages to the item_systemmessage layout and forwards row taps by position. A
 * type-2 message puts its title in the title view, shows the expired line and hides the content
 * view. Any other type hides that line and shows the title in the content view. Taps reach the
 * optional ItemClickListener.
 */
package io.dcloud.H594625D9.act.notice.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.adnotice.model.SysmsgBean;

public class SystemMsgAdapter extends BaseQuickAdapter<SysmsgBean, BaseViewHolder> {
    Context context;

    public SystemMsgAdapter(Context context) {
        super(R.layout.item_systemmessage, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, SysmsgBean bean) {
        // Both branches set the visibility of lineexpired and content explicitly, because a
        // recycled holder keeps whatever state its previous row left.
        if (bean.getType()==2){
           holder.setText(R.id.title,bean.getTitle()) ;
           holder.getView(R.id.lineexpired).setVisibility(View.VISIBLE);
            holder.getView(R.id.content).setVisibility(View.GONE);
        }else {
            holder.getView(R.id.lineexpired).setVisibility(View.GONE);
            holder.getView(R.id.content).setVisibility(View.VISIBLE);
            holder.setText(R.id.content,bean.getTitle());
        }

        holder.setText(R.id.time, bean.getCreateTime());
        holder.getView(R.id.all).setOnClickListener(view -> {
            // The position is read when the tap happens, so it reflects inserts or removals made
            // after binding.
            if (itemClickListener != null) itemClickListener.onClick(holder.getBindingAdapterPosition());
        });
    }

    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onClick(int pos);
    }
}
