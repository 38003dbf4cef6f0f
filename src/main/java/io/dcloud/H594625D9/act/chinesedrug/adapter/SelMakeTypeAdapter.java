/*
 * Shows each MakeTypeBean name as button-like text. A bean whose select flag is set gets a blue
 * background and blue text; any other gets a gray background and black text. The adapter has no
 * click listener and never changes the flags, so the owner of the list sets them and refreshes to
 * move the highlight.
 */
package io.dcloud.H594625D9.act.chinesedrug.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.chinesedrug.model.MakeTypeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 煎药方式
 */

public class SelMakeTypeAdapter extends BaseAdapter {

    private Context mContext; //上下文
    private List<MakeTypeBean> mDataList; // 数据集合
    private LayoutInflater mInflater = null;

    public SelMakeTypeAdapter(Context mContext, List<MakeTypeBean> mDataList) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        if (mDataList == null) {
            this.mDataList = new ArrayList<>();
        } else {
            this.mDataList = mDataList;
        }
    }

    /**
     * Replaces the list reference; getCount and getView use the new list on the next reload.
     */
    public void setData(List<MakeTypeBean> mDataList) {
        this.mDataList = mDataList;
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
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_selmaketype, null);
            vh.tv = (TextView) convertView.findViewById(R.id.tv);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        MakeTypeBean model = mDataList.get(position);
        vh.tv.setText(model.getName());
        // Both branches set background and text color, so a recycled view carries no style from
        // its previous row.
        if (model.isSelect()) {
            vh.tv.setBackgroundResource(R.drawable.bg_btn_lessblue);
            vh.tv.setTextColor(ContextCompat.getColor(mContext, R.color.text_mainblue));
        } else {
            vh.tv.setBackgroundResource(R.drawable.bg_btn_lessgray);
            vh.tv.setTextColor(ContextCompat.getColor(mContext, R.color.text_black));
        }
        return convertView;
    }

    // 标识
    static class ViewHolder {
        public TextView tv;
    }
}
