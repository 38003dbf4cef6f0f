/*
 * Lists candidate replacement medicines, showing each one's name, its producer and a check image
 * chosen from the bean's select flag. A tap anywhere on the row's outer layout passes the position
 * to ClickItemListnenr. The adapter never changes the select flags, so the listener must update
 * the beans and refresh the list to move the check mark.
 */
package io.dcloud.H594625D9.act.chinesedrug.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.chinesedrug.model.ChinaMedicineBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 替换
 */
public class ReplaceAdapter extends BaseAdapter {

    private Context mContext; //上下文
    private List<ChinaMedicineBean> mDataList; // 数据集合
    private LayoutInflater mInflater = null;
    ClickItemListnenr clickItemListnenr;

    public ReplaceAdapter(Context mContext, List<ChinaMedicineBean> mDataList) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        if (mDataList == null) {
            this.mDataList = new ArrayList<>();
        } else {
            this.mDataList = mDataList;
        }
    }

    public void setClickItemListnenr(ClickItemListnenr clickItemListnenr) {
        this.clickItemListnenr = clickItemListnenr;
    }

    public interface ClickItemListnenr {
        void onClick(int position);
    }

    public void setData(List<ChinaMedicineBean> mDataList) {
        // Swaps only the list reference; the shown rows change once the ListView asks again, for
        // example after notifyDataSetChanged.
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
            convertView = mInflater.inflate(R.layout.item_replace, null);
            vh.tv = (TextView) convertView.findViewById(R.id.tv);
            vh.fact = (TextView) convertView.findViewById(R.id.fact);
            vh.check = (ImageView) convertView.findViewById(R.id.check);
            vh.all = (LinearLayout) convertView.findViewById(R.id.all);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        ChinaMedicineBean model = mDataList.get(position);
        vh.tv.setText(model.getMedicineName());
        vh.fact.setText(model.getProducer());
        // Both states set a background, so a recycled row never keeps the previous row's check
        // image.
        vh.check.setBackgroundResource(model.isSelect() ? R.drawable.sel_fang : R.drawable.unsel_fang);
        // Set on each call so a recycled row reports its current position; with no listener set
        // the tap is ignored.
        vh.all.setOnClickListener(v -> {
            if (clickItemListnenr != null) {
                clickItemListnenr.onClick(position);
            }
        });
        return convertView;
    }

    // 标识
    static class ViewHolder {
        public TextView tv, fact;
        public ImageView check;
        public LinearLayout all;
    }
}
