/*
 * Adapter for the check sheet's picture strip: each URL in dataList becomes an item_check_pic row,
 * and its icon is loaded through GlideUtls with the nopic drawable passed along. Tapping the icon
 * reports the row position to an optional ItemClickListener. dataList is kept by reference, so
 * changes to it appear only after the RecyclerView rebinds, and a null list counts as empty.
 */
package io.dcloud.H594625D9.act.check.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.utils.GlideUtls;

import java.util.List;

public class CheckPicAdapter extends RecyclerView.Adapter<CheckPicAdapter.TabViewHolder> {
    /**
     * onBindViewHolder calls get(position) on this list, which is safe only because getItemCount
     * reports zero rows while it is null.
     */
    List<String> dataList;
    Context mContext;
    ItemClickListener itemClickListener;
    public interface ItemClickListener {
        void itemClick(int pos);
    }

    public CheckPicAdapter(Context context) {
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
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_check_pic, parent, false);
        return new TabViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, int position) {
        // 显示图片
        GlideUtls.glidePics(mContext, dataList.get(position), holder.icon, R.drawable.nopic);
        // 添加点击事件
        holder.icon.setOnClickListener(v -> {
            // Without a listener the tap is ignored; with one, the listener gets the bind-time
            // position, which the caller uses to pick the starting image.
            if (itemClickListener != null)
                itemClickListener.itemClick(position);
        });

    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    static class TabViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;

        public TabViewHolder(View parent) {
            super(parent);

            icon = parent.findViewById(R.id.icon);
        }
    }
}
