/*
 * Builds the rows of a drug list from AllDrugBean objects. Each row shows the name and common
 * name, price, specification, a trimmed rate value, stock, producer, a delivery-mode label and a
 * status badge. Rows are recycled through a ViewHolder stored in the view tag, so getView resets
 * every optional view on each call; otherwise a reused row would keep the previous drug's labels.
 * The adapter keeps the caller's list rather than a copy, so changes to that list appear after
 * notifyDataSetChanged.
 */
package io.dcloud.H594625D9.act.generaldrugs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.generaldrugs.bean.AllDrugBean;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.GlideUtls;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.PreferenceUtils;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.List;

public class GeneralAllAdapter extends BaseAdapter {
    Context mContext;
    List<AllDrugBean> mDataList;
    LayoutInflater mInflater;

    public GeneralAllAdapter(Context mContext,  List<AllDrugBean> mDataList) {
        this.mContext = mContext;
        this.mDataList = mDataList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero rows, so getView is never called for it.
        if (ListUtils.isEmpty(mDataList)) {
            return 0;
        }
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the bean; callers that need the drug look it up in
        // their own list at that index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when no recycled view is offered; the ViewHolder in the tag
        // avoids repeated findViewById on reused rows.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_general1, null);
            holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
            holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
            holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
            holder.tv4 = (TextView) convertView.findViewById(R.id.tv4);
            holder.tv5 = (TextView) convertView.findViewById(R.id.tv5);
            holder.tv6 = (TextView) convertView.findViewById(R.id.tv6);
            holder.tvstock = (TextView) convertView.findViewById(R.id.tvstock);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);
            holder.tvflag = (TextView) convertView.findViewById(R.id.tvflag);
            holder.tv_status = convertView.findViewById(R.id.tv_status);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        AllDrugBean tempB = mDataList.get(position);
        // Appends the common name in parentheses only when it is present, for example
        // "Aspirin(acetylsalicylic acid)", and otherwise shows the plain name.
        holder.tv1.setText(FunctionHelper.getNotNullString(tempB.getDrugName()) + (StringUtil.isEmpty(tempB.getCommonName()) ? "" : "(" + tempB.getCommonName() + ")"));
        holder.tv2.setText(FunctionHelper.getNotNullString("¥" + tempB.getPrice()));
        holder.tv3.setText(tempB.getStandard());
        // Hidden first and shown again only when a warehouse name exists, so a recycled row never
        // keeps the tag from another drug.
        holder.tvflag.setVisibility(View.GONE);
        if (!StringUtil.isEmpty(tempB.getWarehouseName())) {
            holder.tvflag.setText(tempB.getWarehouseName());
            holder.tvflag.setVisibility(View.VISIBLE);
        }
        // Drops a trailing ".00" or ".0" from the rate: "12.00" becomes "12" and "12.0" becomes
        // "12", while "12.50" stays as it is. Both checks run against the original string, and
        // "12.00" does not end with ".0", so the second check does not fire for it.
        String sixrate = tempB.getSixRate();
        if (tempB.getSixRate().endsWith(".00")) {
            sixrate = tempB.getSixRate().replace(".00", "");
        }
        if (tempB.getSixRate().endsWith(".0")) {
            sixrate = tempB.getSixRate().replace(".0", "");
        }
        holder.tv4.setText(sixrate);

        // A stored preference decides whether the rate is visible. INVISIBLE rather than GONE
        // keeps the rate's space in the layout.
        if (PreferenceUtils.getInstance().getIsDrugshow()) {
            holder.tv4.setVisibility(View.VISIBLE);
        } else {
            holder.tv4.setVisibility(View.INVISIBLE);
        }
        holder.tvstock.setText(FunctionHelper.getNotNullString("库存:" + tempB.getStocks()));
        holder.tv5.setText(tempB.getProducer());
        // Type "1" shows the platform-ships label and "2" the self-delivery label; any other value
        // hides the label.
        switch (tempB.getType()) {
            case "1":
                holder.tv6.setText("平台代发货");
                holder.tv6.setVisibility(View.VISIBLE);
                break;
            case "2":
                holder.tv6.setText("自主配送");
                holder.tv6.setVisibility(View.VISIBLE);
                break;
            default:
                holder.tv6.setVisibility(View.GONE);
                break;
        }
        // An empty stock string counts as 0. With stock 0 or below, the status badge reads "not
        // for sale" in white on semi-transparent black, and this takes priority over any
        // promotion.
        int stocks = StringUtil.isEmpty(tempB.getStocks()) ? 0 : Integer.parseInt(tempB.getStocks());
        if (stocks <= 0) {
            holder.tv_status.setText("不可销售");
            holder.tv_status.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            holder.tv_status.setBackgroundColor(Color.parseColor("#80000000"));
            holder.tv_status.setVisibility(View.VISIBLE);
        } else {
            // A promotion badge appears only when the promotion has a remark; the blue colours are
            // applied in either case, so a later remark on this recycled row shows with the right
            // style.
            if (tempB.isIsPromotion()) {
                holder.tv_status.setVisibility(View.VISIBLE);
                if (!StringUtil.isEmpty(tempB.getPromotionRemark()))
                    holder.tv_status.setText(tempB.getPromotionRemark());
                else {
                    holder.tv_status.setVisibility(View.GONE);
                }
                holder.tv_status.setTextColor(ContextCompat.getColor(mContext, R.color.text_mainblue));
                holder.tv_status.setBackgroundColor(ContextCompat.getColor(mContext, R.color.text_lessblue));
            } else {
                holder.tv_status.setVisibility(View.GONE);
            }
        }

        // Loads the drug picture, with R.drawable.nopic as the fallback image.
        GlideUtls.glideCommonPhotos(mContext, tempB.getPicPath(), holder.iv, R.drawable.nopic);
        return convertView;
    }

    public static class ViewHolder {
        private TextView tv1, tv2, tv3, tv4, tv5, tvflag, tvstock, tv6;
        private ImageView iv;
        private TextView tv_status;
    }
}
