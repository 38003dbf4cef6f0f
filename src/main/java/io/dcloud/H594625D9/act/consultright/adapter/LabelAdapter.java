package io.dcloud.H594625D9.act.consultright.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.consultright.bean.LabelBean;
import io.dcloud.H594625D9.utils.ListUtils;

import java.util.List;

public class LabelAdapter extends BaseAdapter {
    Context mContext;
    List<LabelBean> mDataList;
    LayoutInflater mInflater;
    SortListener sortListener;
    public interface SortListener{
        void sort(int position);
    }

    public LabelAdapter(Context context, List<LabelBean> mDataList) {
        mContext = context;
        this.mDataList = mDataList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return ListUtils.isEmpty(mDataList)?0:mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setSortListener(SortListener sortListener) {
        this.sortListener = sortListener;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder holder = null;

        if (v == null) {
            holder = new ViewHolder();
            v = mInflater.inflate(R.layout.item_consult_label, null);
            holder.tv = v.findViewById(R.id.tv);
            holder.all = v.findViewById(R.id.all);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        LabelBean group = mDataList.get(position);
        if (null != group) {
            if (group.isSelect()) {
                holder.tv.setBackgroundResource(R.drawable.bg_box_shenlan);
                holder.tv.setTextColor(ContextCompat.getColor(mContext,R.color.white));
            } else {
                holder.tv.setBackgroundResource(R.drawable.bg_stoke_gray);
                holder.tv.setTextColor(ContextCompat.getColor(mContext,R.color.text_black));
            }
            holder.tv.setText(group.getName());
        }

        holder.all.setOnClickListener(v12 -> {
            if(sortListener!=null){
                sortListener.sort(position);
            }
        });

        return v;
    }

    public static class ViewHolder {
        TextView tv;
        LinearLayout all;
    }

}
