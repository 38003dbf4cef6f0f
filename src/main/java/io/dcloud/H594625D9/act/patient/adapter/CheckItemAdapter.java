/*
 * Lists check items, one row each, showing the item name and its value with the unit appended when
 * there is one. The adapter keeps the caller's list (an empty list for null) and reads it on every
 * bind.
 */
package io.dcloud.H594625D9.act.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.presenter.data.ChkTypeItem;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CheckItemAdapter extends BaseAdapter{
    final LayoutInflater mInflater;//动态布局映射
    Context mContext;
    List<ChkTypeItem> mDataList;

    public CheckItemAdapter(Context context, List<ChkTypeItem> dataList) {
        mContext = context;
        mInflater  = LayoutInflater.from(context);
        if(null==dataList){
            mDataList=new ArrayList<>();
        }
        else{
            mDataList=dataList;
        }
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the ChkTypeItem at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_check_child, null);
            viewHolder.tv_name =  convertView.findViewById(R.id.tv_name);
            viewHolder.tv_info =  convertView.findViewById(R.id.tv_info);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ChkTypeItem data=mDataList.get(position);
        viewHolder.tv_name.setText(FunctionHelper.getNotNullString(data.getChk_item()));
        // A unit that is empty, "/" or "-" counts as none, so the value shows alone. Otherwise the
        // unit follows with no space, e.g. value 5.6 and unit mmol/L show 5.6mmol/L.
        if(StringUtil.isEmpty(data.getUnti())||data.getUnti().equals("/")||data.getUnti().equals("-")){
            viewHolder.tv_info.setText(FunctionHelper.getNotNullString(data.getChk_value()));
        }
        else{
            viewHolder.tv_info.setText(FunctionHelper.getNotNullString(data.getChk_value())+data.getUnti());
        }

        return convertView;
    }

    static class ViewHolder {
        public TextView tv_name,tv_info;
    }

}
