package io.dcloud.H594625D9.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import io.dcloud.H594625D9.R;

/**
 * The modal "loading" spinner of a screen: start shows it with a message, stop hides it.
 * One dialog is kept for the screen that asked last.
 */
public class LoadingDialog {
    private static LoadingDialog instance;
    private final Context context;
    private Dialog dialog;

    private LoadingDialog(Context context) {
        this.context = context;
    }

    public static synchronized LoadingDialog getInstance(Context context) {
        if (instance == null || instance.context != context) {
            if (instance != null) instance.stop();
            instance = new LoadingDialog(context);
        }
        return instance;
    }

    /** Hides the dialog of the screen that asked last, if one shows. */
    public static synchronized void stopCurrent() {
        if (instance != null) instance.stop();
    }

    public void start(String message) {
        if (context == null) return;
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) return;
        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_loading);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            if (dialog.getWindow() != null) dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        TextView tv = dialog.findViewById(R.id.loading_msg);
        tv.setText(message);
        tv.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);
        if (!dialog.isShowing()) dialog.show();
    }

    public void stop() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // the window was already gone with its screen
            }
        }
    }
}
