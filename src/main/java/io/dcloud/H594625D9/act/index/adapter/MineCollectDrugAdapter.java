package io.dcloud.H594625D9.act.index.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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

/**
 * Shows favourite drugs from item_drug2, with an edit mode that reveals a per-row selection area.
 * Rows show the name, spec, first stock entry with warehouse, price, producer and a trimmed rate.
 * They also show an out-of-stock flag and the drug picture. setEditFlag toggles edit mode and
 * redraws. In edit mode each row's checkbox image follows the record's isSelected value. The
 * rate's visibility follows a stored preference flag.
 */
public class MineCollectDrugAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater mInflater;
    List<DrugData> mDataList;
    /**
     * Read on each bind to decide whether the selection area is shown. It is false until
     * setEditFlag changes it.
     */
    private boolean isEditFlag = false;


    public MineCollectDrugAdapter(Context _mContext, List<DrugData> _mDataList) {
        mContext = _mContext;
        mInflater = LayoutInflater.from(_mContext);
        if (_mDataList == null) {
            mDataList = new ArrayList<>();
        } else {
            mDataList = _mDataList;
        }
    }

    /**
     * Calls notifyDataSetChanged so every visible row rebinds with the new mode at once.
     */
    public void setEditFlag(boolean editFlag) {
        isEditFlag = editFlag;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the DrugData.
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
            convertView = mInflater.inflate(R.layout.item_drug2, null);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_info = convertView.findViewById(R.id.tv_info);
            holder.tv_price = convertView.findViewById(R.id.tv_price);
            holder.tv_company = convertView.findViewById(R.id.tv_company);
            holder.tv_others = convertView.findViewById(R.id.tv_others);
            holder.tv_status = convertView.findViewById(R.id.tv_status);
            holder.iv_selected = convertView.findViewById(R.id.iv_selected);
            holder.rladd = convertView.findViewById(R.id.rladd);
            holder.tvstocks = convertView.findViewById(R.id.tvstocks);
            holder.iv_logo = convertView.findViewById(R.id.iv_logo);
            //将设置好的布局保存到缓存中，并将其设置在Tag里
            convertView.setTag(holder);
        } else {
            // A recycled row reuses the holder stored in its tag.
            holder = (ViewHolder) convertView.getTag();
        }
        DrugData drugData = mDataList.get(position);
        if (StringUtil.isEmpty(drugData.getCommonName())) {
            String drugName = drugData.getDrugName();
            holder.tv_name.setText(FunctionHelper.getNotNullString(drugName));
        } else {
            // With a common name the label reads "drugName(commonName)".
            holder.tv_name.setText(FunctionHelper.getNotNullString(drugData.getDrugName()) + "(" + drugData.getCommonName() + ")");
        }
        holder.tv_info.setText(FunctionHelper.getNotNullString(drugData.getStandard()));
        // Reads only the first stock entry, so getStocks must be non-null and non-empty. The text
        // has the form "Warehouse:qty    warehouseName".
        holder.tvstocks.setText(FunctionHelper.getNotNullString(drugData.getStocks().get(0).getWarehouseName() + ":" + drugData.getStocks().get(0).getAvailableQty() + "    "
                + drugData.getWarehouseName()));
        holder.tv_price.setText(FunctionHelper.getNotNullString("¥" + drugData.getPrice()));
        holder.tv_company.setText(FunctionHelper.getNotNullString(drugData.getProducer()));
        // The same trim as elsewhere applies. "8.00" becomes "8" and "8.0" becomes "8", while
        // "8.50" stays as it is. getSixRate must not be null.
        String getSixRate = drugData.getSixRate();
        if (drugData.getSixRate().endsWith(".00")){
            getSixRate = drugData.getSixRate().replace(".00","");
        }
        if (drugData.getSixRate().endsWith(".0")){
            getSixRate = drugData.getSixRate().replace(".0","");
        }
        holder.tv_others.setText(getSixRate);
        // INVISIBLE keeps the rate's space, so the row layout stays fixed.
        if (PreferenceUtils.getInstance().getIsDrugshow()) {
            holder.tv_others.setVisibility(View.VISIBLE);
        } else {
            holder.tv_others.setVisibility(View.INVISIBLE);
        }


        GlideUtls.glideCommonPhotos(mContext, drugData.getPic_path(), holder.iv_logo, R.drawable.nopic);

        // Reset to GONE first so a recycled row does not keep a previous row's visible flag.
        holder.tv_status.setVisibility(View.GONE);
        if (StocksUtls.isEmptyStock(drugData.getStocks())){
            holder.tv_status.setVisibility(View.VISIBLE);
        }
        // The checkbox image is updated only in edit mode. Outside it the whole area is hidden, so
        // a stale image does not matter.
        if (isEditFlag) {
            holder.rladd.setVisibility(View.VISIBLE);
            if (drugData.isSelected()) {
                holder.iv_selected.setImageResource(R.drawable.sel_fang);
            } else {
                holder.iv_selected.setImageResource(R.drawable.unsel_fang);
            }
        } else {
            holder.rladd.setVisibility(View.GONE);
        }

        //返回设置好的布局
        return convertView;
    }


    static class ViewHolder {
        public TextView tv_name;
        public TextView tv_info;
        public TextView tv_price;
        public TextView tv_company;
        public TextView tv_others;
        public TextView tv_status;
        public TextView tvstocks;
        public ImageView iv_logo;
        public ImageView iv_selected;
        private RelativeLayout rladd;


    }
}
