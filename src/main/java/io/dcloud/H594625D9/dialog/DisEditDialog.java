/*
 * Shows a full-screen, dimmed popup with a title and an editable text field whose text is preset
 * from content each time show runs. OK takes the entered text. If the field is empty, a toast
 * appears and the dialog stays open. Otherwise the keyboard is hidden, the positive button
 * listener is called, the item listener receives the stored type and the text, and the dialog
 * closes. Cancel calls the negative listener and closes. getInstance closes any tracked instance
 * before building a new one, and taps outside the content box also close it.
 */
package io.dcloud.H594625D9.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.ViewHub;

public class DisEditDialog extends PopupWindow implements View.OnClickListener {
    private View mRootView;
    private LinearLayout mContentViewBg;
    private LinearLayout mContentView;
    private Activity mActivity;
    /**
     * Instance last returned by getInstance; closeDialog dismisses and clears it.
     */
    public static DisEditDialog dialog;
    public boolean isHasTittle = true;
    /**
     * Copied into the edit field by show; a null value becomes an empty string there.
     */
    String content;
    private PriceItemSelectedListener listener;
    /**
     * Stored by setType and handed back unchanged in onItemSelected; this class does not read it
     * otherwise.
     */
    private int type;

    public DisEditDialog(Activity activity) {
        this.mActivity = activity;
        initViews();
    }

    public DisEditDialog(Activity activity, AttributeSet attrs) {
        this.mActivity = activity;
        initViews();
    }

    /**
     * Always builds a new dialog, closing a tracked one first, so setters apply to the returned
     * object.
     */
    public static DisEditDialog getInstance(Activity activity) {
        if (dialog == null) {
            dialog = new DisEditDialog(activity);
        } else {
            dialog.closeDialog();
            dialog = new DisEditDialog(activity);
        }

        return dialog;
    }

    public DisEditDialog setListener(PriceItemSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public DisEditDialog setType(int type) {
        this.type = type;
        return this;
    }

    public DisEditDialog setHasTittle(boolean hasTittle) {
        this.isHasTittle = hasTittle;
        return this;
    }

    /**
     * Only stored here. show writes it into the field, replacing any text given to setMessage.
     */
    public DisEditDialog setContent(String content) {
        this.content = content;
        return this;
    }

    private TextView mTvTitle;
    private EditText mTvMessage;
    private Button mBtnCancel, mBtnOK;

    private void initViews() {
        this.mRootView = this.mActivity.getLayoutInflater().inflate(R.layout.layout_dialog_dise, null);
        this.mContentViewBg = (LinearLayout) this.mRootView.findViewById(R.id.contentView);
        this.mTvTitle = (TextView) this.mContentViewBg.findViewById(R.id.tv_title);
        this.mContentView = (LinearLayout) this.mRootView.findViewById(R.id.ll_content);
        this.mTvMessage = (EditText) this.mContentViewBg.findViewById(R.id.tv_message);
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
                // Positions are relative to the root view. With top 400 and bottom 900, a release
                // at 300 closes the dialog and one at 600 does not. Every touch on the root is
                // consumed.
                int i = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP && (i < top || i > bottom)) {
                    closeDialog();
                }
                return true;
            }
        });
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(this.mRootView);
        // Focusable so the edit field can take keyboard input and the back key dismisses the
        // popup.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x33000000));
        setAnimationStyle(R.style.LightPopDialogAnim);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void show() {
        if (isHasTittle) {
            if (this.mTvTitle != null)
                this.mTvTitle.setVisibility(View.VISIBLE);
        } else {
            if (this.mTvTitle != null)
                this.mTvTitle.setVisibility(View.GONE);
        }
        if (mTvMessage != null) {
            // Null is turned into an empty string, so the field is cleared rather than keeping its
            // old text.
            if (content == null)
                content = "";
            mTvMessage.setText(content + "");
        }
        DisplayMetrics metrics = new DisplayMetrics();
        this.mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int i = metrics.heightPixels;
        int j = this.mContentViewBg.getTop();
        // The offset is half the screen height minus half the content height. On a 1920 px screen
        // with top 400 and bottom 900 it is 960 - 250 = 710; before layout both are 0 and it is
        // 960.
        showAtLocation(this.mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, i / 2 - (this.mContentViewBg.getBottom() - j) / 2);
    }

    /**
     * Dismisses whichever instance the static field holds, which may differ from this one, and
     * does nothing when the field is null.
     */
    public void closeDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_ok) {
            String tx = mTvMessage.getText().toString();
            // isEmpty rejects only zero-length text, so spaces alone pass. On rejection no
            // listener runs and the dialog stays open.
            if (TextUtils.isEmpty(tx)) {
                ViewHub.showLongToast(mActivity, "请输入诊断名称");
                return;
            }
            // The keyboard is hidden while the field is still on screen, before the listeners run
            // and the popup closes.
            FunctionHelper.hiddenSoftKey(mTvMessage);
            if (this.mPositivePopDialogListener != null)
                this.mPositivePopDialogListener.onPopDialogButtonClick(BUTTON_POSITIVIE);
            if (listener != null) {
                // Receives the stored type and the raw text as typed.
                listener.onItemSelected(type, tx);
            }
            closeDialog();
        } else if (id == R.id.btn_cancle) {
            if (this.mNegativePopDialogListener != null)
                this.mNegativePopDialogListener.onPopDialogButtonClick(BUTTON_NEGATIVE);
            closeDialog();
        }
    }


    public DisEditDialog setIcon(int resId) {
        this.mTvTitle.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        return this;
    }

    public DisEditDialog setIcon(Drawable drawable) {
        this.mTvTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        return this;
    }

    public DisEditDialog setTitle(CharSequence title) {
        this.mTvTitle.setText(title);
        return this;
    }

    public DisEditDialog setTitle(int resId) {
        this.mTvTitle.setText(resId);
        return this;
    }

    /**
     * Text set here is replaced by content when show runs.
     */
    public DisEditDialog setMessage(CharSequence message) {
        this.mTvMessage.setText(message);
        return this;
    }

    public DisEditDialog setMessage(int resId) {
        this.mTvMessage.setText(resId);
        return this;
    }

    public DisEditDialog setNegative(CharSequence text, PopDialogListener listener) {
        this.mBtnCancel.setText(text);
        this.mNegativePopDialogListener = listener;
        return this;
    }

    public DisEditDialog setNegative(int resId, PopDialogListener listener) {
        this.mBtnCancel.setText(resId);
        this.mNegativePopDialogListener = listener;
        return this;
    }

    private PopDialogListener mNegativePopDialogListener;
    private PopDialogListener mPositivePopDialogListener;
    public static final int BUTTON_NEGATIVE = 0;
    public static final int BUTTON_POSITIVIE = 1;

    public DisEditDialog setPositive(CharSequence text, PopDialogListener listener) {
        this.mBtnOK.setText(text);
        this.mPositivePopDialogListener = listener;
        return this;
    }

    public DisEditDialog setPositive(int resId, PopDialogListener listener) {
        this.mBtnOK.setText(resId);
        this.mPositivePopDialogListener = listener;
        return this;
    }

    public static abstract interface PopDialogListener {
        public abstract void onPopDialogButtonClick(int button);
    }

    public void addContentView(View view) {
        this.mContentView.addView(view);
    }

    /**
     * Reports the type given to setType together with the accepted text.
     */
    public interface PriceItemSelectedListener {
        void onItemSelected(int type, String content);
    }
}
