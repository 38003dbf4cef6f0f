/*
 * Draws patient labels for the receiver chooser. A label counts as chosen when its label value is
 * a key of the application-wide BWApplication.selectLabelHm. getView draws the square checkbox
 * from that map and writes the result back into the LabelData select flag. As a result, an item's
 * flag matches the map only after its row has been drawn since the map last changed.
 */
package io.dcloud.H594625D9.act.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.presenter.data.LabelData;
import io.dcloud.H594625D9.utils.FunctionHelper;

import java.util.ArrayList;
import java.util.List;

public class ChooseReceiverGroupAdapter extends BaseAdapter {
    final LayoutInflater mInflater;//动态布局映射
    Context mContext;
    List<LabelData> mDataList;

    public ChooseReceiverGroupAdapter(Context context, List<LabelData> dataList) {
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
            convertView = mInflater.inflate(R.layout.item_patient_group, null);
           viewHolder.tv_name =  convertView.findViewById(R.id.tv_name);
           viewHolder.iv_selected =  convertView.findViewById(R.id.iv_selected);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        LabelData data=mDataList.get(position);
        viewHolder.tv_name.setText(FunctionHelper.getNotNullString(data.getName()));
        // The shared map decides the state, not the item's own flag. SendGroupMsgActivity reads
        // this same map for label ids and clears it after a successful send.
        if(BWApplication.selectLabelHm.containsKey(data.getLabel())){
            viewHolder.iv_selected.setImageResource(R.drawable.sel_fang);
            data.setSelect(true);
        }
        else{
            viewHolder.iv_selected.setImageResource(R.drawable.unsel_fang);
            data.setSelect(false);
        }

        return convertView;
    }

    static class ViewHolder {
        public TextView tv_name;
        public ImageView iv_selected;
    }
}
