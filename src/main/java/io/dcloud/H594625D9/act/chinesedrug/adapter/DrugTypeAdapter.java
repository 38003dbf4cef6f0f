/*
 * Lists drug categories by name and marks the one whose bean reports isSelect() with dark-yellow
 * text, a light grey background and a visible indicator view. Rows are recycled through a
 * ViewHolder in the view tag, and a tap anywhere on a row is passed with its position to the
 * Selistner. Which item looks selected depends only on the beans, so the owner changes their flags
 * and refreshes the list.
 */
package io.dcloud.H594625D9.act.chinesedrug.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.chinesedrug.model.DrugTypeBean;

import java.util.ArrayList;
import java.util.List;

public class DrugTypeAdapter extends BaseAdapter {
    private LayoutInflater mInflater = null;
    private List<DrugTypeBean> mDataList;
    private Context mContext;

    public DrugTypeAdapter(Context context, List<DrugTypeBean> dataList) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        if (dataList == null) mDataList = new ArrayList<>();
        else mDataList = dataList;
    }


    /**
     * Row-tap callback; may be null, in which case taps are ignored.
     */
    Selistner selistner;

    public void setSelistner(Selistner selistner) {
        this.selistner = selistner;
    }

    public interface Selistner {
        void sel(int pos);
    }


    /**
     * Swaps the list by reference without calling notifyDataSetChanged.
     */
    public void setData(List<DrugTypeBean> dataList) {
        this.mDataList = dataList;
    }


    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the DrugTypeBean.
        return position;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DrugTypeAdapter.ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_cndrugtype, null);
            holder.tv = convertView.findViewById(R.id.tv);
            holder.view = convertView.findViewById(R.id.view);
            holder.all=convertView.findViewById(R.id.all);
            convertView.setTag(holder);
        } else {
            holder = (DrugTypeAdapter.ViewHolder) convertView.getTag();
        }

        DrugTypeBean bean = mDataList.get(position);
        holder.tv.setText(bean.getName());
        // Both branches set colour, background and indicator, so a row recycled from a selected
        // item is fully reset when it shows an unselected one.
        if (bean.isSelect()) {
            holder.tv.setTextColor(ContextCompat.getColor(mContext, R.color.text_drakyellow));
            holder.all.setBackgroundColor(Color.parseColor("#F5F6F7"));
            holder.view.setVisibility(View.VISIBLE);
        } else {
            holder.tv.setTextColor(ContextCompat.getColor(mContext, R.color.text_black));
            holder.all.setBackgroundColor(Color.parseColor("#ffffffff"));
            // INVISIBLE rather than GONE keeps the indicator's space, so the text doesn't shift
            // between selected and unselected rows.
            holder.view.setVisibility(View.INVISIBLE);
        }

        // The listener is replaced on each bind and captures the current position.
        holder.all.setOnClickListener(v -> {
            if(selistner!=null)selistner.sel(position);
        });

        return convertView;
    }


    static class ViewHolder {
        public TextView tv;
        public View view;
        public LinearLayout all;
    }


}
