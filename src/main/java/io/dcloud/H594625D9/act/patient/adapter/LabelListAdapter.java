/*
 * Shows each LabelData as a single text row with the label name followed by its member count. For
 * example, a label A with count 3 renders as A  (3人). A null list given to the constructor becomes
 * an empty one.
 */
package io.dcloud.H594625D9.act.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.presenter.data.LabelData;
import io.dcloud.H594625D9.utils.FunctionHelper;

import java.util.ArrayList;
import java.util.List;

public class LabelListAdapter extends BaseAdapter {
    Context mContext;
    List<LabelData> mDataList;
    LayoutInflater mInflater;

    public LabelListAdapter(Context context, List<LabelData> dataList) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        if (dataList == null) {
            this.mDataList = new ArrayList();
        } else {
            this.mDataList = dataList;
        }
    }

    public int getCount() {
        return this.mDataList.size();
    }

    /**
     * Returns the boxed position, not the LabelData. getItemId is likewise just the position.
     */
    public Object getItem(int position) {
        return Integer.valueOf(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    static class ViewHolder {
        public TextView tv_name;

        ViewHolder() {
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and the single findViewById run only for a new row. Reused rows read the
        // holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = this.mInflater.inflate(R.layout.item_label, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LabelData labelData = this.mDataList.get(position);
        // The concatenation runs before getNotNullString, so a null name appears as the text null
        // inside the string.
        holder.tv_name.setText(FunctionHelper.getNotNullString(labelData.getName() + "  (" + labelData.getCount() + "人)"));
        return convertView;
    }
}
