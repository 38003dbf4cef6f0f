/*
 * Shows a mixed list of FunctionBean rows in a RecyclerView, where each bean's own type picks one
 * of three row layouts: a heading, a tappable function tile, or a row whose inner view is hidden
 * on the last position. The caller passes in the list with setDataList and registers an
 * ItemClickListener. For every row, getItemViewType, onCreateViewHolder and onBindViewHolder then
 * read that same list in turn. Tiles whose bean reports isAdd show no add marker and do not pass
 * taps on, so only items not yet added reach the listener.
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
import io.dcloud.H594625D9.utils.GlideUtls;

import java.util.List;

public class FunctionMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    /**
     * Kept by reference and not copied, so later edits the caller makes to this list show only
     * after another setDataList or notify call.
     */
    private List<FunctionBean> mList;
    /**
     * These values must match what FunctionBean.getType returns for headings and tiles; any other
     * type value falls through to the third layout.
     */
    final int TYPE_TITLE = 0;//标题类型
    final int TYPE_FUNCTION = 1;//功能类型

    public FunctionMenuAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Replaces the whole list and redraws every row; passing null empties the view, because
     * getItemCount then reports 0.
     */
    public void setDataList(List<FunctionBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * item的点击监听
     */
    ItemClickListener itemClickListener;

    public ItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        public void itemClick(int index);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type comes straight from the bean via getItemViewType, so type 0 gets a
        // heading, 1 gets a tile, and a value such as 2 gets the item_menu_view row.
        if (viewType == TYPE_TITLE)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_title, parent, false);
            return new TitleViewHolder(view);
        }
        else if (viewType == TYPE_FUNCTION)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_function, parent, false);
            return new FunctionHolder(view);
        }
        else
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_view, parent, false);
            return new ViewHolder(view);
        }
     }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FunctionBean functionBean=mList.get(position);
        if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).title.setText(functionBean.getName());
        } else if (holder instanceof FunctionHolder) {
            ((FunctionHolder) holder).name.setText(mList.get(position).getName());
            ((FunctionHolder) holder).add.setVisibility(mList.get(position).isAdd()?View.INVISIBLE:View.VISIBLE);
            GlideUtls.glidePics(mContext,mList.get(position).getIconPath(),((FunctionHolder) holder).icon,R.drawable.nopic);
            ((FunctionHolder) holder).all.setOnClickListener(
                    view -> {
                        // The listener field is read at tap time, not bind time, so a listener set
                        // after the rows were bound still receives taps.
                        if (itemClickListener != null) {
                            // Position and isAdd are looked up when tapped, so a row that moved,
                            // or a bean marked as added since binding, is judged by its current
                            // state.
                            if (mList.get(holder.getBindingAdapterPosition()).isAdd()) {
                                return;
                            }

                            itemClickListener.itemClick(holder.getBindingAdapterPosition());
                        }
                    }
            );
        }
        else
        {
            ViewHolder viewHolder= (ViewHolder) holder;
            // For a list of 5 beans, the row at position 4 hides its inner view and rows 0 to 3
            // show it.
            viewHolder.view.setVisibility(holder.getBindingAdapterPosition()==mList.size()-1?View.GONE:View.VISIBLE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only called for positions below getItemCount, so a null list never reaches this lookup.
        FunctionBean functionBean=mList.get(position);
        return functionBean.getType();
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

     /**
      * Holds the tile's name, icon, clickable container and add marker, found once per inflated
      * tile so binding does not search the view tree again.
      */
     static class FunctionHolder extends RecyclerView.ViewHolder {
         View itemView;
        TextView name;
        ImageView icon;
        RelativeLayout all;
        ImageView add;

         private FunctionHolder(View itemView) {
             super(itemView);
             this.itemView=itemView;
             name=itemView.findViewById(R.id.name);
             name=itemView.findViewById(R.id.name);
             icon=itemView.findViewById(R.id.icon);
             all=itemView.findViewById(R.id.all);
             add=itemView.findViewById(R.id.add);
         }
     }

     static  class TitleViewHolder extends  RecyclerView.ViewHolder {
        View itemView;
        TextView title;

         public TitleViewHolder(View itemView) {
             super(itemView);
             this.itemView=itemView;
             title=itemView.findViewById(R.id.title);
         }
     }

     /**
      * Holder for rows of any type other than 0 or 1; its view field is the child that
      * onBindViewHolder hides on the last row.
      */
     static  class ViewHolder extends  RecyclerView.ViewHolder {
        View itemView;
        View view;

         public ViewHolder(View itemView) {
             super(itemView);
             this.itemView=itemView;
             view=itemView.findViewById(R.id.view);
         }
     }
}
