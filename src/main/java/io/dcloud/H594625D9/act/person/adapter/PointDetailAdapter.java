/*
 * Feeds a list view with point records, where each row shows either a year heading or a detail
 * entry, depending on the item's date type. The constructor keeps the caller's list by reference,
 * or an empty list for null. getView inflates a new row or reuses a recycled one, fills it through
 * a ViewHolder cached in the row's tag, and attaches a click handler. That handler opens
 * PointItemDetailActivity with extras read from the item. Because the list is shared, changes the
 * caller makes to it appear after the adapter is notified.
 */
package io.dcloud.H594625D9.act.person.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.person.PointItemDetailActivity;
import io.dcloud.H594625D9.presenter.data.PointItem;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class PointDetailAdapter extends BaseAdapter {

    List<PointItem> mDataList;
    Context mContext;
    LayoutInflater mInflater;

    /**
     * A null list is swapped for an empty one, so getCount returns 0 instead of throwing.
     */
    public PointDetailAdapter(Context context, List<PointItem> dataList) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        if (dataList != null) {
            mDataList = dataList;
        } else {
            mDataList = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the PointItem, so code that needs the record must
        // index mDataList itself.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // A new row is inflated with no parent. Its holder is stored as the tag so recycled rows
        // skip the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_pointinfo_detail, null);
            holder.rl_year = convertView.findViewById(R.id.rl_year);
            holder.rl_detail = convertView.findViewById(R.id.rl_detail);
            holder.tv_year = convertView.findViewById(R.id.tv_year);
            holder.tv_desc = convertView.findViewById(R.id.tv_desc);
            holder.tv_month = convertView.findViewById(R.id.tv_month);
            holder.tv_count = convertView.findViewById(R.id.tv_count);
            holder.tv_status = convertView.findViewById(R.id.tv_status);
            convertView.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        PointItem item = mDataList.get(position);
        if (item != null) {
            // A dateType of 0 shows only the year heading. Any other value shows only the detail
            // block, so both visibilities are set on every bind to undo a recycled row's state.
            if (item.getDateType() == 0) {
                holder.rl_year.setVisibility(View.VISIBLE);
                holder.rl_detail.setVisibility(View.GONE);
                holder.tv_year.setText(FunctionHelper.getNotNullString(item.getYearMonth()));
            } else {
                holder.rl_year.setVisibility(View.GONE);
                holder.rl_detail.setVisibility(View.VISIBLE);
                holder.tv_desc.setText(FunctionHelper.getNotNullString(item.getDetail_description()));
                holder.tv_month.setText(FunctionHelper.getNotNullString(item.getIntegral_date()));
                // Any value containing "-" is shown as is, and anything else gets a "+" prefix:
                // for example "20" becomes "+20" while "-15" stays "-15".
                if (item.getIntegral_number().contains("-")) {
                    holder.tv_count.setText(item.getIntegral_number());
                } else {
                    holder.tv_count.setText(FunctionHelper.getNotNullString("+" + item.getIntegral_number()));
                }

                // A recycled row may have hidden the status earlier
                holder.tv_status.setVisibility(View.VISIBLE);
                // Status codes 0, 1, 2 and 3 each map to a fixed label. Any other code makes the
                // label INVISIBLE, which keeps its space in the layout.
                if (item.getStatus() == 0) {
                    holder.tv_status.setText("待确认");
                } else if (item.getStatus() == 2) {
                    holder.tv_status.setText("已兑换");
                } else if (item.getStatus() == 1) {
                    holder.tv_status.setText("已服务");
                } else if (item.getStatus() == 3) {
                    holder.tv_status.setText("已取消");
                } else {
                    holder.tv_status.setVisibility(View.INVISIBLE);
                }
            }
            // The listener is set on rl_detail even for heading rows, where that block is GONE and
            // cannot be tapped.
            holder.rl_detail.setOnClickListener(view1 -> {
                // isChindRx is true only when getZx() is non-empty and equals "z" ignoring case;
                // an empty or other value gives false.
                boolean isChindRx = (StringUtil.isEmpty(item.getZx()) || !item.getZx().equalsIgnoreCase("z")) ? false : true;//默认西医；
                Intent intent = new Intent(mContext, PointItemDetailActivity.class);
                intent.putExtra("isChinese", isChindRx);
                String rpId = item.getPrescriptionId();
                String OrderId = item.getOrderId();
                String deliveryDtId = item.getDeliveryDtId();
                int id = item.getId();
                String busTypeCode =item.getBusTypeCode();
                // For busTypeCode "YSYQHZ", only id and busTypeCode are sent and the activity
                // always opens. Other codes need a non-empty prescription id and a description
                // containing the fixed keyword, otherwise the tap does nothing.
                if(busTypeCode.equals("YSYQHZ")){
                    intent.putExtra("id", id);
                    intent.putExtra("busTypeCode", busTypeCode);
                    mContext.startActivity(intent);
                } else {
                    if (StringUtil.isEmpty(rpId) || !item.getDetail_description().contains("问诊")) {
                        return;
                    }

                    intent.putExtra("id", id);
                    intent.putExtra("itemId", rpId);
                    intent.putExtra("orderId", OrderId);
                    intent.putExtra("deliveryDtId", deliveryDtId);
                    // On this path busTypeCode is sent as an empty string, not the item's own
                    // code.
                    intent.putExtra("busTypeCode", "");
                    mContext.startActivity(intent);
                }

            });

        }
        return convertView;
    }

    /**
     * Caches the row's views once per inflated row, so rebinding a recycled row only sets content
     * and visibility.
     */
    static class ViewHolder {
        public RelativeLayout rl_year;
        public LinearLayout rl_detail;
        public TextView tv_year;
        public TextView tv_desc;
        public TextView tv_month;
        public TextView tv_count;
        public TextView tv_status;
    }
}
