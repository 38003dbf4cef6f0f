/*
 * Binds a list of DrugData rows into one shared row layout that has an edit icon on each row.
 * getView reuses recycled rows through a ViewHolder stored as the view tag, then fills each row
 * one of two ways: market items show the market drug name, quantity and a usage line, while other
 * items show the drug name with an optional common name, the user quantity, the dosage form and
 * the standard. A divider view is hidden between consecutive items of the same market group. Taps
 * on the edit icon, name, first info line or quantity go to the optional itemClickListener with
 * the row position.
 */
package io.dcloud.H594625D9.act.index.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.presenter.data.DrugData;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class RecommentDrugAdapter extends BaseAdapter {
    List<DrugData> mDataList;
    Context mContext;
    LayoutInflater mInflater;
    /**
     * Optional tap callback; while it is null, taps on a row do nothing.
     */
    itemClickListener itemClickListener;

    public io.dcloud.H594625D9.act.index.adapter.RecommentDrugAdapter.itemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(io.dcloud.H594625D9.act.index.adapter.RecommentDrugAdapter.itemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * A null list is replaced with an empty one, so getCount and getView never see null; a
     * non-null list is kept by reference, so later edits by the caller are what getView reads on
     * its next call.
     */
    public RecommentDrugAdapter(Context mContext, List<DrugData> datas){
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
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
        // Inflation and the findViewById lookups run only for new rows; a recycled convertView
        // brings its ViewHolder back through getTag.
        if(convertView ==null){
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_recomment_drug2, null);
            holder.rl_item = view.findViewById(R.id.rl_item);
            holder.tv_edit =  view.findViewById(R.id.tv_edit);
            holder.linestoke = view.findViewById(R.id.linestoke);
            holder.view = view.findViewById(R.id.view);
            holder.tv_num =  view.findViewById(R.id.tv_num);
            holder.tv_name =  view.findViewById(R.id.tv_name);
            holder.tv_info_1 =  view.findViewById(R.id.tv_info_1);
            holder.tv_info_2 =  view.findViewById(R.id.tv_info_2);
            view.setTag(holder);
        }else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        DrugData model=  mDataList.get(position);
        // These visibilities are set on every bind so a recycled row never keeps an older state:
        // the stroke stays hidden while the item container and edit icon are shown.
        holder.linestoke.setVisibility(View.GONE);
        holder.rl_item.setVisibility(View.VISIBLE);
        holder.tv_edit.setVisibility(View.VISIBLE);
        // The last row has no next item to compare with, so its divider is shown only for a market
        // item.
        if (position == mDataList.size()-1 ){
            if(model.isMarket()){
                holder.view.setVisibility(View.VISIBLE);
                holder.tv_name.setText(model.getMarketDrugName());
                // The quantity gets an X prefix and loses trailing zeros by plain text
                // replacement, e.g. 2.00 gives X2, 3.0 gives X3 and 1.5 stays X1.5.
                holder.tv_num.setText(FunctionHelper.getNotNullString("X"+model.getMarketDrugLastNum()).replace(".00","").replace(".0",""));
                holder.tv_info_1.setText(FunctionHelper.getNotNullString(model.getMartketUsenumName()+"/"+"每次"+
                        model.getMartketDayuseNum()+model.getMartketUnitName() +"/"+ model.getMartketUseType()));
                // Market rows have no second info line, so it is hidden here and shown again in
                // the non-market branch.
                holder.tv_info_2.setVisibility(View.GONE);
            }else {
                holder.view.setVisibility(View.GONE);
                if (!StringUtil.isEmpty(model.getCommonName())){
                    holder.tv_name.setText(FunctionHelper.getNotNullString(model.getDrugName())+"("+model.getCommonName()+")");
                }else {
                    holder.tv_name.setText(model.getDrugName());
                }
                holder.tv_num.setText(FunctionHelper.getNotNullString("X"+model.getUserNum()).replace(".00","")
                    .replace(".0",""));
                holder.tv_info_2.setText(model.getDosage_from().replace(",","/"));
                holder.tv_info_2.setVisibility(View.VISIBLE);
                holder.tv_info_1.setText(model.getStandard());
            }
        }else {
            //不是在最后一位
            if (mDataList.get(position+1).isMarket() && model.getMarketId().equals(mDataList.get(position + 1).getMarketId())) {
                holder.view.setVisibility(View.GONE);
            }else {
                holder.view.setVisibility(View.VISIBLE);
            }
            if(model.isMarket()){
                holder.tv_name.setText(model.getMarketDrugName());
                holder.tv_num.setText(FunctionHelper.getNotNullString("X"+model.getMarketDrugLastNum()).replace(".00","")
                    .replace(".0",""));
                holder.tv_info_1.setText(FunctionHelper.getNotNullString(model.getMartketUsenumName()+"/"+"每次"+
                        model.getMartketDayuseNum()+model.getMartketUnitName() +"/"+ model.getMartketUseType()));
                holder.tv_info_2.setVisibility(View.GONE);
            }else {
                if (!StringUtil.isEmpty(model.getCommonName())){
                    holder.tv_name.setText(FunctionHelper.getNotNullString(model.getDrugName())+"("+model.getCommonName()+")");
                }else {
                    holder.tv_name.setText(model.getDrugName());
                }
                holder.tv_num.setText(FunctionHelper.getNotNullString("X"+model.getUserNum()).replace(".00","")
                        .replace(".0",""));
                holder.tv_info_2.setText(model.getDosage_from().replace(",","/"));
                holder.tv_info_2.setVisibility(View.VISIBLE);
                holder.tv_info_1.setText(model.getStandard());
            }
        }
        // Listeners are set again on every bind because each lambda captures this bind's position;
        // without this, a recycled row would report the position it had before.
        holder.tv_edit.setOnClickListener(c -> {
            if(io.dcloud.H594625D9.act.index.adapter.RecommentDrugAdapter.this.itemClickListener!=null){
                io.dcloud.H594625D9.act.index.adapter.RecommentDrugAdapter.this.itemClickListener.editDrug(position);
            }
        });
        holder.tv_name.setOnClickListener(c -> {
            if(io.dcloud.H594625D9.act.index.adapter.RecommentDrugAdapter.this.itemClickListener!=null){
                io.dcloud.H594625D9.act.index.adapter.RecommentDrugAdapter.this.itemClickListener.editDrug(position);
            }
        });
        holder.tv_info_1.setOnClickListener(c -> {
            if(io.dcloud.H594625D9.act.index.adapter.RecommentDrugAdapter.this.itemClickListener!=null){
                io.dcloud.H594625D9.act.index.adapter.RecommentDrugAdapter.this.itemClickListener.editDrug(position);
            }
        });
        holder.tv_num.setOnClickListener(c -> {
            if(io.dcloud.H594625D9.act.index.adapter.RecommentDrugAdapter.this.itemClickListener!=null){
                io.dcloud.H594625D9.act.index.adapter.RecommentDrugAdapter.this.itemClickListener.editDrug(position);
            }
        });
        return view;
    }
    /**
     * Row tap callback; editDrug receives the adapter position of the tapped row.
     */
    public  interface itemClickListener {
        void editDrug(int position);
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row; view is the divider
     * that getView shows or hides by market group.
     */
    static class ViewHolder {
        public TextView tv_name;
        public TextView tv_num;
        public TextView tv_info_1;
        public TextView tv_info_2;
        public LinearLayout rl_item;
        public ImageView tv_edit;
        private ImageView linestoke;
        private View view;
    }
}
