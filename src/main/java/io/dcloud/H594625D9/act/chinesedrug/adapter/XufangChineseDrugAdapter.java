/*
 * Shows each ChinaMedicineBean of a prescription as one text cell of item_gv_chinesedrug, for use
 * in a grid. The constructor turns a null list into an empty one. setData swaps the list and
 * redraws. Cells are reused but hold no ViewHolder, so each bind looks up the text view again.
 */
package io.dcloud.H594625D9.act.chinesedrug.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.chinesedrug.model.ChinaMedicineBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Herbs of a Chinese prescription in the renewal list, one "name quantity unit" per cell.
 */
public class XufangChineseDrugAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<ChinaMedicineBean> mDataList;

    public XufangChineseDrugAdapter(Context context, List<ChinaMedicineBean> list) {
        this.mInflater = LayoutInflater.from(context);
        // A null list becomes an empty ArrayList, so getCount works before any data arrives.
        this.mDataList = list == null ? new ArrayList<>() : list;
    }

    public void setData(List<ChinaMedicineBean> list) {
        // Unlike the constructor, there is no null substitution here, and getCount calls size()
        // directly, so the list passed in must be non-null.
        this.mDataList = list;
        notifyDataSetChanged();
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
            convertView = mInflater.inflate(R.layout.item_gv_chinesedrug, parent, false);
        }
        // Name and quantity are joined by a space, and the unit follows the quantity with no
        // space: name "A", quantity 10, unit "g" gives "A 10g".
        ChinaMedicineBean bean = mDataList.get(position);
        ((TextView) convertView.findViewById(R.id.tv)).setText(bean.getMedicineName() + " " + bean.getQuantity() + bean.getDosageUnit());
        return convertView;
    }
}
