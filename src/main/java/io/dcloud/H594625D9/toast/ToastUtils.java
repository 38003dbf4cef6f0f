/*
 * Builds each toast as a new TextView with density-scaled padding and a rounded background in the
 * shared style's colors, then shows it centred. init must run first, because show returns false
 * while no Application is stored.
 */
package io.dcloud.H594625D9.toast;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import io.dcloud.H594625D9.toast.style.ToastBlackStyle;

/**
 * App-wide toasts drawn in one style, set once at start.
 */
public class ToastUtils {
    private static Application sApplication;
    private static ToastBlackStyle sStyle = new ToastBlackStyle();

    public static void init(Application application, ToastBlackStyle style) {
        sApplication = application;
        // A null style leaves the current style in place, which at first is the black default.
        if (style != null) sStyle = style;
    }

    /** Shows the text in the set style; false (nothing shown) before init. */
    public static boolean show(Context context, CharSequence text, int duration) {
        if (sApplication == null) return false;
        // The view is built from the application context, never from the caller's context.
        Context app = context.getApplicationContext();
        float density = app.getResources().getDisplayMetrics().density;
        TextView view = new TextView(app);
        view.setText(text);
        view.setTextColor(sStyle.getTextColor());
        view.setGravity(Gravity.CENTER);
        // At density 2.0, pad is 24 px, giving 48 px of padding left and right and 24 px top and
        // bottom.
        int pad = (int) (12 * density);
        view.setPadding(2 * pad, pad, 2 * pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(sStyle.getBackgroundColor());
        bg.setCornerRadius(8 * density);
        view.setBackground(bg);
        Toast toast = Toast.makeText(app, text, duration);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        return true;
    }
}
