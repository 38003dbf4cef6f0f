/*
 * Supplies the cells of a one-month calendar grid for the sign-in screen. The constructor fills
 * days once, from DateUtil in this package. It adds a zero for each blank cell before the 1st,
 * then the numbers 1 up to the month's last day. getView draws each cell from that list and hides
 * the zero cells. A date is styled as signed when its number is a key in the shared map
 * BWApplication.signedHm. The map is read at bind time, so the grid shows changes to it only when
 * cells are rebound.
 */
package io.dcloud.H594625D9.act.index.sign;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.utils.FunctionHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AdapterDate extends BaseAdapter {
    /**
     * Zero marks a blank leading cell, and every other entry is a day of the month in order. With
     * three blanks, position 3 holds 1 and position 4 holds 2.
     */
    List<Integer> days = new ArrayList<>();
    Context context;
    int currentDay;

    public AdapterDate(Context context) {
        this.context = context;
        // Blank cells before the first day so the dates line up with the weekdays
        for (int i = 0; i < DateUtil.getFirstDayOfMonth() - 1; i++) {
            days.add(0);
        }
        // For a 30-day month this appends 1 to 30, so with three blanks getCount returns 33.
        int end = DateUtil.getCurrentMonthLastDay();
        for (int i = 0; i < end; i++) {
            days.add(i+1);
        }
        currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public int getCount() {
        return days.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns an Integer, which is 0 for blank cells.
        return days.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        AdapterDate.ViewHolder cell;
        // A newly inflated cell keeps its ViewHolder in the view tag, so a recycled view brings
        // back the same holder object.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.item_sign_gv, null);
            cell = new AdapterDate.ViewHolder();
            view.setTag(cell);
        } else {
            cell = (AdapterDate.ViewHolder) view.getTag();
        }
        cell.tv = (TextView) view.findViewById(R.id.tvWeek);
        cell.rlItem = (RelativeLayout) view.findViewById(R.id.rlItem);
        cell.ivStatus = (ImageView) view.findViewById(R.id.ivStatus);
        // Zero cells still count as grid positions. Hiding rlItem leaves the slot empty, and later
        // dates keep their weekday columns.
        if (days.get(position) == 0) {
            cell.rlItem.setVisibility(View.GONE);
        } else {
            cell.rlItem.setVisibility(View.VISIBLE);
        }
        // Signed dates get the has-sign color and background. Other dates reset the text color and
        // clear the background, which a recycled view needs because it may still carry the signed
        // style.
        if (BWApplication.signedHm.containsKey(days.get(position))) {
            cell.tv.setTextColor(ContextCompat.getColor(context,R.color.has_sign_color));
            cell.tv.setBackground(ContextCompat.getDrawable(context,R.drawable.bg_has_sign));
            cell.ivStatus.setVisibility(View.GONE);
            cell.tv.setText(FunctionHelper.getNotNullString("" + String.valueOf(days.get(position))));
        } else {
            cell.tv.setText(FunctionHelper.getNotNullString("" + String.valueOf(days.get(position))));
            cell.tv.setTextColor(ContextCompat.getColor(context,R.color.black_33));
            cell.tv.setBackground(null);
            cell.ivStatus.setVisibility(View.GONE);
        }
        return view;
    }

    OnSignedSuccess onSignedSuccess;

    public void setOnSignedSuccess(OnSignedSuccess onSignedSuccess) {
        this.onSignedSuccess = onSignedSuccess;
    }

    static class ViewHolder {
        TextView tv;
        ImageView ivStatus;
        RelativeLayout rlItem;
    }
}
