/*
 * Lists on-sale or off-sale drugs from UporDownDrugBean objects, with a selectable check area on
 * each row. The adapter only draws the selection state read from each bean's isSelect. A tap on
 * the check area is passed as a row position to the SelectLister registered with setSelectLister,
 * and that listener must update the bean and refresh the list for the icon to change. Rows are
 * recycled through a ViewHolder in the view tag.
 */
package io.dcloud.H594625D9.act.generaldrugs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.generaldrugs.bean.UporDownDrugBean;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.GlideUtls;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.PreferenceUtils;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.List;

public class GeneralOnsaleAdapter extends BaseAdapter {
    Context mContext;
    List<UporDownDrugBean> mDataList;
    LayoutInflater mInflater;

    public GeneralOnsaleAdapter(Context mContext,  List<UporDownDrugBean> mDataList) {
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
        // Returns the position itself; the listener and other callers work with indices into their
        // own list.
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
            convertView = mInflater.inflate(R.layout.item_general2, null);
            holder.sel = (LinearLayout) convertView.findViewById(R.id.sel);
            holder.ivsel = (ImageView) convertView.findViewById(R.id.ivsel);
            holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
            holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
            holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
            holder.tv4 = (TextView) convertView.findViewById(R.id.tv4);
            holder.tv5 = (TextView) convertView.findViewById(R.id.tv5);
            holder.tv6 = (TextView) convertView.findViewById(R.id.tv6);
            holder.tvstock = (TextView) convertView.findViewById(R.id.tvstock);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        UporDownDrugBean tempB = mDataList.get(position);
        holder.tv1.setText(FunctionHelper.getNotNullString(tempB.getDrugName()) + (StringUtil.isEmpty(tempB.getDrugCommonName()) ? "" : "(" + tempB.getDrugCommonName() + ")"));
        holder.tv2.setText(FunctionHelper.getNotNullString("¥" + tempB.getPrice()));
        holder.tv3.setText(tempB.getDrugStandard());

        // Removes a trailing ".00" or ".0" from the rate, turning "5.00" into "5" and "5.0" into
        // "5".
        String sixrate = tempB.getSixRate();
        if(tempB.getSixRate().endsWith(".00")){
            sixrate =  tempB.getSixRate().replace(".00","");
        }
        if(tempB.getSixRate().endsWith(".0")){
            sixrate =  tempB.getSixRate().replace(".0","");
        }
        holder.tv4.setText(sixrate);

        if (PreferenceUtils.getInstance().getIsDrugshow()) {
            holder.tv4.setVisibility(View.VISIBLE);
        } else {
            holder.tv4.setVisibility(View.INVISIBLE);
        }
        holder.tv5.setText(tempB.getProducerName());
        // Stock is always shown here, built from getStockNum with the "Stock:" prefix.
        holder.tvstock.setText("库存:"+tempB.getStockNum());
        holder.tvstock.setVisibility(View.VISIBLE);
        // When the delivery type is empty the text is set to "", so a recycled row does not show
        // the previous drug's value.
        if (!StringUtil.isEmpty(tempB.getDeliveryType())) {
            holder.tv6.setText(tempB.getDeliveryType());
        } else {
            holder.tv6.setText("");
        }
        GlideUtls.glideCommonPhotos(mContext, tempB.getFilePath(), holder.iv, R.drawable.nopic);
        // The icon only reflects isSelect; tapping the row does not change it until the bean is
        // updated and the list redrawn.
        if (tempB.isSelect()) {
            holder.ivsel.setBackgroundResource(R.drawable.general_sel);
        } else {
            holder.ivsel.setBackgroundResource(R.drawable.general_unsel);
        }
        // A new listener is attached on every bind, so a recycled row reports its current position
        // and not the one it was first inflated for.
        holder.sel.setOnClickListener(view -> {
            // Taps are ignored while no listener is registered.
            if (selectLister != null) {
                selectLister.select(position);
            }
        });
        return convertView;
    }

    public static class ViewHolder {
        private TextView tv1, tv2, tv3, tv4, tv5, tv6,tvstock;
        private ImageView iv;
        private ImageView ivsel;
        private LinearLayout sel;
    }
    /**
     * Null until setSelectLister is called; it is read only inside the row click handler.
     */
    private SelectLister selectLister;

    public interface SelectLister{
        void select(int position);
    }

    public void setSelectLister(SelectLister selectLister) {
        this.selectLister = selectLister;
    }
}
