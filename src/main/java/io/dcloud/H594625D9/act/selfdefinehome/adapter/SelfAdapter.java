/*
 * Lists the user's chosen FunctionBean entries as tiles with a name, icon and delete area, and
 * lets those entries be reordered through the IOperationData callbacks. A tap on the delete area
 * reports the row's current adapter position to the ItemCliclListener. onItemMove swaps two
 * entries in the backing list and tells the RecyclerView about the move, so the list order and the
 * shown order stay the same.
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

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.selfdefinehome.bean.FunctionBean;
import io.dcloud.H594625D9.act.selfdefinehome.callback.IOperationData;
import io.dcloud.H594625D9.utils.GlideUtls;

import java.util.Collections;
import java.util.List;

public class SelfAdapter extends RecyclerView.Adapter<SelfAdapter.TabViewHolder> implements IOperationData {


    Context mContext;

    public SelfAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Kept by reference; onItemMove reorders this very list, so the caller's list sees the new
     * order too.
     */
    private List<FunctionBean> datas;

    /**
     * Replaces the list and redraws all rows; null shows no rows.
     */
    public void setDatas(List<FunctionBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    ItemCliclListener itemCliclListener;



    public void setItemCliclListener(ItemCliclListener itemCliclListener) {
        this.itemCliclListener = itemCliclListener;
    }

    public interface  ItemCliclListener{

        void  itemClick(int position);
    }


    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_self_function, parent, false);
        return new TabViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, int position) {
        holder.name.setText(datas.get(position).getName());
        GlideUtls.glideCommonPhotos( mContext, datas.get(position).getIconPath(), holder.icon,R.drawable.nopic);
        // Only the del area gets a listener here, and the position is read when tapped, so it
        // stays correct after drag moves.
        holder.del.setOnClickListener(view -> {
            if (itemCliclListener!=null){
                itemCliclListener.itemClick(holder.getBindingAdapterPosition());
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
        RelativeLayout del;;
        RelativeLayout all;;

        public TabViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            icon = (ImageView) view.findViewById(R.id.icon);
            del = (RelativeLayout) view.findViewById(R.id.del);
            all = (RelativeLayout) view.findViewById(R.id.all);

        }
    }

    /**
     * 数据在两个位置之间交换
     *
     * @param fromPosition
     * @param toPosition
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // The list must be mutable and both positions in range; for [A, B, C], moving 0 to 1 gives
        // [B, A, C]. Swapping before notifying means any rebind of those rows already reads the
        // new order.
        Collections.swap(datas, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);

    }

    @Override
    public void onItemDissmiss(int position) {

    }
}
