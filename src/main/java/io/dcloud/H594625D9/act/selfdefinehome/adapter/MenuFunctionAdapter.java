/*
 * Renders a grid of function entries, each with a name, an icon loaded through GlideUtls with a
 * placeholder, and an "add" marker. Entries whose isAdd() is true hide the marker and ignore taps.
 * Taps on other entries report their position to the listener. MenuAdapter rows supply the list
 * through setDatas and forward clicks outward with the group index added.
 */
package io.dcloud.H594625D9.act.selfdefinehome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.selfdefinehome.bean.FunctionBean;
import io.dcloud.H594625D9.utils.GlideUtls;

import java.util.List;

public class MenuFunctionAdapter extends RecyclerView.Adapter<MenuFunctionAdapter.TabViewHolder> {



    private Context mContext;
    /**
     * Null until setDatas is called; the caller must notify the adapter after replacing it.
     */
    private List<FunctionBean> datas;
    ItemClickListener itemClickListener;


    public void setDatas(List<FunctionBean> datas) {
        this.datas = datas;
    }

    public MenuFunctionAdapter(Context context){
        this.mContext = context;
    }



    public interface ItemClickListener{
        void itemClick(int position);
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
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_menu_function, parent, false);
        return new TabViewHolder(view);
    }
    @Override
    public void onBindViewHolder(@NonNull TabViewHolder tabViewHolder, int position) {

        tabViewHolder.name.setText(datas.get(position).getName());
        // Added entries get INVISIBLE rather than GONE, so the marker's space stays reserved and
        // cells keep the same layout.
        tabViewHolder.add.setVisibility(datas.get(position).isAdd()?View.INVISIBLE:View.VISIBLE);
        GlideUtls.glidePics(mContext,datas.get(position).getIconPath(),tabViewHolder.icon,R.drawable.nopic);
        // A fresh listener replaces the previous one on every bind, so a recycled cell never keeps
        // a stale handler.
        tabViewHolder.all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null!=itemClickListener){
                    // The entry is looked up at tap time by the holder's current position, so an
                    // item that became added after binding is still ignored.
                    if(datas.get(tabViewHolder.getAdapterPosition()).isAdd()){
                        return;
                    }
                    itemClickListener.itemClick(tabViewHolder.getAdapterPosition());
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    /**
     * Non-static inner class, so each holder keeps a reference to its enclosing adapter.
     */
    class TabViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView icon,add;
        RelativeLayout all;
        public TabViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            icon = view.findViewById(R.id.icon);
            all = view.findViewById(R.id.all);
            add = view.findViewById(R.id.add);

        }
    }
}
