/*
 * Shows the medicines picked in a pop-up, one text line per bean, with a tap area that asks the
 * Delistniner to remove the row. A bean whose quantity is 0 is drawn struck through in light gray.
 * Any other bean is drawn in black with the strike cleared, so recycled rows do not keep the
 * previous style. The adapter only reads the list it was given and leaves deleting to the
 * listener.
 */
package io.dcloud.H594625D9.act.chinesedrug.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.chinesedrug.model.ChinaMedicineBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 中药 - 待选中药
 */
public class PopSelcnDrugAdapter extends BaseAdapter {

    private Context mContext; //上下文
    private List<ChinaMedicineBean> mDataList; // 数据集合
    private LayoutInflater mInflater = null;
    /**
     * Optional; when null, taps on the delete area do nothing.
     */
    Delistniner delistniner;

    public PopSelcnDrugAdapter(Context mContext, List<ChinaMedicineBean> mDataList) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        if (mDataList == null) {
            this.mDataList = new ArrayList<>();
        } else {
            this.mDataList = mDataList;
        }
    }

    public interface Delistniner {
        void del(int position);
    }

    public void setDelistniner(Delistniner delistniner) {
        this.delistniner = delistniner;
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
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_selcndrug, null);
            vh.tv = (TextView) convertView.findViewById(R.id.tv);
            vh.rladd = (RelativeLayout) convertView.findViewById(R.id.rladd);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        ChinaMedicineBean model = mDataList.get(position);
        if (model != null) {
            // For example, a bean named 当归 with quantity 10 and unit g shows as "当归    10g".
            vh.tv.setText(model.getMedicineName() + "    " + model.getQuantity() + model.getDosageUnit());
            if (model.getQuantity() == 0) {
                // setFlags replaces all paint flags, leaving only strike-through and anti-alias
                // set.
                vh.tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                vh.tv.setTextColor(ContextCompat.getColor(mContext, R.color.ltgray));
            } else {
                // Clearing only the strike-through bit removes what a recycled row may still carry.
                vh.tv.getPaint().setFlags(vh.tv.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                vh.tv.setTextColor(ContextCompat.getColor(mContext, R.color.text_black));
            }
            // Set again on each bind so the callback carries this row's current position.
            vh.rladd.setOnClickListener(v -> {
                if (delistniner != null) {
                    delistniner.del(position);
                }
            });
        }
        return convertView;
    }

    // 标识
    static class ViewHolder {
        public TextView tv;
        public RelativeLayout rladd;
    }
}
