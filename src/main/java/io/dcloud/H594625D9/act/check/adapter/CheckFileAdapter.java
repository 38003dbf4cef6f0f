/*
 * Adapter for the check sheet's file list: it inflates one item_check_file row per entry in
 * dataList and sends taps on the row's "see" view to an ItemClickListener with the row position.
 * Binding only wires the click, so the caller looks up the URL in its own list by that position.
 * The list is held by reference, not copied, and a null list counts as empty.
 */
package io.dcloud.H594625D9.act.check.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.dcloud.H594625D9.R;

import java.util.List;

public class CheckFileAdapter extends RecyclerView.Adapter<CheckFileAdapter.TabViewHolder> {
    private List<String> dataList;
    private Context mContext;

    /**
     * This is optional; while it is null, taps on "see" do nothing.
     */
    ItemClickListener itemClickListener;
    public interface ItemClickListener {
        void itemClick(int pos);
    }

    public CheckFileAdapter(Context context) {
        mContext = context;
    }

    public List<String> getDataList() {
        return dataList;
    }

    public void setDataList(List<String> dataList) {
        this.dataList = dataList;
    }

    public ItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_check_file, parent, false);
        return new TabViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, int position) {
        // The lambda captures the position at bind time and passes it to the listener unchanged.
        holder.see.setOnClickListener(v -> {
            if (itemClickListener != null)
                itemClickListener.itemClick(position);
        });

    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so onBindViewHolder is never called before setDataList.
        return dataList == null ? 0 : dataList.size();
    }

    static class TabViewHolder extends RecyclerView.ViewHolder {
        TextView see;

        public TabViewHolder(View parent) {
            super(parent);

            see = parent.findViewById(R.id.see);
        }
    }
}
