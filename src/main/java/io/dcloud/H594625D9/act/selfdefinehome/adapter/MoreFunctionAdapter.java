/*
 * Renders a mixed list of FunctionBean rows where each bean's type picks a heading, a function
 * tile or a third row kind. It follows the same flow as an editable menu, but its tiles use the
 * item_menu_function_notedit layout, which has no add marker. setDataList supplies the list,
 * getItemViewType reads each bean's type, onCreateViewHolder inflates the matching layout and
 * onBindViewHolder fills it from the same list. Taps on a tile go to the ItemClickListener by
 * adapter position, except for beans that report isAdd, whose taps are dropped.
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

public class MoreFunctionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    /**
     * Held by reference; the adapter sees later changes to the caller's list only once it is told
     * to redraw.
     */
    private List<FunctionBean> mList;
    /**
     * A bean type of 0 or 1 selects these layouts, and every other value gets the item_menu_view
     * row.
     */
    final int TYPE_TITLE = 0;//标题类型
    final int TYPE_FUNCTION = 1;//功能类型

    public MoreFunctionAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Swaps in the new list and redraws all rows; a null list leaves zero rows.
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
        if (viewType == TYPE_TITLE)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_title, parent, false);
            return new MoreFunctionAdapter.TitleViewHolder(view);
        }
        else if (viewType == TYPE_FUNCTION)
        {
            // This tile layout has no add marker, so FunctionHolder here looks up only name, icon
            // and container.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_function_notedit, parent, false);
            return new MoreFunctionAdapter.FunctionHolder(view);
        }
        else
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_view, parent, false);
            return new MoreFunctionAdapter.ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FunctionBean functionBean=mList.get(position);
        if (holder instanceof MoreFunctionAdapter.TitleViewHolder) {
            ((MoreFunctionAdapter.TitleViewHolder) holder).title.setText(functionBean.getName());
        } else if (holder instanceof MoreFunctionAdapter.FunctionHolder) {
            ((MoreFunctionAdapter.FunctionHolder) holder).name.setText(mList.get(position).getName());
            GlideUtls.glidePics(mContext,mList.get(position).getIconPath(), ((MoreFunctionAdapter.FunctionHolder) holder).icon,R.drawable.nopic);
            ((MoreFunctionAdapter.FunctionHolder) holder).all.setOnClickListener(
                    view -> {
                        // Both the listener and the bean's isAdd flag are checked when tapped, so
                        // the result follows the state at that moment rather than at bind time.
                        if (itemClickListener != null) {
                            if (mList.get(holder.getBindingAdapterPosition()).isAdd()) {
                                return;
                            }

                            // The position is read at tap time, so it still points at the right
                            // bean if rows moved after binding.
                            itemClickListener.itemClick(holder.getBindingAdapterPosition());
                        }
                    }
            );
        }
        else
        {
            MoreFunctionAdapter.ViewHolder viewHolder= (MoreFunctionAdapter.ViewHolder) holder;
            // Only the last row hides its inner view; with 3 beans, position 2 gets GONE and
            // positions 0 and 1 stay VISIBLE.
            viewHolder.view.setVisibility(holder.getBindingAdapterPosition()==mList.size()-1?View.GONE:View.VISIBLE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Never reached with a null list, since getItemCount returns 0 then and no positions are
        // requested.
        FunctionBean functionBean=mList.get(position);
        return functionBean.getType();
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Caches the tile's name, icon and clickable container so binding does not repeat the view
     * lookups.
     */
    static class FunctionHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView name;
        ImageView icon;
        RelativeLayout all;


        private FunctionHolder(View itemView) {
            super(itemView);
            this.itemView=itemView;
            name=itemView.findViewById(R.id.name);
            name=itemView.findViewById(R.id.name);
            icon=itemView.findViewById(R.id.icon);
            all=itemView.findViewById(R.id.all);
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
     * Holder for every row type other than 0 and 1, keeping the child whose visibility depends on
     * being last.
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
