/*
 * Shows a list of ready-made strings as cells of item_gv_chinesedrug. There is no null guard:
 * getCount calls size() directly, so the list must be non-null. The list is kept as passed in.
 */
package io.dcloud.H594625D9.act.chineseorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.dcloud.H594625D9.R;

import java.util.List;

/**
 * Grid of herb texts ("name quantity") on the duration detail screen.
 */
public class ChinesePointDetailDrugAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<String> mDataList;

    public ChinesePointDetailDrugAdapter(Context context, List<String> list) {
        this.mInflater = LayoutInflater.from(context);
        this.mDataList = list;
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
        // A recycled cell is reused as is, and its text view is found again on every bind because
        // no holder is kept.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_gv_chinesedrug, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv)).setText(mDataList.get(position));
        return convertView;
    }
}
