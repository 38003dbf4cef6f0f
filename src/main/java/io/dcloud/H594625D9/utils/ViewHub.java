/*
 * Each entry point ends in one of two paths. showShortToast and showLongToast try ToastUtils first
 * and fall back to a system toast. showIconToast inflates a custom layout on the application
 * context. Calls without a context use the application instance, so they work without an open
 * screen.
 */
package io.dcloud.H594625D9.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.toast.ToastUtils;

/**
 * Toasts: plain ones for a screen, and ones with a success or failure icon for results.
 */
public class ViewHub {

    public static void showToast(Context context, CharSequence text) {
        showShortToast(context, text);
    }

    /** A short toast on the application. */
    public static void showToast(CharSequence text) {
        showShortToast(BWApplication.getInstance(), text);
    }

    public static void showShortToast(Context context, CharSequence text) {
        // A null context or text shows nothing, while an empty text still reaches the toast.
        if (context == null || text == null) return;
        // When ToastUtils.show returns false, a plain system toast is made on the application
        // context instead.
        if (!ToastUtils.show(context, text, Toast.LENGTH_SHORT))
            Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, CharSequence text) {
        if (context == null || text == null) return;
        if (!ToastUtils.show(context, text, Toast.LENGTH_LONG))
            Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }

    /** A result toast with the success icon. */
    public static void showivToast(String text) {
        showIconToast(text, R.drawable.toast_ok);
    }

    /** A result toast with the failure icon. */
    public static void showErrorToast(String text) {
        showIconToast(text, R.drawable.toast_error);
    }

    private static void showIconToast(String text, int icon) {
        Context context = BWApplication.getInstance();
        View view = LayoutInflater.from(context).inflate(R.layout.toast_iv, null);
        ((ImageView) view.findViewById(R.id.toast_icon)).setImageResource(icon);
        TextView tv = view.findViewById(R.id.toast_text);
        tv.setText(text);
        // With empty text the label is hidden, so only the icon shows.
        tv.setVisibility(StringUtil.isEmpty(text) ? View.GONE : View.VISIBLE);
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // The inflated layout replaces the default toast view, so the text passed to makeText is
        // not what is displayed.
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
