/*
 * Binds a list of DayWeekBean entries to RecyclerView rows, each showing the entry's name in one
 * TextView; setDatas swaps the list and redraws every row.
 */
package io.dcloud.H594625D9.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.di.http.model.DayWeekBean;

import java.util.List;

public class TopTabAdpater extends RecyclerView.Adapter<TopTabAdpater.TabViewHolder> {

    Context context;

    public TopTabAdpater(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list reference and refreshes all rows at once; a null list shows zero rows.
     */
    public void setDatas(List<DayWeekBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    private List<DayWeekBean> datas;

    @NonNull
    @Override
    public TabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the row gets the parent's layout
        // params and RecyclerView attaches it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_right_top_timer, parent, false);
        return new TabViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TabViewHolder holder, int position) {
        holder.mTabTv.setText(datas.get(position).getName());
    }

    @Override
    public int getItemCount() {
        // A null list gives zero items, so no rows are bound until setDatas supplies data.
        return datas == null ? 0 : datas.size();
    }

    /**
     * Holds the single label looked up once when the row view is created.
     */
    static class TabViewHolder extends RecyclerView.ViewHolder{

        TextView mTabTv;

        public TabViewHolder(@NonNull View itemView) {
            super(itemView);
            mTabTv = itemView.findViewById(R.id.tv_right_scroll);
        }
    }
}
