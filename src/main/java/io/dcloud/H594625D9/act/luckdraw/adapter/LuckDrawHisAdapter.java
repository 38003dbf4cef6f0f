/*
 * Shows prize history rows from item_luckdrawhis, one per LuckDrawHisBean, with prize name, grant
 * status, activity name, date and lottery id. Rows are reused through a ViewHolder kept in the
 * view's tag, so every bind resets the divider visibility and status color that it sets. The
 * status text is gray when it equals 已兑现 and black otherwise, and the divider is hidden under the
 * last row.
 */
package io.dcloud.H594625D9.act.luckdraw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.luckdraw.model.LuckDrawHisBean;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class LuckDrawHisAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater mInflater;
    List<LuckDrawHisBean> mDataList;

    public LuckDrawHisAdapter(Context context, List<LuckDrawHisBean> datas) {
        mContext = context;
        this.mInflater = LayoutInflater.from(context);
        // A null list becomes an empty one, so getCount returns 0.
        if (datas == null) {
            mDataList = new ArrayList<LuckDrawHisBean>();
        } else {
            mDataList = datas;
        }
    }

    /**
     * Swaps only the list reference; call notifyDataSetChanged afterward.
     */
    public void setData(List<LuckDrawHisBean> datas) {
        mDataList = datas;
    }


    /**
     * Leaves mDataList unset, so setData must supply a list before the list view asks for
     * getCount.
     */
    public LuckDrawHisAdapter(Context context) {
        mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return mDataList.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        public TextView tv1, tv2, tv3,tv4,tv5;
        public View view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_luckdrawhis, null);
            holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
            holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
            holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
            holder.tv4 = (TextView) convertView.findViewById(R.id.tv4);
            holder.tv5 = (TextView) convertView.findViewById(R.id.tv5);

            holder.view = convertView.findViewById(R.id.view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reset to visible first because a recycled row may have been the last one. With 5 items,
        // only position 4 hides its divider.
        holder.view.setVisibility(View.VISIBLE);
        if (position == mDataList.size() - 1)
            holder.view.setVisibility(View.INVISIBLE);

        LuckDrawHisBean bean = mDataList.get(position);
        // The empty check comes before equals. Any status other than 已兑现, including an empty one,
        // gets black text. Both branches set a color, so a recycled row never keeps its old one.
        if (!StringUtil.isEmpty(bean.getGrant()) && bean.getGrant().equals("已兑现")) {
            holder.tv2.setTextColor(ContextCompat.getColor(mContext,R.color.text_999));
        } else {
            holder.tv2.setTextColor(ContextCompat.getColor(mContext,R.color.text_black));
        }

        holder.tv1.setText(bean.getPrizeName());
        holder.tv2.setText(bean.getGrant());
        holder.tv3.setText(bean.getActivityName());
        holder.tv4.setText(bean.getDate());
        // The lottery id is shown with an ID: prefix.
        holder.tv5.setText(FunctionHelper.getNotNullString("ID:"+bean.getLotteryId()));

        return convertView;
    }
}
