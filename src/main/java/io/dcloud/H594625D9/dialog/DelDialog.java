/*
 * Shows a full-screen, dimmed popup carrying a message, centred on the activity's decor view, that
 * closes itself after a 1.5 second delay. getInstance closes any tracked instance before building
 * a new one. The delayed task acts only while its own instance is still tracked and showing.
 */
package io.dcloud.H594625D9.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import io.dcloud.H594625D9.R;

public class DelDialog extends PopupWindow implements View.OnClickListener {
    private View mRootView;
    private LinearLayout mContentView;
    private Activity mActivity;
    public boolean isHasTittle = true;
    /**
     * Tracks the instance last returned by getInstance; closeDialog clears it.
     */
    public static DelDialog dialog;

    public DelDialog(Activity activity) {
        this.mActivity = activity;
        initViews();
    }

    public DelDialog(Activity activity, AttributeSet attrs) {
        this.mActivity = activity;
        initViews();
    }

    /**
     * Each call yields a new dialog. A previously tracked one is closed first, which also nulls
     * the field before it is reassigned.
     */
    public static DelDialog getInstance(Activity activity) {
        if (dialog == null) {
            dialog = new DelDialog(activity);
        } else {
            dialog.closeDialog();
            dialog = new DelDialog(activity);
        }

        return dialog;
    }

    public DelDialog setHasTittle(boolean hasTittle) {
        this.isHasTittle = hasTittle;
        return this;
    }

    private TextView mTvMessage;

    private void initViews() {
        this.mRootView = this.mActivity.getLayoutInflater().inflate(R.layout.deldialog, null);

        this.mTvMessage = (TextView) this.mRootView.findViewById(R.id.tv_message);
        this.mContentView = (LinearLayout) this.mRootView.findViewById(R.id.ll_content);

        // Closes itself 1.5 s after being shown
        mTvMessage.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The task is posted at construction. A replaced or already-closed dialog finds
                // this check false, which leaves the newer instance open.
                if (dialog == DelDialog.this && isShowing()) {
                    closeDialog();
                }
            }
        },1500);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(this.mRootView);
        // Focusable so the popup takes key events and the back key dismisses it. That path does
        // not go through closeDialog, so it leaves the static field set.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x33000000));
        setAnimationStyle(R.style.LightPopDialogAnim);
    }

    public void show() {
      // Zero offsets centre the popup on the decor view.
      showAtLocation(this.mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Acts on whichever instance the static field holds, which is not necessarily this one, and
     * does nothing when the field is null.
     */
    public void closeDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Notifies the matching listener if one is set, then closes; other view ids are ignored.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_ok) {
            if (this.mPositivePopDialogListener != null)
                this.mPositivePopDialogListener.onPopDialogButtonClick(BUTTON_POSITIVIE);
            closeDialog();
        } else if (id == R.id.btn_cancle) {
            if (this.mNegativePopDialogListener != null)
                this.mNegativePopDialogListener.onPopDialogButtonClick(BUTTON_NEGATIVE);
            closeDialog();
        }
    }


    public DelDialog setMessage(CharSequence message) {
        this.mTvMessage.setText(message);
        return this;
    }

    public DelDialog setMessage(int resId) {
        this.mTvMessage.setText(resId);
        return this;
    }

    private PopDialogListener mNegativePopDialogListener;
    private PopDialogListener mPositivePopDialogListener;
    public static final int BUTTON_NEGATIVE = 0;
    public static final int BUTTON_POSITIVIE = 1;

    public static abstract interface PopDialogListener {
        public abstract void onPopDialogButtonClick(int button);
    }

    /**
     * Appends to ll_content, so children accumulate across calls.
     */
    public void addContentView(View view) {
        this.mContentView.addView(view);
    }
}
