/*
 * Renders ReDationClassBean categories as selectable tabs, where the selected flag on each bean
 * decides the row's look. A selected row shows its indicator view, blue text and a white
 * background. Other rows hide the indicator, use grey text and have a transparent background. The
 * adapter never changes the flags itself: a tap only reports the position to the listener. The
 * caller must update the beans and rebind, for example through setDatas, for the highlight to
 * move.
 */
package io.dcloud.H594625D9.act.genetest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.genetest.bean.ReDationClassBean;

import java.util.List;

public class TestTypeAdapter extends RecyclerView.Adapter<TestTypeAdapter.TabViewHolder> {

    Context mContext;
    private List<ReDationClassBean> datas;
    ItemClickListener itemClickListener;

    public TestTypeAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setDatas(List<ReDationClassBean> datas) {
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
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_suggesttest_type, parent, false);
        return new TabViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, final int position) {
        holder.name.setText(datas.get(position).getName());
        // INVISIBLE rather than GONE keeps the indicator's space, so rows keep the same size
        // whether selected or not.
        holder.view.setVisibility(datas.get(position).isSelect() ? View.VISIBLE : View.INVISIBLE);
        holder.name.setTextColor(ContextCompat.getColor(mContext, datas.get(position).isSelect() ? R.color.text_mainblue : R.color.text_666));
        // Each selection-dependent property is set in both branches, because a recycled holder may
        // still carry the opposite state.
        holder.all.setBackgroundColor(ContextCompat.getColor(mContext, datas.get(position).isSelect() ? R.color.white : R.color.transparent));
        holder.all.setOnClickListener(v -> {
            if (itemClickListener != null) {
                // The position is read when the tap happens. It is RecyclerView.NO_POSITION (-1)
                // if the row no longer has a known adapter position.
                itemClickListener.itemClick(holder.getBindingAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    static class TabViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView name;
        LinearLayout all;

        public TabViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            // This field holds the indicator child R.id.view. The constructor parameter of the
            // same name is the row itself.
            this.view = view.findViewById(R.id.view);
            all = view.findViewById(R.id.all);
        }
    }
}
