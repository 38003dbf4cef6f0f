/*
 * Fills item_function_grid cells from FunctionBean entries: name, icon resource and unread dot.
 * setDatas replaces the list and redraws everything. A tap on a disabled cell only shows a toast
 * and stops there. A tap on an enabled cell hands its type to the listener, if one is set. Both
 * the list and the listener are read when a row is bound or clicked, so they can be set in any
 * order.
 */
package io.dcloud.H594625D9.act.drughouse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.drughouse.bean.FunctionBean;
import io.dcloud.H594625D9.utils.ViewHub;

import java.util.List;

/**
 * Pharmacy function grid. A tap on an enabled cell reports its type; a disabled cell only says
 * the permission is missing.
 */
public class FunctionAdapter extends RecyclerView.Adapter<FunctionAdapter.Holder> {
    Context mContext;
    private List<FunctionBean> datas;
    ItemClickListener itemClickListener;

    public FunctionAdapter(Context context) {
        this.mContext = context;
    }

    public void setDatas(List<FunctionBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_function_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The lambda below captures this bean, so a click always reports the bean bound at that
        // moment.
        FunctionBean bean = datas.get(position);
        holder.name.setText(bean.getName());
        // The icon must have been set through setIcon, because FunctionBean's constructor leaves
        // it at 0.
        holder.icon.setImageResource(bean.getIcon());
        // unreadMsg is a Boolean that setUnreadMsg can set to null; Boolean.TRUE.equals shows the
        // dot only for true, and null or false give GONE.
        holder.dot.setVisibility(Boolean.TRUE.equals(bean.getUnreadMsg()) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // The enable check comes first, so the listener never receives a disabled cell's type.
            if (!bean.isEnable()) {
                ViewHub.showToast(mContext, "请联系您的主管医生开通该权限");
                return;
            }
            // With no listener set, a tap on an enabled cell does nothing.
            if (itemClickListener != null) itemClickListener.onClick(bean.getType());
        });
    }

    @Override
    public int getItemCount() {
        // Before setDatas the grid is empty.
        return datas == null ? 0 : datas.size();
    }

    public interface ItemClickListener {
        void onClick(int type);
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        View dot;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon);
            name = view.findViewById(R.id.name);
            dot = view.findViewById(R.id.dot);
        }
    }
}
