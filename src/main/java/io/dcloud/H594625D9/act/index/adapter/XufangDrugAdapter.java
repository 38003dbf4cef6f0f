/*
 * Lists the drugs of a prescription as reusable rows, each showing the name with the common name
 * in brackets, a quantity and a specification. Views are looked up once per inflated row and kept
 * in a ViewHolder tag, and every call to getView rewrites all three texts.
 */
package io.dcloud.H594625D9.act.index.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.presenter.data.XufangItem;
import io.dcloud.H594625D9.utils.FunctionHelper;

import java.util.ArrayList;
import java.util.List;

public class XufangDrugAdapter extends BaseAdapter {

    Context mContext;
    LayoutInflater mInflater;
    List<XufangItem> mDataList ;



    /**
     * A null list is replaced with an empty one, so getCount works before any data arrives.
     */
    public XufangDrugAdapter(Context mContext, List<XufangItem> mDataList) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        if(mDataList==null){
            this.mDataList = new ArrayList<>();
        }else{
            this.mDataList = mDataList;
        }
    }

    /**
     * Replaces the list reference without calling notifyDataSetChanged, so the caller has to
     * trigger a refresh for a list already on screen.
     */
    public void setData(List<XufangItem> mDataList){
        this.mDataList = mDataList;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        ViewHolder holder = null;
        View itemView = convertView;
        if (convertView == null) {
            holder = new ViewHolder();
            itemView = mInflater.inflate(R.layout.item_xufang_drug, null);

            holder.tv_num = (TextView) itemView.findViewById(R.id.tv_num);
            holder.tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            holder.tv_info = (TextView) itemView.findViewById(R.id.tv_info);
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final XufangItem data = mDataList.get(i);
        // The name is followed by the common name in brackets and a trailing space. A qty of 3
        // shows "X3", and a standard of "10mg*20" shows "/10mg*20".
        holder.tv_name.setText(FunctionHelper.getNotNullString(data.getDrug_name())+"("+FunctionHelper.getNotNullString(data.getCommon_name())+") ");
        holder.tv_num.setText(FunctionHelper.getNotNullString("X"+data.getQty()));
        holder.tv_info.setText("/"+FunctionHelper.getNotNullString(data.getStandard()));

        return itemView;
    }

    static class ViewHolder {
        public TextView tv_name;
        public TextView tv_num;
        public TextView tv_info;

    }
}
