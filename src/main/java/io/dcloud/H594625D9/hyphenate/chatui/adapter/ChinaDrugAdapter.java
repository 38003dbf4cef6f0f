/*
 * Feeds a list view with the rows of a herbal prescription, one DrugsBean per row, reusing rows
 * through a ViewHolder kept in each view's tag. Only the first row can carry a header naming the
 * preparation form, and only the last row shows a trailing view; both are decided from the
 * position compared with the current list size. Each row's text combines the drug name, quantity
 * and dosage unit. The adapter reads the caller's list directly, and getItem returns positions
 * rather than beans.
 */
package io.dcloud.H594625D9.hyphenate.chatui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.di.http.model.DrugsBean;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ChinaDrugAdapter extends BaseAdapter {
    private LayoutInflater mInflater = null;
    private Context mContext;
    private List<DrugsBean> mDataList;
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    public ChinaDrugAdapter(Context con, List<DrugsBean> list) {
        mContext = con;
        mInflater = LayoutInflater.from(con);
        // A null list is replaced by an empty one, so the size checks in getCount and getView stay
        // valid.
        if (list == null) {
            mDataList = new ArrayList<DrugsBean>();
        } else {
            mDataList = list;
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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_chatmsg_chinadrug, null);
            holder.type = convertView.findViewById(R.id.type);
            holder.lastview = convertView.findViewById(R.id.lastview);
            holder.druginfo = convertView.findViewById(R.id.druginfo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DrugsBean drugsBean = mDataList.get(position);
        // Only row 0 can show the form header, and only when form_type is non-empty; every other
        // row hides it, which also clears a header left on a recycled view.
        if (position == 0) {
            if (!StringUtil.isEmpty(drugsBean.getForm_type())) {
                holder.type.setVisibility(View.VISIBLE);
                String s = drugsBean.getForm_type();
                // Codes "0", "1" and "2" become their labels; any other value falls through the
                // switch and is shown unchanged, e.g. "5" displays as "5".
                switch (s) {
                    case "0":
                        s = "中药饮片";
                        break;
                    case "1":
                        s = "中药颗粒";
                        break;
                    case "2":
                        s = "中药膏方";
                        break;
                }
                holder.type.setText(s);
            } else {
                holder.type.setVisibility(View.GONE);
            }
        } else {
            holder.type.setVisibility(View.GONE);
        }
        // The trailing view appears only on the last row; in a one-item list, row 0 can show both
        // the header and the trailing view.
        if (position == mDataList.size() - 1) {
            holder.lastview.setVisibility(View.VISIBLE);
        } else {
            holder.lastview.setVisibility(View.GONE);
        }
        // Two spaces separate the name from the quantity, and the unit follows the quantity
        // directly, e.g. name "X", trimmed quantity "10" and unit "g" give "X  10g".
        holder.druginfo.setText(drugsBean.getDrugName() + "  " +
                FunctionHelper.trimZero(drugsBean.getQty()) + drugsBean.getDosage_unit());
        return convertView;
    }

    static class ViewHolder {
        public TextView type;
        public View lastview;
        public TextView druginfo;
    }
}
