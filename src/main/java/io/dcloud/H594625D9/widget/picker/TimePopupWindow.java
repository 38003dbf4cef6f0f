package io.dcloud.H594625D9.widget.picker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TimePicker;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.utils.DateUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * A bottom popup with date wheels and, unless hidden, hour and minute wheels. Confirm reports the
 * picked time; cancel reports a cancel.
 */
public class TimePopupWindow extends PopupWindow {
    public enum Type {
        /** Year, month, day, hour and minute. */
        ALL
    }

    private final DatePicker datePicker;
    private final TimePicker timePicker;
    private OnTimeSelectListener timeSelectListener;

    /**
     * @param hideTime only the date is picked (hours and minutes hidden, reported as 00:00)
     * @param date     the first time shown, "yyyy-MM-dd"; empty means now
     */
    public TimePopupWindow(Context context, Type type, boolean hideTime, String date) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.pw_time, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(R.style.popAnim);
        datePicker = view.findViewById(R.id.datePicker);
        timePicker = view.findViewById(R.id.timePicker);
        timePicker.setIs24HourView(true);
        timePicker.setVisibility(hideTime ? View.GONE : View.VISIBLE);
        setTime(TextUtils.isEmpty(date) ? new Date() : DateUtil.getStampDate(date));
        view.findViewById(R.id.btnCancel).setOnClickListener(v -> {
            if (timeSelectListener != null) timeSelectListener.onCancel();
            else dismiss();
        });
        view.findViewById(R.id.btnSubmit).setOnClickListener(v -> {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            if (timePicker.getVisibility() == View.VISIBLE) {
                c.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
                c.set(Calendar.MINUTE, timePicker.getMinute());
            }
            if (timeSelectListener != null) timeSelectListener.onTimeSelect(c.getTime());
            else dismiss();
        });
    }

    /** Shows the wheels at this time. */
    public void setTime(Date date) {
        Calendar c = Calendar.getInstance();
        if (date != null) c.setTime(date);
        datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        timePicker.setHour(c.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(c.get(Calendar.MINUTE));
    }

    /** Shows the popup with the wheels at date. */
    public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
        setTime(date);
        showAtLocation(parent, gravity, x, y);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.timeSelectListener = listener;
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);

        void onCancel();
    }
}
