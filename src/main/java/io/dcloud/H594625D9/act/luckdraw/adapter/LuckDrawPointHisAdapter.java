/*
 * Lists point history rows from item_myluckdrawpoint, one per PointListBean, showing date, type
 * and points in tv1 to tv3. Rows are reused through a ViewHolder kept in each view's tag. The list
 * is held by reference, so updates show only after notifyDataSetChanged.
 */
package io.dcloud.H594625D9.act.luckdraw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.luckdraw.model.LuckDrawPointHisBean;

import java.util.ArrayList;
import java.util.List;

public class LuckDrawPointHisAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater mInflater;
    List<LuckDrawPointHisBean.PointListBean> mDataList;

    public LuckDrawPointHisAdapter(Context context, List<LuckDrawPointHisBean.PointListBean> datas) {
        mContext = context;
        this.mInflater = LayoutInflater.from(context);
        // A null input becomes an empty list, so getCount returns 0 instead of failing.
        if (datas == null) {
            mDataList = new ArrayList<LuckDrawPointHisBean.PointListBean>();
        } else {
            mDataList = datas;
        }
    }

    /**
     * Swaps only the reference; the owner must call notifyDataSetChanged afterward.
     */
    public void setData(List<LuckDrawPointHisBean.PointListBean> datas) {
        mDataList = datas;
    }


    /**
     * Leaves mDataList unset, so setData must supply a list before getCount runs.
     */
    public LuckDrawPointHisAdapter(Context context) {
        mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return mDataList.size();
    }

    /**
     * Returns the position, not the bean.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        public TextView tv1, tv2, tv3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are inflated and looked up only for a fresh row; recycled rows take the holder
        // from their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_myluckdrawpoint, null);
            holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
            holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
            holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LuckDrawPointHisBean.PointListBean bean = mDataList.get(position);
        holder.tv1.setText(bean.getDate());
        holder.tv2.setText(bean.getType());
        holder.tv3.setText(bean.getPoint());

        return convertView;
    }
}
