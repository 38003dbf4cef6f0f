/*
 * Shows a grid of Chinese medicine entries, one text cell per ChinaMedicineBean, with the medicine
 * name followed by its quantity and dosage unit. Cell views are reused through a ViewHolder kept
 * in the view's tag, and cells do not respond to clicks.
 */
package io.dcloud.H594625D9.act.traditionalrecipe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.chinesedrug.model.ChinaMedicineBean;
import io.dcloud.H594625D9.utils.FunctionHelper;

import java.util.ArrayList;
import java.util.List;

public class TraditionGvAdapter extends BaseAdapter {

    Context mContext;
    LayoutInflater mInflater;
    List<ChinaMedicineBean> mDataList;

    /**
     * A null list is replaced by an empty one so getCount works; a non-null list is kept by
     * reference, not copied.
     */
    public TraditionGvAdapter(Context c, List<ChinaMedicineBean> data) {
        mContext = c;
        mInflater = LayoutInflater.from(c);
        if (data == null) {
            mDataList = new ArrayList<>();
        } else {
            mDataList = data;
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
        ViewHolder holder;
        View view;

        if (convertView == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_gv_tradition, null);
            holder.tv = (TextView) view.findViewById(R.id.tv);
            view.setTag(holder);

        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        ChinaMedicineBean bean = mDataList.get(position);
        // A null entry skips setting the text, so the cell keeps whatever text the view already
        // had.
        if (bean != null){
            // The text is the name, two spaces, then quantity and unit with no gap between them; a
            // quantity of 10 with unit g gives the name, two spaces, then 10g.
            holder.tv.setText(FunctionHelper.getNotNullString(bean.getMedicineName()+"  "+bean.getQuantity()+bean.getDosageUnit()));
        }

        return view;
    }

    static class ViewHolder {
        public TextView tv;
    }


}
