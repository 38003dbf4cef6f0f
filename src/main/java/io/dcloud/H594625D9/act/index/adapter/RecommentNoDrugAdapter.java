/*
 * Shows a read-only, numbered list of DrugData rows in the same row layout as the editable
 * recommend list, with the edit icon always hidden and no tap handling. Each row starts with its
 * 1-based position. Market items show the market name, quantity, usage line and market standard;
 * other items show the drug name, common name, user quantity, dosage form and standard. A stroke
 * separates rows except after the last one, and a second divider is hidden between consecutive
 * items of the same market group.
 */
package io.dcloud.H594625D9.act.index.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.presenter.data.DrugData;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class RecommentNoDrugAdapter extends BaseAdapter {
    List<DrugData> mDataList;
    Context mContext;

    /**
     * A null list becomes an empty list; a given list is kept by reference, not copied.
     */
    public RecommentNoDrugAdapter(Context mContext, List<DrugData> datas){
        this.mContext = mContext;
        if(datas == null){
            mDataList =  new ArrayList<DrugData>();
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
            view = LayoutInflater.from(mContext).inflate(R.layout.item_recomment_drug2, null);
            holder.linestoke = view.findViewById(R.id.linestoke);
            holder.tv_edit =  view.findViewById(R.id.tv_edit);
            holder.tv_num =  view.findViewById(R.id.tv_num);
            holder.tv_name =  view.findViewById(R.id.tv_name);
            holder.tv_info_1 =  view.findViewById(R.id.tv_info_1);
            holder.tv_info_2 =  view.findViewById(R.id.tv_info_2);
            holder.view = view.findViewById(R.id.view);
            view.setTag(holder);
            view.setTag(holder);
        }else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        DrugData model=  mDataList.get(position);
        holder.linestoke.setVisibility(View.GONE);
        holder.tv_edit.setVisibility(View.GONE);
        // This overrides the GONE just above: the stroke shows on every row but the last, e.g.
        // with three rows, positions 0 and 1 show it and position 2 hides it.
        holder.linestoke.setVisibility(position == mDataList.size()-1?View.GONE:View.VISIBLE);
        // tv_info_1 first gets the plain standard, and market rows overwrite it below with the
        // market drug standard. An empty value clears the text so a recycled row shows nothing
        // stale.
        if(!StringUtil.isEmpty(model.getStandard())){
            holder.tv_info_1.setText(model.getStandard());
        }else{
            holder.tv_info_1.setText("");
        }
        if (position == mDataList.size()-1 ){
            if(model.isMarket()){
                holder.view.setVisibility(View.VISIBLE);
                // Names read as position plus one, the 、 separator and the name, e.g. position 0
                // with name A gives 1、A.
                holder.tv_name.setText((position+1)+"、"+FunctionHelper.getNotNullString(model.getMarketDrugName()));
                // The quantity gets an X prefix with .00 or .0 removed, so 2.00 shows as X2.
                holder.tv_num.setText(FunctionHelper.getNotNullString("X"+model.getMarketDrugLastNum()).replace(".00","")
                        .replace(".0",""));
                holder.tv_info_2.setText(FunctionHelper.getNotNullString(model.getMartketUsenumName()+"/"+"每次"+
                        model.getMartketDayuseNum()+model.getMartketUnitName() +"/"+ model.getMartketUseType()));
                if(!StringUtil.isEmpty(model.getMarketDrugStandard())){
                    holder.tv_info_1.setText(model.getMarketDrugStandard());
                }else{
                    holder.tv_info_1.setText("");
                }
            }else {
                holder.view.setVisibility(View.GONE);
                if (!StringUtil.isEmpty(model.getCommonName())){
                    holder.tv_name.setText((position+1)+"、"+FunctionHelper.getNotNullString(model.getDrugName())+"("+model.getCommonName()+")");
                }else {
                    holder.tv_name.setText((position+1)+"、"+FunctionHelper.getNotNullString(model.getDrugName()));
                }
                holder.tv_num.setText(FunctionHelper.getNotNullString(("X"+model.getUserNum()).replace(".00","")
                        .replace(".0","")));
                // Commas in the dosage form are shown as slashes.
                holder.tv_info_2.setText(model.getDosage_from().replace(",","/"));
            }
        }else {
            //不是在最后一位
            if (mDataList.get(position+1).isMarket() && model.getMarketId().equals(mDataList.get(position + 1).getMarketId())) {
                holder.view.setVisibility(View.GONE);
            }else {
                holder.view.setVisibility(View.VISIBLE);
            }
            if(model.isMarket()){
                holder.tv_name.setText((position+1)+"、"+FunctionHelper.getNotNullString(model.getMarketDrugName()));
                holder.tv_num.setText(FunctionHelper.getNotNullString(("X"+model.getMarketDrugLastNum()).replace(".00","")
                        .replace(".0","")));
                holder.tv_info_2.setText(FunctionHelper.getNotNullString(model.getMartketUsenumName()+"/"+"每次"+
                        model.getMartketDayuseNum()+model.getMartketUnitName() +"/"+ model.getMartketUseType()));
                if(!StringUtil.isEmpty(model.getMarketDrugStandard())){
                    holder.tv_info_1.setText(model.getMarketDrugStandard());
                }else{
                    holder.tv_info_1.setText("");
                }
            }else {
                if (!StringUtil.isEmpty(model.getCommonName())){
                    holder.tv_name.setText((position+1)+"、"+FunctionHelper.getNotNullString(model.getDrugName())+"("+model.getCommonName()+")");
                }else {
                    holder.tv_name.setText((position+1)+"、"+FunctionHelper.getNotNullString(model.getDrugName()));
                }
                holder.tv_num.setText(FunctionHelper.getNotNullString(("X"+model.getUserNum()).replace(".00","")
                        .replace(".0","")));
                holder.tv_info_2.setText(model.getDosage_from().replace(",","/"));
            }
        }
        return view;
    }


    /**
     * Caches the row's child views once per inflated row; tv_edit is held only so getView can hide
     * it.
     */
    static class ViewHolder {
        public TextView tv_name;
        public TextView tv_num;
        public TextView tv_info_1;
        public TextView tv_info_2;
        private ImageView tv_edit;
        private ImageView linestoke;
        private View view;
    }
}
