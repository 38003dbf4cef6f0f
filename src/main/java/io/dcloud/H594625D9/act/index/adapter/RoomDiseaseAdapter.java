/*
 * Lists MedicalDiseaseData names; in edit mode each row also gets a selection icon that reflects
 * the item's isSelect flag. setEditFlag switches the mode and asks the list to redraw, so every
 * visible row is rebound with the icon shown or hidden.
 */
package io.dcloud.H594625D9.act.index.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.presenter.data.MedicalDiseaseData;
import io.dcloud.H594625D9.utils.FunctionHelper;

import java.util.ArrayList;
import java.util.List;

public class RoomDiseaseAdapter extends BaseAdapter {
    List<MedicalDiseaseData> mDataList;
    Activity mContext;
    LayoutInflater mInflater;
    /**
     * Starts false, so rows show no selection icon until setEditFlag(true) is called.
     */
    private boolean isEditFlag =false;
    public void setEditFlag(boolean flag){
        this.isEditFlag = flag;
        notifyDataSetChanged();
    }

    public RoomDiseaseAdapter(Activity mContext, List<MedicalDiseaseData> datas){
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        if(datas == null){
            mDataList =  new ArrayList<MedicalDiseaseData>();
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
        if(convertView ==null){
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_common_disease, null);
            holder.ivsel =  view.findViewById(R.id.ivsel);
            holder.tv =   view.findViewById(R.id.tv_name);
            view.setTag(holder);
        }else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        MedicalDiseaseData model=  mDataList.get(position);
        // A null entry returns the row without setting its name or icon.
        if(null == model) {
            return view;
        }
        holder.tv.setText(FunctionHelper.getNotNullString(model.getName()));
        // Outside edit mode the icon is hidden; in edit mode it shows sel_fang for selected items
        // and unsel_fang otherwise.
        if(isEditFlag){
            holder.ivsel.setVisibility(View.VISIBLE);
            if(model.isSelect()){
                holder.ivsel.setImageResource(R.drawable.sel_fang);
            }else{
                holder.ivsel.setImageResource(R.drawable.unsel_fang);
            }
        }else{
            holder.ivsel.setVisibility(View.GONE);
        }
        return view;
    }


    /**
     * Holds the icon and name views so lookups happen once per inflated row.
     */
    static class ViewHolder {
        public ImageView ivsel;
        public TextView tv;
    }
}
