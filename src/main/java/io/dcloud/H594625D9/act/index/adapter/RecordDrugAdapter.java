/*
 * Shows the drugs of a record as list rows. Each row has a name that may carry a colored common
 * name, a standard-times-quantity line, an optional shortage remark, and either a price or a
 * quantity. getView reuses recycled rows through a ViewHolder tag and chooses between the priced
 * and unpriced display from the item's price string.
 */
package io.dcloud.H594625D9.act.index.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.presenter.data.DrugData;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class RecordDrugAdapter extends BaseAdapter {
    List<DrugData> mDataList;
    Context mContext;
    LayoutInflater mInflater;

    /**
     * A null list becomes an empty list, so getCount returns 0.
     */
    public RecordDrugAdapter(Context mContext, List<DrugData> datas){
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
        if(convertView ==null){
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_record_drug1, null);
            holder.tv_price =  view.findViewById(R.id.tv_price);
            holder.tv_name =  view.findViewById(R.id.tv_name);
            holder.tv_info_1 =  view.findViewById(R.id.tv_info_1);
            holder.tv_info_less =  view.findViewById(R.id.tv_info_less);
            holder.tv_guige =  view.findViewById(R.id.tv_guige);
            view.setTag(holder);
        }else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        DrugData model=  mDataList.get(position);
        String name = model.getDrugName();
        // The common name is wrapped in a font tag and the whole name is parsed by Html.fromHtml,
        // so only that part takes the #333333 color.
        if (!StringUtil.isEmpty(model.getCommonName())){
            name += "<font color='#333333'>(" + model.getCommonName()+")</font>";
        }
        holder.tv_name.setText(Html.fromHtml(name));
        // Shows the standard and the quantity joined by " * ", e.g. standard 10mg and quantity 2
        // give 10mg * 2.
        holder.tv_guige.setText(FunctionHelper.getNotNullString(model.getStandard() + " * " + model.getQty()));

        // The remark line shows only when its text is non-empty and not the literal string null;
        // otherwise it is hidden, so a recycled row drops an earlier remark.
        if(!TextUtils.isEmpty(model.getLess_buy_remark()) && model.getLess_buy_remark()!=null
                &&!model.getLess_buy_remark().equals("null")){
            holder.tv_info_less.setVisibility(View.VISIBLE);
            holder.tv_info_less.setText(model.getLess_buy_remark());
        }else{
            holder.tv_info_less.setVisibility(View.GONE);
        }
        // A price that is empty or exactly 0.0 counts as no price: the row then shows X and the
        // quantity instead, and prefers the dosage form over the rate text.
        if(!StringUtil.isEmpty(model.getPrice()) && !model.getPrice().equals("0.0")){
            holder.tv_price.setText(FunctionHelper.getNotNullString("¥" + model.getPrice()));
            String sixRate = model.getSixRate();
            // Trailing zeros are dropped from the rate text, e.g. 5.00 gives 5 and 5.0 gives 5.
            // Both checks read the original value, and 5.00 does not end with .0, so the second
            // check never undoes the first.
            if(model.getSixRate().endsWith(".00")){
                sixRate = model.getSixRate().replace(".00","");
            }
            if(model.getSixRate().endsWith(".0")){
                sixRate = model.getSixRate().replace(".0","");
            }
            holder.tv_info_1.setText(sixRate);
        }else {
            holder.tv_price.setText(FunctionHelper.getNotNullString("X"+model.getQty()));
            if(!StringUtil.isEmpty(model.getDosage_from())){
                holder.tv_info_1.setText(FunctionHelper.getNotNullString(model.getDosage_from()));
            }else {
                String sixRate = model.getSixRate();
                if(model.getSixRate().endsWith(".00")){
                    sixRate = model.getSixRate().replace(".00","");
                }
                if(model.getSixRate().endsWith(".0")){
                    sixRate = model.getSixRate().replace(".0","");
                }
                holder.tv_info_1.setText(sixRate);
            }

        }
        return view;
    }


    static class ViewHolder {
        public TextView tv_price;
        public TextView tv_name;
        public TextView tv_info_1;
        public TextView tv_info_less;
        public TextView tv_guige;
    }
}
