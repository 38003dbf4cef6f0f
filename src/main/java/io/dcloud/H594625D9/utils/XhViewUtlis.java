package io.dcloud.H594625D9.utils;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.dcloud.H594625D9.R;

public class XhViewUtlis {

    /** A submit button's look only: the main colour when ready, mid gray when not; it stays clickable so its tap checks answer. */
    public static void setBtn_Txt_Bg_Sate(Context context, TextView textView, boolean enabled) {
        if (textView == null) return;
        textView.setBackgroundColor(ContextCompat.getColor(context, enabled ? R.color.color_main : R.color.gray));
        textView.setTextColor(ContextCompat.getColor(context, R.color.white));
    }
}
