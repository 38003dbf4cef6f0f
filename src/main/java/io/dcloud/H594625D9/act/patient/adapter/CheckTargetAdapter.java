/*
 * Lists check items, each with a checkbox image drawn from the item's own select flag. The adapter
 * only reads that flag, so a change to an item's selection appears after the list is redrawn. A
 * null list becomes an empty one.
 */
package io.dcloud.H594625D9.act.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.presenter.data.ChkTypeItem;
import io.dcloud.H594625D9.utils.FunctionHelper;

import java.util.ArrayList;
import java.util.List;

public class CheckTargetAdapter extends BaseAdapter{
    final LayoutInflater mInflater;//动态布局映射
    Context mContext;
    List<ChkTypeItem> mDataList;

    public CheckTargetAdapter(Context context, List<ChkTypeItem> dataList) {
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
            convertView = mInflater.inflate(R.layout.item_check_target, null);
            viewHolder.tv_name =  convertView.findViewById(R.id.tv_name);
            viewHolder.iv_selected =  convertView.findViewById(R.id.iv_selected);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ChkTypeItem data=mDataList.get(position);
        viewHolder.tv_name.setText(FunctionHelper.getNotNullString(data.getChk_item()));
        // Both branches set the image, so a recycled row never keeps the previous item's checkbox
        // state.
        if(data.isSelect()){
            viewHolder.iv_selected.setImageResource(R.drawable.cb_check);
        }
        else{
            viewHolder.iv_selected.setImageResource(R.drawable.cb_check_un);
        }

        return convertView;
    }

    static class ViewHolder {
        public TextView tv_name;
        public ImageView iv_selected;
    }

}
