/*
 * Acts as a toggle tab built on a RelativeLayout. A centered TextView is created in code, and its
 * text, size, the view id, the starting checked state and two background resources come from the
 * custom_attr attributes. Each click flips the checked state, repaints the background and text
 * color through updateBg, and reports the id and new state to the listener. Only the constructor
 * that takes attributes creates the text view and the click handling; the other two build a bare
 * layout.
 */
package io.dcloud.H594625D9.act.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.dcloud.H594625D9.R;

public class FragmentRadioButton extends RelativeLayout {
    private boolean checked = false;
    /**
     * Index 0 holds the unchecked background and index 1 the checked one.
     */
    private int[] bgs = new int[2];
    private TextView tv_text;
    /**
     * Resource id read from the attributes, or -1 when absent; it is passed to the listener as is.
     */
    private int id;
    private OnCheckedChangedListener onCheckedChangedListener;

    public interface OnCheckedChangedListener {
        void onCheckedChaged(int id, boolean checked);
    }

    public FragmentRadioButton(Context context) {
        super(context);
    }

    public FragmentRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FragmentRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        );
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        tv_text = new TextView(context);
        tv_text.setLayoutParams(layoutParams);
        addView(tv_text);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.custom_attr);
        // Attribute index 3 is read first as a string resource; when it is not a resource
        // reference, its raw string value is used.
        int resId = a.getResourceId(3, 0);
        if (resId > 0) {
            tv_text.setText(a.getResources().getString(resId));
        } else {
            tv_text.setText(a.getString(3));
        }
        // The size at index 5 defaults to 12 and goes through TextView.setTextSize(float), so it
        // is in sp.
        tv_text.setTextSize(a.getFloat(5, 12));
        // The view's own id is replaced only when index 2 holds a resource.
        id = a.getResourceId(2, -1);
        if (id != -1)
            super.setId(id);
        checked = a.getBoolean(0, false);
        // Missing background attributes fall back to tab_bg_normal and tab_bg_select.
        bgs[0] = a.getResourceId(6, R.color.tab_bg_normal);
        bgs[1] = a.getResourceId(1, R.color.tab_bg_select);
        updateBg();
        // Clicking a checked button unchecks it; nothing here makes it exclusive with other
        // buttons.
        setOnClickListener(view -> {
            checked = !checked;
            updateBg();
            if (onCheckedChangedListener != null)
                onCheckedChangedListener.onCheckedChaged(id, checked);
        });
        // Recycled after all reads; the click lambda does not touch the array.
        a.recycle();
    }

    public void setText(String text) {
        tv_text.setText(text);
    }

    public void setTextColor(int color) {
        tv_text.setTextColor(color);
    }

    public void setTextSize(float textSize) {
        tv_text.setTextSize(textSize);
    }

    /**
     * Repaints but does not call the listener, so changes made in code are not reported.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        updateBg();
    }

    /**
     * Only stores the resource; it takes effect at the next updateBg, after a click or setChecked.
     */
    public void setCheckedBg(int bg) {
        bgs[1] = bg;
    }

    public void setUnCheckedBg(int bg) {
        bgs[0] = bg;
    }

    /**
     * The text color is fixed for each state, so any earlier setTextColor call is overwritten on
     * every repaint.
     */
    private void updateBg() {
        if (checked) {
            setBackgroundResource(bgs[1]);
            tv_text.setTextColor(Color.parseColor("#00bbd3"));
        } else {
            setBackgroundResource(bgs[0]);
            tv_text.setTextColor(Color.parseColor("#999999"));
        }
    }

    /**
     * Arrays shorter than two are ignored and entries past index 1 are not used; nothing is
     * repainted until the next state change.
     */
    public void setBg(int[] bgs) {
        if (bgs.length < 2)
            return;
        this.bgs[0] = bgs[0];
        this.bgs[1] = bgs[1];
    }

    public void setOnCheckChangedListener(OnCheckedChangedListener onCheckedChangedListener) {
        this.onCheckedChangedListener = onCheckedChangedListener;
    }
}
