/*
 * Lists the drugs of one point item in a list view, one numbered row per DrugData. The constructor
 * keeps the caller's list, or an empty list for null. getView reuses recycled rows through a
 * ViewHolder tag and writes the name, price times quantity, dosage form and remark. It hides the
 * dashed divider on the final row.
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
import io.dcloud.H594625D9.presenter.data.DrugData;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class PointItemDetailAdapter extends BaseAdapter {

    List<DrugData> mDataList;
    Context mContext;
    LayoutInflater mInflater;

    public PointItemDetailAdapter(Context context, List<DrugData> dataList) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        if (dataList != null) {
            mDataList = dataList;
        } else {
            mDataList = new ArrayList<>();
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
        View view;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // A new row is inflated with no parent. Its holder is stored as the tag so reuse skips
            // the lookups.
            convertView = mInflater.inflate(R.layout.item_pointinfo_detail_drug, null);
            holder.tv_num = convertView.findViewById(R.id.tv_num);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_info_1 = convertView.findViewById(R.id.tv_info_1);
            holder.linexu =  convertView.findViewById(R.id.linexu);
            holder.tv_info_remark = convertView.findViewById(R.id.tv_info_remark);
            convertView.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // Both branches are needed because a recycled row that was once last could otherwise keep
        // its divider hidden, or keep it shown when it becomes last.
        if (position == mDataList.size() - 1) {
            holder.linexu.setVisibility(View.GONE);
        } else {
            holder.linexu.setVisibility(View.VISIBLE);
        }
        DrugData data = mDataList.get(position);
        holder.tv_info_remark.setText(data.getRemark());
        if (!StringUtil.isEmpty(data.getCommonName())) {
            // Rows are numbered from 1. For example, position 0 with drug name "A" and common name
            // "B" gives "1、A(B)". With no common name, the bracket is left out and the text is
            // "1、A".
            holder.tv_name.setText((position + 1) + "、" + FunctionHelper.getNotNullString(data.getDrugName()) + "(" + data.getCommonName() + ")");

        } else {
            holder.tv_name.setText((position + 1) + "、" + FunctionHelper.getNotNullString(data.getDrugName()));

        }
        // Builds a price line from the price and quantity, for example price 12.5 and quantity 2
        // give "¥12.5 * 2".
        holder.tv_num.setText(FunctionHelper.getNotNullString("¥" + data.getPrice() + " * " + data.getQty()));
        holder.tv_info_1.setText(FunctionHelper.getNotNullString(data.getDosage_from()));
        return convertView;
    }

    /**
     * Holds the row's views. linexu is the divider toggled for the last row.
     */
    static class ViewHolder {
        public TextView tv_num;
        public TextView tv_name;
        public TextView tv_info_1;
        public TextView tv_info_remark;
        private ImageView linexu;
    }
}
