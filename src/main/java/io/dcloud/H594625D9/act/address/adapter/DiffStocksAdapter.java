/*
 * Adapts a list of DiffStocksBean items to a list widget, one row per item showing the drug name
 * and the stock name. getView inflates item_diffstocks only when no recycled row is passed in, and
 * stores its two TextViews in a ViewHolder set as the row's tag, so reused rows skip the view
 * lookups.
 */
package io.dcloud.H594625D9.act.address.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.index.model.DiffStocksBean;

import java.util.List;

public class DiffStocksAdapter extends BaseAdapter {

    private List<DiffStocksBean> mList;
    private Context mContext;

    public class ViewHolder {
        public TextView tv1,tv2;

    }

    public DiffStocksAdapter(Context c, List<DiffStocksBean> list) {
        this.mContext = c;
        this.mList = list;

    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return mList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The position doubles as the id, so an id follows the slot and not the item when the list
        // changes.
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder holder = null;
        // A null convertView means no row is free for reuse; otherwise the tag set below holds the
        // ViewHolder, so the cast relies on every row coming from this branch.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_diffstocks, null);
            holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
            holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both texts are set on every call because a recycled row still shows the item it last
        // displayed.
        holder.tv1.setText(mList.get(position).getDrugName());
        holder.tv2.setText(mList.get(position).getStockName());
        return convertView;
    }

}
