/*
 * Shows a list of MarketingBean items as rows built from the item_market layout, keeping each
 * row's views in a ViewHolder stored as the row's tag so recycled rows skip the lookups. Each bind
 * hides tv1 and fills in the name, the price with a yen sign, the rate with its trailing zeros
 * cut, and the remark. It also loads the picture through GlideUtls, with nopic as the fallback. A
 * preference flag, read again on every bind, decides whether the rate is visible.
 */
package io.dcloud.H594625D9.act.market.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.market.bean.MarketingBean;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.GlideUtls;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.PreferenceUtils;

import java.util.List;

public class MarketAdapter extends BaseAdapter {
    Context mContext;
    List<MarketingBean> mDataList;
    LayoutInflater mInflater;

    public MarketAdapter(Context mContext, List<MarketingBean> mDataList) {
        this.mContext = mContext;
        this.mDataList = mDataList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
       // A list that ListUtils.isEmpty reports as empty gives a count of 0, so getView is never
       // asked for a row.
       return ListUtils.isEmpty(mDataList)? 0:mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the bean, so callers must read mDataList
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // Only a brand-new row inflates the layout and finds its views; a recycled row reuses the
        // holder from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_market, null);
            holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
            holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
            holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
            holder.tv4 = (TextView) convertView.findViewById(R.id.tv4);
            holder.tv5 = (TextView) convertView.findViewById(R.id.tv5);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MarketingBean bean = mDataList.get(position);
        // tv1 is hidden on every bind, so a recycled row never shows it.
        holder.tv1.setVisibility(View.GONE);
        holder.tv2.setText(bean.getName());
        holder.tv3.setText(FunctionHelper.getNotNullString("¥" + bean.getPrice()));
        String sixRatenum = bean.getSixRate();
        // Cuts a zero fraction from the rate, for example "12.00" becomes "12" and "5.0" becomes
        // "5", while "12.50" is left as it is; both checks test the original string.
        if(bean.getSixRate().endsWith(".00")){
            sixRatenum = bean.getSixRate().replace(".00","");
        }
        if(bean.getSixRate().endsWith(".0")){
            sixRatenum = bean.getSixRate().replace(".0","");
        }
        holder.tv4.setText(sixRatenum);
        // INVISIBLE keeps the rate's space in the row, so the layout looks the same whether or not
        // the flag is on.
        if (PreferenceUtils.getInstance().getIsDrugshow()) {
            holder.tv4.setVisibility(View.VISIBLE);
        } else {
            holder.tv4.setVisibility(View.INVISIBLE);
        }
        holder.tv5.setText(bean.getRemark());

        GlideUtls.glideCommonPhotos(
                mContext, bean.getFilePath(), holder.iv, R.drawable.nopic);
        return convertView;
    }

    public static class ViewHolder {

        private TextView tv1, tv2, tv3, tv4, tv5;
        private ImageView iv;
    }
}
