/*
 * Lists the drugs of a recommendation record detail in a ListView-style widget. Each row shows the
 * name, the specification times quantity, and the price. Rows are recycled through a ViewHolder
 * kept in each view's tag. The inflater is created once in the constructor rather than for each
 * row. The row layout item_log_totaldrug carries extra views that this adapter hides on every
 * bind.
 */
package io.dcloud.H594625D9.act.genetest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.genetest.bean.RecomDationRecordDetailBean;
import io.dcloud.H594625D9.utils.FunctionHelper;

import java.util.ArrayList;
import java.util.List;

public class ShopAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater mInflater;
    List<RecomDationRecordDetailBean.DrugsBean> mDataList;

    public ShopAdapter(Context context, List<RecomDationRecordDetailBean.DrugsBean> mData) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // A null list is replaced by an empty one, so getCount returns zero instead of
        // dereferencing null. A non-null list is kept by reference.
        if (mData == null) {
            mDataList = new ArrayList<>();
        } else {
            mDataList = mData;
        }

    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_log_totaldrug, null);
            holder.tv_price =  convertView.findViewById(R.id.tv_price);
            holder.tv_name =  convertView.findViewById(R.id.tv_name);
            holder.tv_use =  convertView.findViewById(R.id.tv_use);
            holder.tv_info_less = convertView.findViewById(R.id.tv_info_less);
            holder.tv_guige = convertView.findViewById(R.id.tv_guige);
            holder.stoke = convertView.findViewById(R.id.stoke);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RecomDationRecordDetailBean.DrugsBean bean = mDataList.get(position);
        holder.tv_name.setText(bean.getDrugName());
        // The specification and quantity are joined with " * ". For example, standard "0.25g*24"
        // and qty 2 give "0.25g*24 * 2".
        holder.tv_guige.setText(FunctionHelper.getNotNullString(bean.getStandard() + " * " +bean.getQty()));
        // These three views are hidden on every bind, so no row of this list shows them, including
        // a recycled one.
        holder.tv_info_less.setVisibility(View.GONE);
        holder.tv_use.setVisibility(View.GONE);
        holder.stoke.setVisibility(View.GONE);
        // The price is prefixed with the yuan sign, so a price of 12.5 shows as ¥12.5.
        holder.tv_price.setText(FunctionHelper.getNotNullString("¥" + bean.getPrice()));

        return convertView;
    }

    static class ViewHolder {
        public TextView tv_name,tv_guige;
        public TextView tv_info_less;
        public TextView tv_use;
        public TextView tv_price;
        /**
         * Unlike the other fields this one is private. It is still reachable here because
         * ViewHolder is nested in the adapter.
         */
        private ImageView stoke;
    }
}
