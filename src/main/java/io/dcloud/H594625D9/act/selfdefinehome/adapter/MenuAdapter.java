/*
 * Shows a vertical list of groups, where each row has a group title and a nested 5-column grid of
 * that group's functions. Each row's holder owns one MenuFunctionAdapter and reuses it for every
 * group bound into that row. A tap on an inner item reaches this adapter's listener as (group
 * position, item position). setDatas only swaps the list reference and does not notify, so the
 * caller must refresh the RecyclerView after calling it.
 */
package io.dcloud.H594625D9.act.selfdefinehome.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.selfdefinehome.bean.ConfigFunctionBean;

import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.TabViewHolder> {
    private Context mContext;
    /**
     * Stays null until setDatas is called; getItemCount treats null as an empty list.
     */
    private List<ConfigFunctionBean.GroupsBean> datas;
    /**
     * Receives both the group index and the index inside that group's grid.
     */
    ItemClickListener itemClickListener;
    public MenuAdapter(Context context){
        this.mContext = context;
    }

    public void setDatas(List<ConfigFunctionBean.GroupsBean> datas) {
        this.datas = datas;
    }
    public interface ItemClickListener{
        void itemClick(int position,int item);
    }

    public ItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public TabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_menu, parent, false);
        return new TabViewHolder(view);
    }
    @Override
    public void onBindViewHolder(@NonNull  TabViewHolder holder, int position) {

        // The title comes from the group at the holder's current adapter position, which equals
        // position during a normal bind.
        holder.name.setText(datas.get(holder.getAdapterPosition()).getContent());

        Log.i("wll","加载应用: "+datas.get(holder.getAdapterPosition()).getContent());


        // The click relay is wired only on this holder's first bind; the inner list is refreshed
        // on every bind.
        holder.adapter.setDatas(datas.get(holder.getAdapterPosition()).getList());
        if(holder.recyclerView.getAdapter()==null){
            holder.adapter.setItemClickListener(new MenuFunctionAdapter.ItemClickListener() {
                @Override
                public void itemClick(int x) {
                    if(null!=itemClickListener){
                        // The group index is read when the tap happens, not captured at bind time,
                        // so a recycled row reports the group it currently shows.
                        itemClickListener.itemClick(holder.getAdapterPosition(),x);
                    }
                }
            });
            holder.recyclerView.setAdapter(holder.adapter);
        } else {
            // The adapter is already attached, so only a redraw is needed to show the list that
            // setDatas just swapped in.
            holder.adapter.notifyDataSetChanged();
        }

    }
    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    static class TabViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        RecyclerView recyclerView;
        MenuFunctionAdapter adapter;
        private TabViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            recyclerView = view.findViewById(R.id.recyclerview);
            // Five cells per row; auto-measure lets the inner grid take its content height inside
            // the outer row.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(view.getContext(), 5);
            gridLayoutManager.setAutoMeasureEnabled(true);
            recyclerView.setLayoutManager(gridLayoutManager);
            // Created once per holder and kept across rebinds, which is why MenuAdapter only swaps
            // its data.
            adapter = new MenuFunctionAdapter(view.getContext());
        }
    }
}
