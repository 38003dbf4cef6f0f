/*
 * Builds the rows of a list of marketing entries from MarketingBean objects, using the same
 * holder-recycling pattern as the other drug list adapters. Each row shows name, price, a trimmed
 * rate value, remark and a picture, while the first text view in the layout is always hidden. The
 * adapter keeps the caller's list reference, so list changes appear after notifyDataSetChanged.
 */
package io.dcloud.H594625D9.act.generaldrugs.adapter;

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

public class GeneralMarketAdapter extends BaseAdapter {
    Context mContext;
    List<MarketingBean> mDataList;
    LayoutInflater mInflater;

    public GeneralMarketAdapter(Context mContext,  List<MarketingBean> mDataList) {
        this.mContext = mContext;
        this.mDataList = mDataList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero rows.
        if (ListUtils.isEmpty(mDataList)) {
            return 0;
        }
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the MarketingBean; callers must index their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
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
        MarketingBean tempB = mDataList.get(position);
        // The item_market layout's first text view is hidden on every bind, so this adapter never
        // shows it.
        holder.tv1.setVisibility(View.GONE);
        holder.tv2.setText(tempB.getName());
        holder.tv3.setText(FunctionHelper.getNotNullString("¥" + tempB.getPrice()));
        // Same trimming as in the other drug adapters: "8.00" and "8.0" both show as "8", and
        // other values stay as they are.
        String sixrate = tempB.getSixRate();
        if (tempB.getSixRate().endsWith(".00")) {
            sixrate = tempB.getSixRate().replace(".00", "");
        }
        if (tempB.getSixRate().endsWith(".0")) {
            sixrate = tempB.getSixRate().replace(".0", "");
        }
        holder.tv4.setText(sixrate);

        // The same preference as in the other lists controls the rate. INVISIBLE keeps the row
        // layout stable when the rate is hidden.
        if (PreferenceUtils.getInstance().getIsDrugshow()) {
            holder.tv4.setVisibility(View.VISIBLE);
        } else {
            holder.tv4.setVisibility(View.INVISIBLE);
        }
        holder.tv5.setText(tempB.getRemark());

        // Uses the entry's file path as the image source, with the nopic drawable as the fallback.
        GlideUtls.glideCommonPhotos(mContext, tempB.getFilePath(), holder.iv, R.drawable.nopic);
        return convertView;
    }

    public static class ViewHolder {
        private TextView tv1, tv2, tv3, tv4, tv5;
        private ImageView iv;
    }
}
