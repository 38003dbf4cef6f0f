/*
 * Renders the drug lines of a prescription record from item_log_totaldrug. Each row shows the drug
 * name, with any common name appended in a dark font through HTML. It also shows the spec times
 * quantity, price and use value. The purchase remark is shown only when it holds real text. A null
 * list is treated as empty.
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
import io.dcloud.H594625D9.act.index.model.MedicatinDetailBean;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class LogTotalDrugAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater mInflater;
    List<MedicatinDetailBean.CfDrugsBean> mDataList;

    public LogTotalDrugAdapter(Context _mContext, List<MedicatinDetailBean.CfDrugsBean> _mDataList) {
        mContext = _mContext;
        mInflater = LayoutInflater.from(_mContext);
        // A null list becomes an empty one, so getCount returns 0.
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
        // Returns the boxed position, not the CfDrugsBean.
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
            convertView = mInflater.inflate(R.layout.item_log_totaldrug, null);

            holder.tv_price = convertView.findViewById(R.id.tv_price);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_use = convertView.findViewById(R.id.tv_use);
            holder.tv_info_less = convertView.findViewById(R.id.tv_info_less);
            holder.tv_guige = convertView.findViewById(R.id.tv_guige);

            //将设置好的布局保存到缓存中，并将其设置在Tag里
            convertView.setTag(holder);
        } else {
            // A recycled row reuses the holder stored in its tag.
            holder = (ViewHolder) convertView.getTag();
        }

        MedicatinDetailBean.CfDrugsBean drugsBean = mDataList.get(position);
        String drugName = drugsBean.getDrugName();
        if (!StringUtil.isEmpty(drugsBean.getCommonName())) {
            // The common name is wrapped in a font tag with color #333333, so "A" with "B" renders
            // as A followed by a dark "(B)" once parsed by Html.fromHtml.
            drugName += "<font color='#333333'>(" + drugsBean.getCommonName() + ")</font>";
        }
        holder.tv_name.setText(Html.fromHtml(drugName));
        // Shows the spec and quantity joined by " * ", for example "10mg * 2".
        holder.tv_guige.setText(FunctionHelper.getNotNullString(drugsBean.getStandard() + " * " + drugsBean.getQty()));
        // The remark is hidden when it is empty, null, or the literal text "null". Any other value
        // is shown.
        if (TextUtils.isEmpty(drugsBean.getBuyRemark()) || drugsBean.getBuyRemark() == null || drugsBean.getBuyRemark().equals("null")) {
            holder.tv_info_less.setVisibility(View.GONE);
        } else {
            holder.tv_info_less.setVisibility(View.VISIBLE);
            holder.tv_info_less.setText(drugsBean.getBuyRemark());
        }
        // The currency sign is joined first, so the string passed on is never null.
        holder.tv_price.setText(FunctionHelper.getNotNullString("¥" + drugsBean.getPrice()));
        holder.tv_use.setText(drugsBean.getUseTypeNum());

        //返回设置好的布局
        return convertView;
    }


    static class ViewHolder {
        public TextView tv_guige;
        public TextView tv_name;
        public TextView tv_price;
        public TextView tv_use;
        public TextView tv_info_less;


    }
}
