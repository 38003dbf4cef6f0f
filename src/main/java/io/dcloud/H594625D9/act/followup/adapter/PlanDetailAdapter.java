/*
 * Binds each schedule entry of a plan to an item_plan_detail row, reusing a recycled view when one
 * is given. The time label joins year and date with "-". The content line joins the entry's text
 * and its check names with "、". The state label's text and colour follow finishType. The list is
 * stored as given, not copied.
 */
package io.dcloud.H594625D9.act.followup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.followup.bean.PlanDetailBean;
import io.dcloud.H594625D9.act.followup.model.SheetBean;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.List;

/**
 * The schedule of a plan, one row per check date: year and date, the entry's text and the checks
 * to do, and whether they were done ("1" checked, "2" not checked, "3" partly checked).
 */
public class PlanDetailAdapter extends BaseAdapter {
    Context mContext;
    List<PlanDetailBean.YearsBean.SchedulesBean> mDataList;

    public PlanDetailAdapter(Context context, List<PlanDetailBean.YearsBean.SchedulesBean> dataList) {
        mContext = context;
        mDataList = dataList;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_plan_detail, parent, false);
        }
        // Year and date are joined as they come, so year "Y" and date "D" show as "Y-D".
        PlanDetailBean.YearsBean.SchedulesBean item = mDataList.get(position);
        ((TextView) convertView.findViewById(R.id.time)).setText(item.getYear() + "-" + item.getDate());
        // the entry's own text first, then its checks
        StringBuilder checks = new StringBuilder(StringUtil.isEmpty(item.getContent()) ? "" : item.getContent());
        // A separator goes before a name only when the builder already holds text. Content "复查"
        // with checks A and B gives "复查、A、B", and no content gives "A、B". A null or empty check
        // list leaves just the content.
        if (!ListUtils.isEmpty(item.getItems())) {
            for (SheetBean sheet : item.getItems()) {
                checks.append(checks.length() > 0 ? "、" : "").append(sheet.getCheckName());
            }
        }
        ((TextView) convertView.findViewById(R.id.content)).setText(checks);
        TextView state = convertView.findViewById(R.id.state);
        // A null finishType becomes "", because a switch on a null String would throw a
        // NullPointerException. It then falls to the default case.
        String finishType = StringUtil.isEmpty(item.getFinishType()) ? "" : item.getFinishType();
        switch (finishType) {
            case "1":
                state.setText("已检查");
                state.setTextColor(ContextCompat.getColor(mContext, R.color.color_done));
                break;
            // "2" and "3" share the red colour, and "1" alone uses color_done.
            case "2":
                state.setText("未检查");
                state.setTextColor(ContextCompat.getColor(mContext, R.color.text_red46));
                break;
            case "3":
                state.setText("部分检查");
                state.setTextColor(ContextCompat.getColor(mContext, R.color.text_red46));
                break;
            // Any other value, the empty string included, clears the label text and sets no
            // colour.
            default:
                state.setText("");
                break;
        }
        return convertView;
    }
}
