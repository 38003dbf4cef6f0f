/*
 * Adapts a list of GoodOnHisBean to rows of item_goodon_his. Each row shows the name, with the
 * common name in brackets if there is one; a line with standard, producer and price; the time; and
 * a status word. The static statusText turns the int status codes into words and is also used by
 * GoodsOnDetailAty. Tapping a row opens GoodsOnDetailAty with that item's pkid as the "pkid"
 * extra.
 */
package io.dcloud.H594625D9.act.goodson.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.goodson.GoodsOnDetailAty;
import io.dcloud.H594625D9.act.goodson.bean.GoodOnHisBean;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.List;

/**
 * Product demands sent earlier, with their review state. A tap opens the demand's detail.
 */
public class GoodOnHisAdapter extends BaseAdapter {
    private Context mContext;
    private List<GoodOnHisBean> mDataList;

    public GoodOnHisAdapter(Context context, List<GoodOnHisBean> list) {
        this.mContext = context;
        // The list is held by reference, not copied, so changes the caller makes to it show up
        // after notifyDataSetChanged.
        this.mDataList = list;
    }

    /** Review state as the history filter sends it: 1 pending, 2 listed, 3 refused, 4 withdrawn. */
    public static String statusText(int status) {
        // Any code other than 1 to 4, including the 0 of a missing value, falls through to the
        // empty string.
        switch (status) {
            case 1:
                return "待审核";
            case 2:
                return "已上架";
            case 3:
                return "未通过";
            case 4:
                return "已撤销";
        }
        return "";
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids do not stay tied to an item when the data
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled row is offered; otherwise the old row is
        // refilled.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_goodon_his, parent, false);
        }
        // For the name, drugName "A" with common name "B" gives "A(B)"; an empty common name drops
        // the brackets.
        GoodOnHisBean bean = mDataList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(FunctionHelper.getNotNullString(bean.getDrugName()) + (StringUtil.isEmpty(bean.getDrugCommonName()) ? "" : "(" + bean.getDrugCommonName() + ")"));
        ((TextView) convertView.findViewById(R.id.tv_info)).setText(FunctionHelper.getNotNullString(bean.getStandard() + "  " + bean.getProducerName() + "  ¥" + bean.getRetailPrice()));
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(FunctionHelper.getNotNullString(bean.getCreateTime()));
        ((TextView) convertView.findViewById(R.id.tv_status)).setText(statusText(bean.getStatus()));
        // The listener is set again on every bind because rows are recycled. It captures this
        // position's bean, so a reused row opens the right item.
        convertView.setOnClickListener(v -> mContext.startActivity(new Intent(mContext, GoodsOnDetailAty.class).putExtra("pkid", bean.getPkid())));
        return convertView;
    }
}
