/*
 * The constructor inflates the layout, fills the wheel from the list and wires both buttons.
 * setCurrentItem and setBirthdayListener can be called afterwards, since confirm reads the
 * listener only when tapped.
 */
package io.dcloud.H594625D9.wheelview.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import io.dcloud.H594625D9.R;

import java.util.List;

/**
 * A bottom popup with one wheel of the given texts. Confirm reports the text on the wheel and
 * closes; cancel or a touch outside closes without a report.
 */
public class ChangeDatePopwindow extends PopupWindow {
    private final List<String> items;
    private final NumberPicker picker;
    private OnBirthListener onBirthListener;

    public ChangeDatePopwindow(Context context, List<String> items) {
        super(context);
        this.items = items;
        View view = LayoutInflater.from(context).inflate(R.layout.pw_change_date, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Being focusable with a background drawable lets a touch outside or the back key dismiss
        // the popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(R.style.popAnim);
        picker = view.findViewById(R.id.wv_items);
        // The wheel stops at the first and last text instead of wrapping around.
        picker.setWrapSelectorWheel(false);
        // An empty list leaves the picker unconfigured, and confirm then just closes.
        if (!items.isEmpty()) {
            picker.setMinValue(0);
            // Values are list indexes, so 12 texts give 0 to 11 and getValue indexes items
            // directly.
            picker.setMaxValue(items.size() - 1);
            picker.setDisplayedValues(items.toArray(new String[0]));
        }
        view.findViewById(R.id.btn_myinfo_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.btn_myinfo_sure).setOnClickListener(v -> {
            // Without a listener, the tap still closes the popup.
            if (onBirthListener != null && !items.isEmpty()) onBirthListener.onClick(items.get(picker.getValue()));
            dismiss();
        });
    }

    /** The wheel starts at this position (ignored when out of range). */
    public void setCurrentItem(int position) {
        if (position >= 0 && position < items.size()) picker.setValue(position);
    }

    public void setBirthdayListener(OnBirthListener listener) {
        this.onBirthListener = listener;
    }

    public interface OnBirthListener {
        void onClick(String text);
    }
}
