/*
 * Renders picked medicines as read-only rows. tv1 holds "name quantity unit", while tv2 and tv3
 * show up to two decocting methods taken from a comma-separated string. A bean whose disabled
 * value is 1 is drawn struck through in light gray. When decocting methods are present, the tv1
 * text is broken after six characters to leave room for the method labels. Without them, the text
 * is set in one piece and both labels are hidden.
 */
package io.dcloud.H594625D9.act.chinesedrug.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.chinesedrug.model.ChinaMedicineBean;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 中药列表适配器
 */

public class SelChinaDrugAdapter extends BaseAdapter {

    private Context mContext; //上下文
    private List<ChinaMedicineBean> mDataList; // 数据集合
    private LayoutInflater mInflater = null;

    public SelChinaDrugAdapter(Context mContext, List<ChinaMedicineBean> mDataList) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        if (mDataList == null) {
            this.mDataList = new ArrayList<>();
        } else {
            this.mDataList = mDataList;
        }
    }

    /**
     * Replaces the list reference; the rows update after the ListView reloads.
     */
    public void setData(List<ChinaMedicineBean> mDataList) {
        this.mDataList = mDataList;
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
            convertView = mInflater.inflate(R.layout.item_sel_cndrug, null);
            vh.tv1 = (TextView) convertView.findViewById(R.id.tv1);
            vh.tv2 = (TextView) convertView.findViewById(R.id.tv2);
            vh.tv3 = (TextView) convertView.findViewById(R.id.tv3);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        ChinaMedicineBean model = mDataList.get(position);
        if (model != null) {
            // Only the value 1 counts as disabled; any other value draws normal black text.
            if (model.getDisabled() == 1) {
                vh.tv1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                vh.tv1.setTextColor(ContextCompat.getColor(mContext, R.color.ltgray));
            } else {
                // Setting 0 clears every paint flag, anti-alias included, not only the
                // strike-through set for disabled rows.
                vh.tv1.getPaint().setFlags(0);
                vh.tv1.setTextColor(ContextCompat.getColor(mContext, R.color.text_black));
            }

            String content = model.getMedicineName() + " " + model.getQuantity() + model.getDosageUnit();
            if (!StringUtil.isEmpty(model.getDecoctingMethods())) {
                // For "a,b,c", tv2 shows a and tv3 shows b; the third entry is not shown.
                String[] list = model.getDecoctingMethods().split(",");
                if (list.length == 1) {
                    vh.tv2.setText(list[0]);
                    vh.tv2.setVisibility(View.VISIBLE);
                    vh.tv3.setVisibility(View.GONE);
                } else if (list.length >= 2) {
                    vh.tv2.setText(list[0]);
                    vh.tv3.setText(list[1]);
                    vh.tv2.setVisibility(View.VISIBLE);
                    vh.tv3.setVisibility(View.VISIBLE);
                }

                // The count includes the space and the digits. "当归尾 15g" has 7 characters, so tv1
                // becomes "当归尾 15" with "g" on a second line. "黄芪 10g" has 6 and stays on one
                // line.
                if (content.length() > 6) {
                    String text1 = content.substring(0, 6) + "\n";
                    String text2 = content.substring(6);
                    vh.tv1.setText(text1 + text2);
                } else {
                    // Same text as content, kept on one line.
                    vh.tv1.setText(model.getMedicineName()
                            + " " + model.getQuantity() + model.getDosageUnit());
                }
            } else {
                vh.tv2.setVisibility(View.GONE);
                vh.tv3.setVisibility(View.GONE);
                vh.tv1.setText(model.getMedicineName() + " " + model.getQuantity() + model.getDosageUnit());
            }
        }
        return convertView;
    }

    // 标识
    static class ViewHolder {
        public TextView tv1, tv2, tv3;
    }
}
