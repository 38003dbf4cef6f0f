/*
 * Binds each message-summary row to the item_sysmessage layout and turns a tap into navigation.
 * The bean's type picks the row's title text, its icon and where a tap goes. Type 0 opens the
 * announcement list screen. Any other type opens the system-message screen with the row's pkid.
 */
package io.dcloud.H594625D9.act.notice.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.adnotice.model.SysmessageBean;
import io.dcloud.H594625D9.act.notice.PlateMsgActivity;
import io.dcloud.H594625D9.act.notice.SystemMsgActivity;

public class MoreMsgAdapter extends BaseQuickAdapter<SysmessageBean,BaseViewHolder> {
    public MoreMsgAdapter(Context context) {
        // Passes null as the initial data, so rows are supplied later through the base adapter.
        super(R.layout.item_sysmessage,null);
        this.context=context;
    }
    Context context;

    @Override
    protected void convert(BaseViewHolder holder, SysmessageBean bean) {
        // INVISIBLE rather than GONE keeps the red dot's space, so read and unread rows stay
        // aligned.
        holder.getView(R.id.redpoint).setVisibility(bean.isIsUnread()?View.VISIBLE : View.INVISIBLE);
        holder.setText(R.id.title,bean.getType()==0?"平台公告":"系统通知");
        ((ImageView) holder.getView(R.id.icon)).setImageResource(bean.getType()==0?
                R.drawable.pic1:R.drawable.pic2);
         holder.setText(R.id.content,bean.getTitle());
        holder.setText(R.id.time,bean.getCreateTime());
        holder.getView(R.id.all).setOnClickListener(view -> {
            if (bean.getType()==0){//公告
                mContext.startActivity(new Intent(mContext, PlateMsgActivity.class));
            }else {
                // The pkid travels as a String extra keyed itemId, so the receiving screen must
                // read it with getStringExtra.
                mContext.startActivity(new Intent(mContext, SystemMsgActivity.class)
                .putExtra("itemId",String.valueOf(bean.getPkid())));
            }
        });
    }
    ItemClickListener itemClickListener;
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
    public interface ItemClickListener {
        void onClick(int pos);
    }
}
