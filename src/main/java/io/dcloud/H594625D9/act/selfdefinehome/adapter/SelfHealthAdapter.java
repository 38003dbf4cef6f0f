/*
 * Shows a list of NewsData articles, each row with a count, the article title and a thumbnail with
 * rounded corners. Taps anywhere on a row are passed to the ItemClickListener by adapter position.
 * setDatas replaces the list and redraws all rows; a null list shows nothing.
 */
package io.dcloud.H594625D9.act.selfdefinehome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.article.mode.NewsData;
import io.dcloud.H594625D9.utils.DisplayUtil;
import io.dcloud.H594625D9.utils.GlideUtls;

import java.util.List;

public class SelfHealthAdapter extends RecyclerView.Adapter<SelfHealthAdapter.TabViewHolder> {


    Context mContext;

    public SelfHealthAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Held by reference, so the adapter shows later edits only after setDatas or a notify call.
     */
    private List<NewsData> datas;

    public void setDatas(List<NewsData> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }
    ItemClickListener itemClickListener;

    public ItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface  ItemClickListener{

        void  itemClick(int position);
    }


    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_selfhealth, parent, false);
        return new TabViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, int position) {
        // String.valueOf turns the value into text; a bare int handed to setText would be looked
        // up as a string resource id instead.
        holder.count.setText(String.valueOf(datas.get(position).getClike()));
        holder.desc.setText(datas.get(position).getNewsTitle());
        // The 8 dp corner radius is converted to pixels through DisplayUtil.dip2px before the
        // image is loaded, with nopic as the default drawable.
        GlideUtls.glideCirclePic(mContext, datas.get(position).getThumbnailPath(), holder.icon,R.drawable.nopic,DisplayUtil.dip2px(mContext,8));
        // The listener and the position are both read at tap time, so the reported position
        // matches the row's place at the moment of the tap.
        holder.all.setOnClickListener(view -> {
            if (itemClickListener!=null){
                itemClickListener.itemClick(holder.getBindingAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    static class TabViewHolder extends RecyclerView.ViewHolder {
        TextView count;
        ImageView icon;
        LinearLayout all;
        TextView desc;

        public TabViewHolder(View view) {
            super(view);
            count = (TextView) view.findViewById(R.id.count);
            icon = (ImageView) view.findViewById(R.id.icon);
            all = (LinearLayout) view.findViewById(R.id.all);
            desc = (TextView) view.findViewById(R.id.desc);
        }
    }
}
