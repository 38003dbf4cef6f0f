/*
 * ListView adapter that shows numbered labels, one per string in the list, and reports taps by
 * position. The strings themselves are never displayed and only the list's size matters, so a null
 * or empty list yields no rows.
 */
package io.dcloud.H594625D9.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.ListUtils;

import java.util.List;

public class QRCodeAdapter extends BaseAdapter {
    Context mContext;
    List<String> mDataList;
    LayoutInflater mInflater;
    ItemCliclListener itemCliclListener;

    public QRCodeAdapter(Context mContext, List<String> mDataList) {
        this.mContext = mContext;
        this.mDataList = mDataList;
        this.mInflater = LayoutInflater.from(mContext);
    }

    public void setItemCliclListener(ItemCliclListener itemCliclListener) {
        this.itemCliclListener = itemCliclListener;
    }

    @Override
    public int getCount() {
        return ListUtils.isEmpty(mDataList) ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the string stored at it.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            //获得ViewHolder对象
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_more_qrcode, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            //为view设置标签
            convertView.setTag(holder);

        } else {
            //取出holder
            holder = (ViewHolder) convertView.getTag();

        }
        // Labels are one-based: position 0 shows 二维码1 and position 2 shows 二维码3.
        holder.name.setText(FunctionHelper.getNotNullString("二维码" + (position + 1)));
        // The listener is reattached on every bind, so a recycled view reports its current
        // position. Only taps on the label trigger it, not taps elsewhere in the row.
        holder.name.setOnClickListener(v -> {
            if (itemCliclListener != null) {
                itemCliclListener.itemClick(position);
            }
        });
        return convertView;
    }

    public static class ViewHolder {
        public TextView name;
    }

    public interface ItemCliclListener {
        void itemClick(int position);
    }
}
