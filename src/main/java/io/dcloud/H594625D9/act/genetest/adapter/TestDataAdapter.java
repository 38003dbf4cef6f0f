/*
 * Shows a product list as RecyclerView rows and reports row taps by position to an optional
 * listener. Each row shows a drug name, a producer, a standard and a picture. Data arrives through
 * setDatas, which swaps the list reference and rebinds all rows. The adapter stays empty while no
 * list is set. The listener gets a position, not the item, so the caller indexes its own list with
 * it.
 */
package io.dcloud.H594625D9.act.genetest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.genetest.bean.CommoditeBean;
import io.dcloud.H594625D9.utils.GlideUtls;

import java.util.List;

public class TestDataAdapter extends RecyclerView.Adapter<TestDataAdapter.TabViewHolder> {

    Context mContext;
    private List<CommoditeBean> datas;
    ItemClickListener itemClickListener;

    public TestDataAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setDatas(List<CommoditeBean> datas) {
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
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_suggesttest_data, parent, false);
        return new TabViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, final int position) {
        holder.tv1.setText(datas.get(position).getDrugName());
        holder.tv2.setText(datas.get(position).getProducer());
        holder.tv3.setText(datas.get(position).getStandard());
        // Loads the picture into the rounded image view, with shop_default as its default
        // drawable.
        GlideUtls.glideCirclePic(mContext, datas.get(position).getPicPath(), holder.iv, R.drawable.shop_default, 10);
        // The position is read when the tap happens, so it reflects changes the adapter has
        // reported. It is RecyclerView.NO_POSITION (-1) when none is known, such as during the
        // full refresh that follows setDatas.
        holder.all.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.itemClick(holder.getBindingAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero until setDatas provides a list, so no bind runs against a null list.
        return datas == null ? 0 : datas.size();
    }

    static class TabViewHolder extends RecyclerView.ViewHolder {
        ImageView iv;
        TextView tv1,tv2,tv3;
        LinearLayout all;

        public TabViewHolder(View view) {
            super(view);
            tv1 = view.findViewById(R.id.tv1);
            tv2 = view.findViewById(R.id.tv2);
            tv3 = view.findViewById(R.id.tv3);
            iv = view.findViewById(R.id.iv);
            all = view.findViewById(R.id.all);
        }
    }
}
