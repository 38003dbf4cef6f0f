/*
 * Binds a list of drug records to rows built from item_drug1, one row per record. getView reuses
 * each row's cached view lookups. It fills in the name, spec, price, producer and a trimmed rate
 * value. It also builds a multi-line warehouse stock summary, flags rows with no stock, and loads
 * the drug picture. The rate's visibility follows a stored preference flag, and the add area is
 * always hidden.
 */
package io.dcloud.H594625D9.act.index.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.presenter.data.DrugData;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.GlideUtls;
import io.dcloud.H594625D9.utils.PreferenceUtils;
import io.dcloud.H594625D9.utils.StocksUtls;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class DrugSortAdapter extends BaseAdapter {
    Activity mContext;
    LayoutInflater mInflater;
    /**
     * Holds the caller's list by reference, so later changes to that list show up after the
     * adapter is notified.
     */
    List<DrugData> mDataList;

    public DrugSortAdapter(Activity _mContext, List<DrugData> _mDataList) {
        mContext = _mContext;
        mInflater = LayoutInflater.from(_mContext);
        // A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
        if (_mDataList == null) {
            mDataList = new ArrayList<>();
        } else {
            mDataList = _mDataList;
        }
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the DrugData, so callers must index their own
        // list to get the record.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //声明ViewHolder变量
        ViewHolder holder = null;
        //判断convertView是否为空
        if (convertView == null) {
            holder = new ViewHolder();
            //将item组件与新声明的视图对应起来
            convertView = mInflater.inflate(R.layout.item_drug1, null);
            holder.rl_item = convertView.findViewById(R.id.rl_item);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_info = convertView.findViewById(R.id.tv_info);
            holder.tv_price = convertView.findViewById(R.id.tv_price);
            holder.tv_company = convertView.findViewById(R.id.tv_company);
            holder.tv_others = convertView.findViewById(R.id.tv_others);
            holder.tv_status = convertView.findViewById(R.id.tv_status);
            holder.tvstocks = convertView.findViewById(R.id.tvstocks);
            holder.iv_logo = convertView.findViewById(R.id.iv_logo);
            holder.rladd = convertView.findViewById(R.id.rladd);
            //将设置好的布局保存到缓存中，并将其设置在Tag里
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder in the tag, so no findViewById calls are
            // repeated.
            holder = (ViewHolder) convertView.getTag();
        }
        // Hidden on every bind, because a recycled row could otherwise keep whatever visibility it
        // was left with.
        holder.rladd.setVisibility(View.GONE);
        DrugData drugData = mDataList.get(position);
        if (StringUtil.isEmpty(drugData.getCommonName())) {
            holder.tv_name.setText(FunctionHelper.getNotNullString(drugData.getDrugName()));
        } else {
            // With a common name the label reads "drugName(commonName)", for example "A(B)";
            // without one, only the drug name is shown.
            holder.tv_name.setText(FunctionHelper.getNotNullString(drugData.getDrugName()) + "(" + drugData.getCommonName() + ")");
        }
        holder.tv_info.setText(FunctionHelper.getNotNullString(drugData.getStandard()));
        // The currency sign is joined first, so the string handed to getNotNullString is never
        // null.
        holder.tv_price.setText(FunctionHelper.getNotNullString("¥" + drugData.getPrice()));
        holder.tv_company.setText(FunctionHelper.getNotNullString(drugData.getProducer()));
        String getSixRate = drugData.getSixRate();
        // Both checks read the untrimmed rate, so getSixRate must not be null. "12.00" matches
        // here and becomes "12". It does not end with ".0", so the next check leaves it alone.
        if (drugData.getSixRate().endsWith(".00")){
            getSixRate = drugData.getSixRate().replace(".00","");
        }
        // "12.0" becomes "12". Note that replace drops every ".0" in the string, not only the one
        // at the end.
        if (drugData.getSixRate().endsWith(".0")){
            getSixRate = drugData.getSixRate().replace(".0","");
        }
        holder.tv_others.setText(getSixRate);
        // INVISIBLE rather than GONE keeps the rate's space in the layout, so the other views do
        // not shift when the preference is off.
        if (PreferenceUtils.getInstance().getIsDrugshow()) {
            holder.tv_others.setVisibility(View.VISIBLE);
        } else {
            holder.tv_others.setVisibility(View.INVISIBLE);
        }
        StringBuilder stringBuilder = new StringBuilder();
        if (drugData.getStocks() != null) {
            for (int i = 0; i < drugData.getStocks().size(); i++) {
                // A line break follows the 3rd, 6th and 9th stock entries. Four stocks give "W1  1
                // W2  2  W3  3  \nW4  4  ". Entries after the ninth all stay on one line.
                if (i == 2 || i == 5 || i == 8) {
                    stringBuilder.append(drugData.getStocks().get(i).getWarehouseName()).append("  ").append(drugData.getStocks().get(i).getAvailableQty())
                            .append("  \n");
                } else {
                    stringBuilder.append(drugData.getStocks().get(i).getWarehouseName()).append("  ").append(drugData.getStocks().get(i).getAvailableQty())
                            .append("  ");
                }
            }
        }
        holder.tvstocks.setText(stringBuilder.toString());

        // The out-of-stock label is shown only when StocksUtls reports the stock list as empty.
        if (StocksUtls.isEmptyStock(drugData.getStocks())){
            holder.tv_status.setVisibility(View.VISIBLE);
        }else {
            holder.tv_status.setVisibility(View.GONE);
        }
        // Falls back to the nopic drawable as the placeholder image.
        GlideUtls.glideCommonPhotos(mContext, drugData.getPic_path(), holder.iv_logo, R.drawable.nopic);

        //返回设置好的布局
        return convertView;
    }


    /**
     * Caches the row's child views so each rebind skips the view lookups.
     */
    static class ViewHolder {
        public TextView tv_name;
        public TextView tv_info;
        public TextView tv_price;
        public TextView tv_company;
        public TextView tv_others;
        public TextView tv_status;
        public TextView tvstocks;
        public ImageView tv_collect;
        public LinearLayout rl_item;
        public ImageView iv_logo;
        private RelativeLayout rladd;

    }
}
