/*
 * Turns a list of DeliveryDrugItemBean into rows of the shared layout item_two_line. getCount and
 * getItem read the held list, and getView fills the title, time and sub text from one bean per
 * position. The list is either passed in or starts empty, and setData swaps it.
 */
package io.dcloud.H594625D9.act.index.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.genetest.bean.DeliveryDrugItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The drugs of a prescription or delivery: name and standard, quantity and price.
 */
public class NewRecordDrugAdapter extends BaseAdapter {
    Context mContext;
    List<DeliveryDrugItemBean> mDataList;

    public NewRecordDrugAdapter(Context context, List<DeliveryDrugItemBean> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    public NewRecordDrugAdapter(Context context) {
        this(context, new ArrayList<>());
    }

    /**
     * Replaces the held list without notifying the view; call notifyDataSetChanged afterwards so
     * the view asks getCount and getView again.
     */
    public void setData(List<DeliveryDrugItemBean> dataList) {
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_two_line, parent, false);
        }
        // Every text field is set on each call, so a recycled row never keeps another drug's text.
        // A quantity of 2 and a price of 12.5 show as "x2" and "¥12.5".
        DeliveryDrugItemBean bean = mDataList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(bean.getDrugName() + " " + bean.getStandard());
        ((TextView) convertView.findViewById(R.id.tv_time)).setText("x" + bean.getQty());
        ((TextView) convertView.findViewById(R.id.tv_sub)).setText("¥" + bean.getPrice());
        return convertView;
    }
}
