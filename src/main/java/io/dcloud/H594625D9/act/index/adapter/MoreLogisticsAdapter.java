/*
 * Lists the delivery orders of a record, each built from item_morelogistics. Each row shows a
 * numbered order label and the state, sign time, carrier, tracking number and total price. A
 * nested list shows the order's drug items through its own adapter. The "see log" view reports its
 * row position through SeeLogLister. The data list may be null, and getCount then returns 0.
 */
package io.dcloud.H594625D9.act.index.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.genetest.bean.DeliveryListBean;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.ListviewUtls;

import java.util.ArrayList;
import java.util.List;

public class MoreLogisticsAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater mInflater;
    List<DeliveryListBean> mDataList;
    /**
     * Optional callback. Clicks are ignored while it is null.
     */
    SeeLogLister seeLogLister;

    public void setSeeLogLister(SeeLogLister seeLogLister) {
        this.seeLogLister = seeLogLister;
    }

    /**
     * Swaps the list reference only. The caller must call notifyDataSetChanged for the rows to
     * update.
     */
    public void setData(List<DeliveryListBean> data) {
        mDataList = data;
    }

    public MoreLogisticsAdapter(Context _mContext, List<DeliveryListBean> _mDataList) {
        mContext = _mContext;
        mInflater = LayoutInflater.from(_mContext);
        // Unlike the other adapters, null is stored as is; getCount guards it through ListUtils.
        mDataList = _mDataList;
    }

    @Override
    public int getCount() {
        return ListUtils.isEmpty(mDataList) ? 0 : mDataList.size();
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
        //声明ViewHolder变量
        ViewHolder holder = null;
        //判断convertView是否为空
        if (convertView == null) {
            holder = new ViewHolder();
            //将item组件与新声明的视图对应起来
            convertView = mInflater.inflate(R.layout.item_morelogistics, null);
            holder.tv1 = convertView.findViewById(R.id.tv1);
            holder.tv2 = convertView.findViewById(R.id.tv2);
            holder.tv3 = convertView.findViewById(R.id.tv3);
            holder.tv4 = convertView.findViewById(R.id.tv4);
            holder.tv5 = convertView.findViewById(R.id.tv5);
            holder.foot = convertView.findViewById(R.id.view_foot);
            holder.lastview = convertView.findViewById(R.id.lastview);
            holder.lv = convertView.findViewById(R.id.lv);
            holder.tv_total_price = convertView.findViewById(R.id.tv_total_price);
            holder.seelog = convertView.findViewById(R.id.seelog);

            //将设置好的布局保存到缓存中，并将其设置在Tag里
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DeliveryListBean dataBean = mDataList.get(position);
        // The extra view is shown only on the last row. For three orders, only position 2 shows
        // it.
        if (position == mDataList.size() - 1) {
            holder.lastview.setVisibility(View.VISIBLE);
        } else {
            holder.lastview.setVisibility(View.GONE);
        }
        if (dataBean != null) {
            // Labels are 1-based, so position 0 reads "订单1".
            holder.tv1.setText(FunctionHelper.getNotNullString("订单" + (position + 1)));
            holder.tv2.setText(dataBean.getWlOrderState());
            holder.tv3.setText(dataBean.getSignTime());
            holder.tv4.setText(dataBean.getWlCompanyName());
            holder.tv5.setText(dataBean.getWlOrderNo());
            holder.tv_total_price.setText(FunctionHelper.getNotNullString("¥" + dataBean.getDrugTotalPrice()));
            // The listener is set again on every bind, so a recycled row reports its current
            // position, not an old one.
            holder.seelog.setOnClickListener(v -> {
                if (seeLogLister != null) {
                    seeLogLister.SeeLog(position);
                }
            });

            // A new nested adapter is made on every bind. An empty list is passed when there are
            // no drug items, so the nested list is cleared rather than left showing old rows.
            NewRecordDrugAdapter newRecordDrugAdapter = new NewRecordDrugAdapter(mContext);
            if (!ListUtils.isEmpty(dataBean.getDrugItems())) {
                newRecordDrugAdapter.setData(dataBean.getDrugItems());
            } else {
                newRecordDrugAdapter.setData(new ArrayList<>());
            }
            holder.lv.setAdapter(newRecordDrugAdapter);
            // Called after setAdapter so the nested list's rows exist when its height is set from
            // them.
            ListviewUtls.setListViewHeightBasedOnChildren(holder.lv);
        }
        //返回设置好的布局
        return convertView;
    }

    public static class ViewHolder {
        TextView tv1;
        TextView tv2;
        TextView tv3;
        TextView tv4;
        TextView tv5;
        View foot;
        View lastview;
        ListView lv;
        TextView tv_total_price;
        TextView seelog;
    }

    /**
     * Callback that receives the position of the row whose "see log" view was clicked.
     */
    public interface SeeLogLister {
        void SeeLog(int pos);
    }


}
