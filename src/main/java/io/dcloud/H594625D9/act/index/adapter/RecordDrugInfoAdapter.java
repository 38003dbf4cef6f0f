/*
 * Renders logistics entries as a vertical timeline, one row per LogisticeBean with its time and
 * description text. The first row is drawn as the current step, with its own line piece and blue
 * text. Every later row uses the other line piece, with black time and gray description.
 */
package io.dcloud.H594625D9.act.index.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.chineseorder.bean.LogisticeBean;
import io.dcloud.H594625D9.utils.FunctionHelper;

import java.util.ArrayList;
import java.util.List;

public class RecordDrugInfoAdapter extends BaseAdapter {
    List<LogisticeBean> mDataList;
    Context mContext;
    LayoutInflater mInflater;

    /**
     * A null list becomes an empty one, so getCount returns 0 instead of failing.
     */
    public RecordDrugInfoAdapter(Context mContext, List<LogisticeBean> datas){
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        if(datas == null){
            mDataList =  new ArrayList<LogisticeBean>();
        }else{
            mDataList = datas;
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
        View view = null;
        // Only new rows are inflated and looked up; recycled rows return their ViewHolder from the
        // tag.
        if(convertView ==null){
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_record_druginfo1, null);
            holder.tv_time =  view.findViewById(R.id.tv_time);
            holder.tv_time_tip =  view.findViewById(R.id.tv_time_tip);
            holder.line1 =  view.findViewById(R.id.line1);
            holder.line2 =  view.findViewById(R.id.line2);
            view.setTag(holder);
        }else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        LogisticeBean model=  mDataList.get(position);
        // Both branches set both line pieces and both text colors, so a recycled row that was row
        // 0 loses its highlight when bound to a later position.
        if (position==0) {
            holder.line1.setVisibility(View.VISIBLE);
            holder.line2.setVisibility(View.GONE);
            holder.tv_time.setTextColor(ContextCompat.getColor(mContext,R.color.text_mainblue));
            holder.tv_time_tip.setTextColor(ContextCompat.getColor(mContext,R.color.text_mainblue));
        }else {
            holder.line1.setVisibility(View.GONE);
            holder.line2.setVisibility(View.VISIBLE);
            holder.tv_time.setTextColor(ContextCompat.getColor(mContext,R.color.text_black));
            holder.tv_time_tip.setTextColor(ContextCompat.getColor(mContext,R.color.gray));
        }
        holder.tv_time.setText(FunctionHelper.getNotNullString(model.getFtime()));
        holder.tv_time_tip.setText(FunctionHelper.getNotNullString(model.getContext()));
        return view;
    }


    /**
     * Holds the two line pieces and the two text views so lookups happen once per inflated row.
     */
    static class ViewHolder {
        public LinearLayout line1;
        public TextView tv_time;
        public TextView tv_time_tip;
        public LinearLayout line2;
    }
}
