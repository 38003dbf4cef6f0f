/*
 * Feeds a RecyclerView with chat extend-menu entries, each drawn as an icon plus a label from one
 * shared row layout. The caller hands over the list through setDatas, which swaps the reference
 * and redraws every row; before that the adapter reports zero items. A tap on a row looks up the
 * item at the holder's current position and forwards that item's id and the tapped row view to the
 * item's own click listener.
 */
package io.dcloud.H594625D9.easemenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.hyphenate.easeui.widget.EaseChatExtendMenu;

import java.util.List;

public class EaseInputMenuAdapter extends RecyclerView.Adapter<EaseInputMenuAdapter.TabViewHolder>{
    private List<EaseChatExtendMenu.ChatMenuItemModel> datas;
    private Context mContext;
    public EaseInputMenuAdapter(Context mContext) {
        this.mContext = mContext;
    }
    /**
     * Stores the caller's list reference, so later edits to that same list appear only after
     * another notify call.
     */
    public void setDatas( List<EaseChatExtendMenu.ChatMenuItemModel> datas) {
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

    public interface ItemClickListener{
        void itemClick(int id);
    }


    @Override
    public TabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches and recycles the row itself; the
        // parent is passed only so the layout params resolve.
        View view = LayoutInflater.from(mContext).inflate(R.layout.ease_chat_menu_item, parent,false);
        return new TabViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TabViewHolder holder, int position) {
             holder.text.setText(datas.get(position).getName());
             // getImage is applied as a background resource id, not as the image source.
             holder.image.setBackgroundResource(datas.get(position).getImage());
             holder.all.setOnClickListener(v -> {
                 // The position is read at click time, not captured during binding, so a row moved
                 // after binding still maps to its current item; NO_POSITION means the holder is
                 // detached or awaiting layout, and the tap is dropped.
                 int pos = holder.getBindingAdapterPosition();
                 if (pos == RecyclerView.NO_POSITION) return;
                 datas.get(pos).getClickListener().onClick(datas.get(pos).getId(),holder.all);
             });


    }

    @Override
    public int getItemCount() {
        // A null list, as before the first setDatas, counts as empty.
        return datas==null?0:datas.size();
    }

    /**
     * Holds the three child views found once per inflated row, so binding does not search the view
     * tree again.
     */
    static class TabViewHolder extends  RecyclerView.ViewHolder{
        TextView text;
        ImageView image;
        LinearLayout all;
        public TabViewHolder(@NonNull View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
            image = itemView.findViewById(R.id.image);
            all = itemView.findViewById(R.id.all);
        }
    }
}
