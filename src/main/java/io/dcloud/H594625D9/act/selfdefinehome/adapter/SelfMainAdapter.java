/*
 * Shows chosen FunctionBean entries as tiles, reusing the item_menu_function layout but always
 * hiding its add marker. An entry whose group id is -99 gets the bundled function_more image
 * instead of a loaded icon. Every tile, including that one, passes taps to the ItemClickListener
 * with its current adapter position, leaving the caller to tell entries apart. setDatas replaces
 * the list and redraws, and a null list shows no tiles.
 */
package io.dcloud.H594625D9.act.selfdefinehome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.selfdefinehome.bean.FunctionBean;
import io.dcloud.H594625D9.utils.GlideUtls;

import java.util.List;

public class SelfMainAdapter extends RecyclerView.Adapter<SelfMainAdapter.TabViewHolder> {


    Context mContext;

    public SelfMainAdapter(Context mContext) {
        this.mContext = mContext;
    }

    private List<FunctionBean> datas;

    public void setDatas(List<FunctionBean> datas) {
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
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_menu_function, parent, false);
        return new TabViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, int position) {
        holder.name.setText(datas.get(position).getName());
        // INVISIBLE keeps the marker's space, so the tile has the same size as in any other list
        // inflating this layout.
        holder.add.setVisibility(View.INVISIBLE);
        // Compared with ==, so only the exact value -99 takes this branch; its image comes from
        // app resources and getIconPath is not used.
        if (datas.get(position).getGroupId()==-99){
            Glide.with(mContext).load(R.drawable.function_more).into(holder.icon);
        }else {
            GlideUtls.glideCommonPhotos(mContext, datas.get(position).getIconPath(), holder.icon,R.drawable.nopic);
        }
        // Taps on the -99 entry are reported like any other, so the listener must check the bean
        // at that position itself.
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
        TextView name;
        ImageView icon;
        RelativeLayout all;
        ImageView add;

        public TabViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            icon = (ImageView) view.findViewById(R.id.icon);
            all = (RelativeLayout) view.findViewById(R.id.all);
            add = (ImageView) view.findViewById(R.id.add);
        }
    }
}
