/*
 * Feeds a ListView-style widget with recommendation records, one row per record. Each row shows an
 * avatar, the order and payment status, the member name, the age, the drug name, the creation time
 * and a gender icon. getView reuses a recycled row when one is given and reads its cached
 * ViewHolder from the view tag. Otherwise it inflates item_sendbuy and caches the children it
 * looked up. Each bind then sets every child from the record at that position. The list is taken
 * by reference at construction, so getCount reads the caller's list each time.
 */
package io.dcloud.H594625D9.act.genetest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.genetest.bean.RecommendationRecordBean;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.GlideUtls;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.List;

public class SendBuyRecordAdapter extends BaseAdapter {
    Context mContext;
    List<RecommendationRecordBean> mDataList;

    public SendBuyRecordAdapter(Context context, List<RecommendationRecordBean> mData) {
        this.mContext = context;
        mDataList = mData;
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
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_sendbuy, null);
            holder.iv_header = (ImageView) convertView
                    .findViewById(R.id.iv_header);
            holder.tv_status = (TextView) convertView
                    .findViewById(R.id.tv_status);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_sexage = (TextView) convertView
                    .findViewById(R.id.tv_sexage);
            holder.tv_drugs = (TextView) convertView
                    .findViewById(R.id.tv_drugs);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.ivsex = (ImageView) convertView.findViewById(R.id.ivsex);
            // The tag stores the holder, so a recycled row skips the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RecommendationRecordBean bean = mDataList.get(position);
        if (bean != null) {
            // Order status codes map to labels: 2 gives 未下单 and 3 gives 已下单. Any other code, or an
            // empty one, leaves the order part empty.
            String status = "";
            if (!StringUtil.isEmpty(bean.getStatus())) {
                if (bean.getStatus().equals("2")) {
                    status = "未下单";
                } else if (bean.getStatus().equals("3")) {
                    status = "已下单";
                }
            }
            // The payment label follows a separator. For status 3 and payStatus 0001 the text is
            // "已下单 | 已支付". An unknown non-empty code leaves "已下单 | ", and an empty payStatus adds
            // nothing.
            if (!StringUtil.isEmpty(bean.getPayStatus())) {
                if (bean.getPayStatus().equals("0000")) {
                    status += " | " + "未支付";
                } else if (bean.getPayStatus().equals("0001")) {
                    status += " | " + "已支付";
                } else {
                    status += " | ";
                }
            }
            holder.tv_status.setText(status);
            // The name view is hidden entirely when the name is empty, instead of showing blank
            // text.
            if (!StringUtil.isEmpty(bean.getMemberName())) {
                holder.tv_name.setVisibility(View.VISIBLE);
                holder.tv_name.setText(FunctionHelper.getNotNullString(bean.getMemberName()));
            } else {
                holder.tv_name.setVisibility(View.GONE);
            }

            // The age is joined with the unit 岁 before the null check, so the text always ends in
            // 岁.
            holder.tv_sexage.setText(FunctionHelper.getNotNullString(bean.getAge() + "岁"));
            holder.tv_drugs.setText(FunctionHelper.getNotNullString(bean.getDrugName()));
            holder.tv_time.setText(FunctionHelper.getNotNullString(bean.getCreateTime()));
            // Only a gender containing 男 gets the boy icon. An empty gender, a missing gender and
            // every other value fall to the girl icon.
            if (!StringUtil.isEmpty(bean.getGender()) && bean.getGender().contains("男")){
                holder.ivsex.setImageResource(R.drawable.sex_boy);
            } else {
                holder.ivsex.setImageResource(R.drawable.sex_girl);
            }
            // Loads the head image into the round avatar, with ic_header_default_fang as its
            // default drawable.
            GlideUtls.glideCirclePic(mContext, bean.getHead(), holder.iv_header, R.drawable.ic_header_default_fang, 10);
        }
        return convertView;
    }

    static class ViewHolder {
        public ImageView iv_header;
        public TextView tv_status;
        public TextView tv_name;
        public TextView tv_sexage;
        public TextView tv_drugs;
        public TextView tv_time;
        public ImageView ivsex;
    }
}
