/*
 * Shows one row per SysmessageBean category, choosing title, icon and click target by whether type
 * is 0. A tap on type 0 opens the notice list; any other type opens SysMsgListAty with the
 * category's pkid as the "itemId" extra. setDatas only swaps the list, so the caller must notify
 * the adapter afterwards.
 */
package io.dcloud.H594625D9.act.adnotice.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.adnotice.AdNoticeListAty;
import io.dcloud.H594625D9.act.adnotice.SysMsgListAty;
import io.dcloud.H594625D9.act.adnotice.model.SysmessageBean;

import java.util.List;

/**
 * Message categories: type 0 opens the platform notice list, any other type that group's
 * system messages.
 */
public class SysMsgAdapter extends RecyclerView.Adapter<SysMsgAdapter.Holder> {
    private Context mContext;
    private List<SysmessageBean> datas;

    public SysMsgAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * The list is stored without notifying the adapter, so the RecyclerView keeps showing old rows
     * until the caller notifies it.
     */
    public void setDatas(List<SysmessageBean> datas) {
        this.datas = datas;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_sysmessage, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        SysmessageBean bean = datas.get(position);
        // This single flag drives the title, the icon and the click target, so all three always
        // agree.
        boolean notice = bean.getType() == 0;
        holder.redpoint.setVisibility(bean.isIsUnread() ? View.VISIBLE : View.INVISIBLE);
        holder.title.setText(notice ? "平台公告" : "系统通知");
        holder.icon.setImageResource(notice ? R.drawable.pic1 : R.drawable.pic2);
        holder.content.setText(bean.getTitle());
        holder.time.setText(bean.getCreateTime());
        // For example, a bean with type 3 and pkid 12 starts SysMsgListAty with "itemId" = "12",
        // passed as a string and not an int.
        holder.itemView.setOnClickListener(view -> mContext.startActivity(notice
                ? new Intent(mContext, AdNoticeListAty.class)
                : new Intent(mContext, SysMsgListAty.class).putExtra("itemId", String.valueOf(bean.getPkid()))));
    }

    @Override
    public int getItemCount() {
        // Before setDatas is called the list is null and the adapter shows no rows.
        return datas == null ? 0 : datas.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView icon;
        View redpoint;
        TextView title, content, time;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon);
            redpoint = view.findViewById(R.id.redpoint);
            title = view.findViewById(R.id.title);
            content = view.findViewById(R.id.content);
            time = view.findViewById(R.id.time);
        }
    }
}
