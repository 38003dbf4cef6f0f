// Stand-in for Android-PickerView's TimePickerView (not served): a panel at the bottom of the activity with the
// app's top-bar layout and a wheel for each shown part of the date (year, month, day, hour, minute, second),
// kept inside the given range. returnData() hands the chosen date to the OnTimeSelectListener.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Activity activity;
    private final OnTimeSelectListener listener;
    private final OnTimeSelectChangeListener changeListener;
    private final String[] labels;
    private final int[] values = new int[6];
    private final int[] startValues = new int[6];
    private final int[] endValues = new int[6];
    private final int[] mins = new int[6];
    private final WheelView[] wheels = new WheelView[6];
    private final FrameLayout root;

    public TimePickerView(Context context, OnTimeSelectListener listener, OnTimeSelectChangeListener changeListener,
                          boolean[] type, Calendar date, Calendar start, Calendar end, int layoutRes,
                          CustomListener customListener, String[] labels, boolean cyclic, int visibleCount,
                          int textSize, boolean outSideCancelable, int bgColor) {
        this.activity = (Activity) context;
        this.listener = listener;
        this.changeListener = changeListener;
        this.labels = labels;
        Calendar from = start != null ? start : new Calendar.Builder().setDate(1900, 0, 1).build();
        Calendar to = end != null ? end : new Calendar.Builder().setDate(2100, 11, 31).setTimeOfDay(23, 59, 59).build();
        Calendar selected = date != null ? date : Calendar.getInstance();
        for (int i = 0; i < 6; i++) {
            values[i] = selected.get(FIELDS[i]);
            startValues[i] = from.get(FIELDS[i]);
            endValues[i] = to.get(FIELDS[i]);
        }
        normalize();

        root = new FrameLayout(context);
        root.setBackgroundColor(0x60000000);
        root.setOnClickListener(v -> {
            if (outSideCancelable) dismiss();
        });
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(bgColor);
        panel.setClickable(true);
        if (layoutRes != 0) {
            View bar = LayoutInflater.from(context).inflate(layoutRes, panel, false);
            panel.addView(bar);
            if (customListener != null) customListener.customLayout(bar);
        }
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < 6; i++) {
            if (type == null || i >= type.length || !type[i]) continue;
            final int field = i;
            WheelView wheel = new WheelView(context);
            wheel.setCyclic(cyclic);
            wheel.setItemsVisibleCount(visibleCount);
            wheel.setTextSize(textSize);
            wheel.setOnItemSelectedListener(index -> {
                values[field] = mins[field] + index;
                normalize();
                showValues();
                if (this.changeListener != null) this.changeListener.onTimeSelectChanged(getTime());
            });
            wheels[i] = wheel;
            row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        panel.addView(row);
        root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        showValues();
    }

    /** Keeps each part, from the year down, inside the range and inside its month (e.g. no 31 February). */
    private void normalize() {
        boolean atStart = true, atEnd = true;
        for (int i = 0; i < 6; i++) {
            int min = i == 0 ? startValues[0] : i == 2 ? 1 : 0;
            int max;
            switch (i) {
                case 0: max = endValues[0]; break;
                case 1: max = 11; break;
                case 2: max = new Calendar.Builder().setDate(values[0], values[1], 1).build().getActualMaximum(Calendar.DAY_OF_MONTH); break;
                case 3: max = 23; break;
                default: max = 59;
            }
            if (atStart) min = Math.max(min, startValues[i]);
            if (atEnd) max = Math.min(max, endValues[i]);
            values[i] = Math.max(min, Math.min(values[i], Math.max(min, max)));
            mins[i] = min;
            atStart &= values[i] == startValues[i];
            atEnd &= values[i] == endValues[i];
        }
    }

    private void showValues() {
        for (int i = 0; i < 6; i++) {
            if (wheels[i] == null) continue;
            List<String> items = new ArrayList<>();
            int max = maxOf(i);
            for (int v = mins[i]; v <= max; v++) {
                String text = String.valueOf(i == 1 ? v + 1 : v);
                items.add(labels != null ? text + labels[i] : text);
            }
            wheels[i].setAdapter(new ArrayWheelAdapter<>(items));
            wheels[i].setCurrentItem(values[i] - mins[i]);
        }
    }

    /** The largest value the part can take now, given the parts above it. */
    private int maxOf(int i) {
        int[] savedValues = values.clone(), savedMins = mins.clone();
        values[i] = Integer.MAX_VALUE;
        normalize();
        int max = values[i];
        System.arraycopy(savedValues, 0, values, 0, 6);
        System.arraycopy(savedMins, 0, mins, 0, 6);
        return max;
    }

    private Date getTime() {
        return new Calendar.Builder().setDate(values[0], values[1], values[2])
                .setTimeOfDay(values[3], values[4], values[5]).build().getTime();
    }

    /**
     * withAnim is ignored here and the panel appears at once, while the library's picker plays its
     * enter animation when withAnim is true.
     */
    public void show(boolean withAnim) {
        if (root.getParent() != null) return;
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        if (root.getParent() instanceof ViewGroup) ((ViewGroup) root.getParent()).removeView(root);
    }

    /** Hands the date on the wheels to the listener. */
    public void returnData() {
        if (listener != null) listener.onTimeSelect(getTime(), root);
    }
}
