/*
 * Binds announcement records to the item_adnotice layout and reports taps back to the owning
 * screen by row position. The read marker shows only when read_flag is exactly "0". An empty flag
 * or any other value hides it. A tap calls the registered ItemClickListener, if one is set.
 */
package io.dcloud.H594625D9.act.notice.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.adnotice.model.SysNoticeBean;
import io.dcloud.H594625D9.utils.StringUtil;

public class PlateMsgAdapter extends BaseQuickAdapter<SysNoticeBean,BaseViewHolder> {
    public PlateMsgAdapter(Context context) {
        super(R.layout.item_adnotice,null);
        this.context=context;
    }
    Context context;

    @Override
    protected void convert(BaseViewHolder holder, SysNoticeBean bean) {
        if (!StringUtil.isEmpty(bean.getRead_flag())){
            if (bean.getRead_flag().equals("0")){
                holder.getView(R.id.readflag).setVisibility(View.VISIBLE);
            }else {
                holder.getView(R.id.readflag).setVisibility(View.INVISIBLE);
            }
        }else {
            holder.getView(R.id.readflag).setVisibility(View.INVISIBLE);
        }
        holder.setText(R.id.tv1, bean.getTitle());
        holder.setText(R.id.tv2,"发布人："+bean.getCreateUser());
        holder.setText(R.id.tv3,"发布时间："+bean.getCreateTime());
        holder.getView(R.id.all).setOnClickListener(view -> {
            // The position is read at tap time, so it stays correct after rows above are inserted
            // or removed. It can be -1 (NO_POSITION) if the row was removed before the tap is
            // handled.
            if (itemClickListener!=null)itemClickListener.onClick(holder.getBindingAdapterPosition());
        });
    }
    ItemClickListener itemClickListener;
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
    /**
     * Callers get only the position and must look up the bean themselves.
     */
    public interface ItemClickListener {
        void onClick(int pos);
    }
}
