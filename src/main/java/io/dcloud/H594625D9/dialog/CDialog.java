/*
 * Shows a full-screen, dimmed popup with a title, a message, optional extra content and two
 * buttons. Its chained setters return the same instance. getInstance closes any tracked dialog and
 * creates a new one, initViews builds the view tree and window settings, and show sets the title
 * visibility and places the popup over the activity's decor view. Button clicks and taps outside
 * the content box end in closeDialog, and the dismiss listener clears the static field for
 * dismissals that bypass it.
 */
package io.dcloud.H594625D9.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import io.dcloud.H594625D9.R;

/**
 * Full-screen PopupWindow used as a modal dialog. At most one instance is tracked in the static
 * field, and every close path goes through closeDialog, which dismisses this instance and clears
 * the field when it holds this instance.
 */
public class CDialog extends PopupWindow implements View.OnClickListener {
    private View mRootView;
    private LinearLayout mContentViewBg;
    private LinearLayout mContentView;
    private Activity mActivity;
    /**
     * Holds the instance last returned by getInstance. It is set only there and is cleared by
     * closeDialog or the dismiss listener once that instance is dismissed.
     */
    public static CDialog dialog;
    /**
     * Read only by show, so changing it after show has no effect until show is called again.
     */
    public boolean isHasTittle = true;

    public CDialog setHasTittle(boolean hasTittle) {
        this.isHasTittle = hasTittle;
        return this;
    }

    public CDialog(Activity activity) {
        this.mActivity = activity;
        initViews();
    }

    public CDialog(Activity activity, AttributeSet attrs) {
        this.mActivity = activity;
        initViews();
    }

    /**
     * Never reuses an instance: an existing tracked dialog is closed first and a new one is built.
     * Setters must therefore be applied to the object returned by each call.
     */
    public static CDialog getInstance(Activity activity) {
        if (dialog == null) {
            if (dialog == null) {
                dialog = new CDialog(activity);
            }
        } else {
            dialog.closeDialog();
            dialog = new CDialog(activity);
        }
        return dialog;
    }


    private TextView mTvTitle, mTvMessage;
    private Button mBtnCancel, mBtnOK;

    private void initViews() {
        this.mRootView = this.mActivity.getLayoutInflater().inflate(R.layout.light_popwindow_dialog, null);
        this.mContentViewBg = (LinearLayout) this.mRootView.findViewById(R.id.contentView);
        this.mTvTitle = (TextView) this.mContentViewBg.findViewById(R.id.tv_title);
        this.mContentView = (LinearLayout) this.mRootView.findViewById(R.id.ll_content);
        this.mTvMessage = (TextView) this.mContentViewBg.findViewById(R.id.tv_message);
        this.mBtnCancel = (Button) this.mContentViewBg.findViewById(R.id.btn_cancle);
        this.mBtnOK = (Button) this.mContentViewBg.findViewById(R.id.btn_ok);
        this.mBtnCancel.setOnClickListener(this);
        this.mBtnOK.setOnClickListener(this);
        this.mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // A tap released outside the content area closes the dialog
                int top = mContentViewBg.getTop();
                int bottom = mContentViewBg.getBottom();
                // Y is relative to the root view, as are top and bottom. With top 400 and bottom
                // 900, a release at 300 or 950 closes the dialog and a release at 600 does not.
                // Returning true consumes every touch on the root.
                int i = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP && (i < top || i > bottom)) {
                    closeDialog();
                }
                return true;
            }
        });
        // Clearing the static field on any dismissal of the tracked instance, including ones the
        // window handles itself, keeps getInstance from dismissing a window that is already gone.
        setOnDismissListener(() -> {
            if (dialog == this) {
                dialog = null;
            }
        });
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(this.mRootView);
        // A focusable popup receives key events, so the back key dismisses it, and that dismissal
        // reaches the dismiss listener rather than closeDialog.
        setFocusable(true);
        // Dim background: black at alpha 0x33, about 20% opacity, covering the full-screen window.
        setBackgroundDrawable(new ColorDrawable(0x33000000));
        setAnimationStyle(R.style.LightPopDialogAnim);
    }

    public void show() {
        if (isHasTittle) {
            if (this.mTvTitle != null)
                this.mTvTitle.setVisibility(View.VISIBLE);
        } else {
            if (this.mTvTitle != null)
                this.mTvTitle.setVisibility(View.GONE);
        }
        DisplayMetrics metrics = new DisplayMetrics();
        this.mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int i = metrics.heightPixels;
        int j = this.mContentViewBg.getTop();
        // The offset is half the screen height minus half the content height. On a 1920 px screen
        // with top 400 and bottom 900 it is 960 - 250 = 710. Before the content is laid out, top
        // and bottom are both 0, giving 960.
        showAtLocation(this.mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, i / 2 - (this.mContentViewBg.getBottom() - j) / 2);
    }

    /**
     * Dismisses this instance and clears the static field only when it holds this instance.
     */
    public void closeDialog() {
        dismiss();
        if (dialog == this) {
            dialog = null;
        }
    }

    /**
     * Each listener runs before closeDialog, so it sees the dialog still tracked. A null listener
     * leaves the button only closing the dialog.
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


    /**
     * Puts the icon to the left of the title; a resId of 0 removes any left drawable.
     */
    public CDialog setIcon(int resId) {
        this.mTvTitle.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        return this;
    }

    public CDialog setIcon(Drawable drawable) {
        this.mTvTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        return this;
    }

    public CDialog setTitle(CharSequence title) {
        this.mTvTitle.setText(title);
        return this;
    }

    public CDialog setTitle(int resId) {
        this.mTvTitle.setText(resId);
        return this;
    }

    public CDialog setMessage(CharSequence message) {
        this.mTvMessage.setText(message);
        return this;
    }

    public CDialog setMessage(int resId) {
        this.mTvMessage.setText(resId);
        return this;
    }

    /**
     * Replaces the earlier negative listener; passing null makes the button close without a
     * callback.
     */
    public CDialog setNegative(CharSequence text, PopDialogListener listener) {
        this.mBtnCancel.setText(text);
        this.mNegativePopDialogListener = listener;
        return this;
    }

    public CDialog setNegative(int resId, PopDialogListener listener) {
        this.mBtnCancel.setText(resId);
        this.mNegativePopDialogListener = listener;
        return this;
    }

    public CDialog setPositive(CharSequence text, PopDialogListener listener) {
        this.mBtnOK.setText(text);
        this.mPositivePopDialogListener = listener;
        return this;
    }

    public CDialog setPositive(int resId, PopDialogListener listener) {
        this.mBtnOK.setText(resId);
        this.mPositivePopDialogListener = listener;
        return this;
    }

    private PopDialogListener mNegativePopDialogListener;
    private PopDialogListener mPositivePopDialogListener;
    /**
     * Values passed to onPopDialogButtonClick to tell which button was pressed.
     */
    public static final int BUTTON_NEGATIVE = 0;
    public static final int BUTTON_POSITIVIE = 1;

    public static abstract interface PopDialogListener {
        public abstract void onPopDialogButtonClick(int button);
    }

    /**
     * Appends to ll_content. Each call adds another child, and nothing here removes them.
     */
    public void addContentView(View view) {
        this.mContentView.addView(view);
    }
}
