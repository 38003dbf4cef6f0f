/*
 * Fills one ListView row per DrugData in a prescription detail list: a numbered name line, a
 * quantity after an X, and a two-line info block of standard and dosage form. A null list becomes
 * an empty one. A list that is passed in is kept by reference, so later changes to it show up once
 * the owner calls notifyDataSetChanged.
 */
package io.dcloud.H594625D9.act.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.presenter.data.DrugData;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ChufangDrugAdapter extends BaseAdapter {
    Context mContext;
    List<DrugData> mDataList;
    LayoutInflater mInflater;

    public ChufangDrugAdapter(Context context, List<DrugData> dataList) {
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
     * Returns the position boxed as an Integer, not the DrugData at that position, so callers read
     * mDataList themselves.
     */
    public Object getItem(int position) {
        return Integer.valueOf(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    static class ViewHolder {
        public TextView tv_info_1;
        public TextView tv_name;
        public TextView tv_num;

        ViewHolder() {
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        String qty_str = "";
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = this.mInflater.inflate(R.layout.item_chufangdetail_drug, null);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_info_1 = (TextView) convertView.findViewById(R.id.tv_info_1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DrugData drugData = this.mDataList.get(position);
        if (StringUtil.isEmpty(drugData.getCommonName())) {
            // Numbering starts at one: position 0 with drug name A and no common name gives 1、A,
            // and with common name B the other branch gives 1、A(B).
            holder.tv_name.setText((position + 1) + "、" + FunctionHelper.getNotNullString(drugData.getDrugName()));
        } else {
            holder.tv_name.setText((position + 1) + "、" + FunctionHelper.getNotNullString(drugData.getDrugName()) + "(" + drugData.getCommonName() + ")");
        }
        // Trailing zero decimals are stripped, so 2.0 becomes 2 and 3.00 becomes 3. Only the
        // second check fires for 3.00, because it does not end with .0. An empty quantity leaves
        // qty_str empty, and the row shows just X.
        if (!StringUtil.isEmpty(drugData.getQty())) {
            qty_str = drugData.getQty();
            if (drugData.getQty().endsWith(".0")) {
                qty_str = drugData.getQty().replace(".0", "");
            }
            if (drugData.getQty().endsWith(".00")) {
                qty_str = drugData.getQty().replace(".00", "");
            }
        }
        holder.tv_num.setText(FunctionHelper.getNotNullString("X" + qty_str));
        String str = "";
        if (!StringUtil.isEmpty(drugData.getStandard())) {
            str = drugData.getStandard();
        }
        // The newline is always appended, so the info text keeps two lines: standard 10mg with no
        // dosage form gives 10mg and an empty second line.
        if (StringUtil.isEmpty(drugData.getDosage_from())) {
            str = str + "\n";
        } else {
            str = str + "\n" + drugData.getDosage_from();
        }
        holder.tv_info_1.setText(str);
        return convertView;
    }
}
