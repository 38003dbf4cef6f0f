/*
 * Feeds a list view with hospital rows, each showing a name and a selected or unselected icon
 * chosen from the item's isIsselect flag. The constructor keeps the caller's list by reference, so
 * changing flags on its items and then calling notifyDataSetChanged redraws the icons. Rows reuse
 * inflated views through the ViewHolder stored as each view's tag.
 */
package io.dcloud.H594625D9.act.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.presenter.data.HospitalData;

import java.util.ArrayList;
import java.util.List;

public class CaseHospitalAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater mInflater;
    List<HospitalData> mDataList;
    public CaseHospitalAdapter(Context context, List<HospitalData> list) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        if (list == null) {
            mDataList = new ArrayList<HospitalData>();
        } else
            mDataList = list;

    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer, not the HospitalData, so callers of getItem get an
        // index back.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A view is inflated and its children looked up only when no recycled view is offered;
        // otherwise the cached holder is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_case_newhospital, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.ivselect = (ImageView) convertView.findViewById(R.id.ivselect);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HospitalData temp  =mDataList.get(position);
        if (temp!=null){
            holder.tv_name.setText(temp.getName());
            // Both branches set the icon, so a recycled view never keeps the previous row's
            // selection image.
            if(temp.isIsselect()){
                holder.ivselect.setImageResource(R.drawable.hospselect);
            }else{
                holder.ivselect.setImageResource(R.drawable.hosunselect);
            }
        }


        return convertView;
    }

    static class ViewHolder {
        public TextView tv_name;
        public ImageView ivselect;

    }
}
