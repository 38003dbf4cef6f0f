/*
 * Binds a list of UporDownDrugBean items into rows of item_general3, showing per row the name with
 * its common name, the price, the standard, a trimmed rate, the producer and an image. Rows are
 * recycled through a ViewHolder stored as the row view's tag. A click on a row's tv6 view is
 * passed, with that row's position, to the OnSaleLister given through setOnSaleLister, if one is
 * set.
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
import io.dcloud.H594625D9.act.generaldrugs.bean.UporDownDrugBean;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.GlideUtls;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.PreferenceUtils;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.List;

/**
 * @Package: io.dcloud.H594625D9.act.generaldrugs.adapter
 * 通用上下架adapter
 */
public class GeneralUpdownAdapter extends BaseAdapter {

    List<UporDownDrugBean> mDataList;
    LayoutInflater mInflater;
    Context mContext;
    /**
     * Optional; while it is null, tv6 clicks do nothing.
     */
    OnSaleLister onSaleLister;

    public GeneralUpdownAdapter(Context mContext, List<UporDownDrugBean> mDataList) {
        this.mContext = mContext;
        this.mDataList = mDataList;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setOnSaleLister(OnSaleLister onSaleLister) {
        this.onSaleLister = onSaleLister;
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero rows, so getView is never asked for a position.
        return ListUtils.isEmpty(mDataList) ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself, not the bean at that index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row inflates the layout and looks up its child views once; a recycled row reuses
        // the holder saved in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_general3, null);
            holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
            holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
            holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
            holder.tv4 = (TextView) convertView.findViewById(R.id.tv4);
            holder.tv5 = (TextView) convertView.findViewById(R.id.tv5);
            holder.tv6 = (TextView) convertView.findViewById(R.id.tv6);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UporDownDrugBean bean = mDataList.get(position);
        // The common name is appended in parentheses only when present, e.g. name A with common
        // name B shows A(B).
        holder.tv1.setText(FunctionHelper.getNotNullString(bean.getDrugName()) + (StringUtil.isEmpty(bean.getDrugCommonName()) ? "" : "(" + bean.getDrugCommonName() + ")"));
        holder.tv2.setText(FunctionHelper.getNotNullString("¥" + bean.getPrice()));
        holder.tv3.setText(bean.getDrugStandard());
        String tv4Rate1 = bean.getSixRate();
        // Drops a trailing zero fraction: 12.00 becomes 12 and 12.0 becomes 12, while 12.50 stays
        // as is because it ends with neither .00 nor .0.
        if(bean.getSixRate().endsWith(".00")){
            tv4Rate1 = bean.getSixRate().replace(".00","");
        }
        if(tv4Rate1.endsWith(".0")){
            tv4Rate1 = tv4Rate1.replace(".0","");
        }
        holder.tv4.setText(tv4Rate1);
        // INVISIBLE rather than GONE keeps the rate's space in the row, so the row layout is the
        // same whichever way the setting reads.
        if (PreferenceUtils.getInstance().getIsDrugshow()) {
            holder.tv4.setVisibility(View.VISIBLE);
        } else {
            holder.tv4.setVisibility(View.INVISIBLE);
        }
        holder.tv5.setText(bean.getProducerName());
        GlideUtls.glideCommonPhotos(mContext, bean.getFilePath(), holder.iv, R.drawable.nopic);
        // The listener is set again on every bind, so a recycled row reports its current position
        // and not the one it was first created for.
        holder.tv6.setOnClickListener(v -> {
            if (onSaleLister != null) {
                onSaleLister.onSale(position);
            }
        });
        return convertView;
    }

    public static class ViewHolder {
        private ImageView iv;
        private TextView tv1, tv2, tv3, tv4, tv5, tv6;
    }

    public interface OnSaleLister {
        void onSale(int position);
    }
}
