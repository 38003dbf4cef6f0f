/*
 * Shows a list of drug items, each row giving a name built from the drug and common names, a
 * quantity prefixed with X and a spec prefixed with a slash. The list comes from the constructor
 * or from setData. Rows reuse inflated views through a ViewHolder kept in the view's tag.
 */
package io.dcloud.H594625D9.act.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.presenter.data.ChufangItem;
import io.dcloud.H594625D9.utils.FunctionHelper;

import java.util.ArrayList;
import java.util.List;

public class ChufangItemAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater mInflater;
    List<ChufangItem> mDataList;
    public ChufangItemAdapter(Context context, List<ChufangItem> list) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        if (list == null) {
            mDataList = new ArrayList<ChufangItem>();
        } else
            mDataList = list;

    }
    /**
     * Swaps the backing list without calling notifyDataSetChanged, so the caller must notify
     * afterwards. Unlike the constructor, it does not turn null into an empty list, and getCount
     * needs a non-null list.
     */
    public void setData(List<ChufangItem> data){
        mDataList = data;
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
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_chufang_drug, null);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_spec = (TextView) convertView.findViewById(R.id.tv_spec);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Items are used without a null check, so every entry must be non-null.
        ChufangItem temp  =mDataList.get(position);
        // The row name reads drug_name(common_name) with a trailing space, for example "A(B) ".
        holder.tv_name.setText(FunctionHelper.getNotNullString(temp.getDrug_name()+"("+temp.getCommon_name()+") "));
        // Trailing zero decimals are stripped in this order, ".00" first and then ".0": "2.00"
        // becomes "X2" and "1.0" becomes "X1", while "2.50" stays "X2.50".
        holder.tv_num.setText(FunctionHelper.getNotNullString("X"+temp.getQty().replace(".00","").replace(".0","")));
        holder.tv_spec.setText(FunctionHelper.getNotNullString("/"+temp.getSpec()));
        return convertView;
    }

    static class ViewHolder {
        public TextView tv_name;
        public TextView tv_spec;
        public TextView tv_num;
    }
}
