/*
 * Binds a list of ChkTypeBean records into RecyclerView rows and forwards row taps to an optional
 * listener. Each row shows a name, a last time, an optional sub-type label and an unread dot. The
 * list is supplied through setDatas, which replaces the reference and refreshes every row, and
 * until then the adapter reports zero items. ItemClickListener receives only a position, so the
 * caller looks the record up in its own copy of the list.
 */
package io.dcloud.H594625D9.act.genetest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.genetest.bean.ChkTypeBean;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.List;

/**
 * @描述 检测项目类型表
 */


public class ChkTypeAdapter extends RecyclerView.Adapter<ChkTypeAdapter.TabViewHolder> {

    Context mContext;
    /**
     * Held by reference and null until setDatas is called.
     */
    private List<ChkTypeBean> datas;
    ItemClickListener itemClickListener;

    public ChkTypeAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setDatas(List<ChkTypeBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public ItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public interface ItemClickListener {
        void itemClick(int position);
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_chktype, parent, false);
        return new TabViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, final int position) {
        holder.name.setText(datas.get(position).getName());
        holder.time.setText(datas.get(position).getLastTime());
        // A null or empty sub-type name is shown as blank text.
        holder.type.setText(StringUtil.isEmpty(datas.get(position).getSub_type_name()) ? "" : datas.get(position).getSub_type_name());
        // GONE rather than INVISIBLE, so a read row gives up the dot's space.
        holder.unread.setVisibility(datas.get(position).isUnread() ? View.VISIBLE : View.GONE);//是否未读
        // The listener is read when the tap happens, so one set after binding still receives taps.
        // The position reported is the one this row was bound with.
        holder.all.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.itemClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Zero while no list has been set, so onBindViewHolder is never asked to read from a null
        // list.
        return datas == null ? 0 : datas.size();
    }

    static class TabViewHolder extends RecyclerView.ViewHolder {
        TextView name, time, type;
        View unread;
        LinearLayout all;

        public TabViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            time = view.findViewById(R.id.time);
            type = view.findViewById(R.id.type);
            unread = view.findViewById(R.id.unread);
            all = view.findViewById(R.id.all);
        }
    }
}
