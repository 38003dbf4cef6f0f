/*
 * Shows a full-screen translucent PopupWindow announcing a sign-in result, with the layout picked
 * once at construction from type: 1 inflates sign_sucess_dialog and 2 inflates sign_failed_dialog.
 * Callers fill in the title and message through the setters and call show, which centres the
 * window with no offset. Tapping tv_ok notifies the positive listener when one is set and then
 * closes. Unlike the other dialogs, the root view has no touch handler for taps outside the
 * content. The static dialog field holds the instance from getInstance and is reset by both the
 * dismiss listener and closeDialog.
 */
package io.dcloud.H594625D9.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import io.dcloud.H594625D9.R;

public class SignDialog extends PopupWindow implements View.OnClickListener {

    /**
     * 负面按钮(cancel或no)被点击
     */
    public static final int BUTTON_NEGATIVE = 0;
    /**
     * 积极正面按钮(ok、yes)被点击
     */
    public static final int BUTTON_POSITIVIE = 1;
    public static SignDialog dialog;
    /**
     * 标题是否有值
     */
    public boolean isHasTittle = true;
    /**
     * These match the literals 1 and 2 that initViews checks.
     */
    public static int SIGN_SUCESS_TYPE = 1;
    public static int SIGN_FAILED_TYPE = 2;
    private Activity mActivity;
    private View mRootView;
    private LinearLayout mContentViewBg;
    private TextView mTvTitle, mTvMessage,tv_ok;
    private LinearLayout mContentView;
    private PopDialogListener mNegativePopDialogListener;
    private PopDialogListener mPositivePopDialogListener;
    private int type;

    /**
     * @brief type赋值
     */
    public SignDialog setType(int type) {
        // Changing type after construction does not re-inflate; the layout stays the one chosen in
        // initViews.
        this.type = type;
        return this;
    }

    public SignDialog(Activity activity, int type) {
        this.mActivity = activity;
        this.type = type;
        initViews();
    }

    public SignDialog(Activity activity, AttributeSet attrs, int type) {
        this.mActivity = activity;
        this.type = type;
        initViews();
    }

    public static SignDialog getInstance(Activity activity, int type) {
        // An existing instance is returned unchanged even when a different type or activity is
        // passed, so a held success dialog comes back for a failure request.
        if (dialog == null) {
            dialog = new SignDialog(activity, type);
        }
        return dialog;
    }

    public SignDialog setHasTittle(boolean hasTittle) {
        this.isHasTittle = hasTittle;
        return this;
    }

    private void initViews() {
        // 1: 签到成功布局, 2: 签到失败布局
        if (type == 1) {
            mRootView = mActivity.getLayoutInflater().inflate(R.layout.sign_sucess_dialog, null);
        }
        if (type == 2) {
            mRootView = mActivity.getLayoutInflater().inflate(R.layout.sign_failed_dialog, null);
        }

        // Any type other than 1 or 2 leaves mRootView null, and this lookup then throws
        // NullPointerException.
        mTvTitle = (TextView) mRootView.findViewById(R.id.tv_title);
        mContentView = (LinearLayout) mRootView.findViewById(R.id.ll_content);
        mTvMessage = (TextView) mRootView.findViewById(R.id.tv_message);
        tv_ok= (TextView) mRootView.findViewById(R.id.tv_ok);
        // tv_ok is the only view wired to onClick, so both layouts must contain it.
        tv_ok.setOnClickListener(this);

        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.FILL_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.FILL_PARENT);
        // 设置弹出窗体的布局文件
        this.setContentView(mRootView);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x33000000);
        // 设置pop窗口的背景
        this.setBackgroundDrawable(dw);
        // 设置pop窗口弹出以及退出时的动画效果
        this.setAnimationStyle(R.style.LightPopDialogAnim);
        // Runs on every dismissal, including the back key, so getInstance builds a new instance
        // afterwards.
        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                Log.e("DialogLog", "setOnDismissListener");
                dialog = null;
            }
        });
    }

    public void show() {

        // Gravity.CENTER with zero offsets centres the full-screen window over the decor view.
        this.showAtLocation(mActivity.getWindow().getDecorView(),
                Gravity.CENTER, 0, 0);

    }


    /**
     * Acts on the instance in the static field, not on this one; when the field is null nothing is
     * dismissed.
     */
    public void closeDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Only tv_ok is handled; the listener receives BUTTON_POSITIVIE (1) before the dialog
        // closes.
        if (i == R.id.tv_ok) {
            if (mPositivePopDialogListener != null) {
                mPositivePopDialogListener.onPopDialogButtonClick(BUTTON_POSITIVIE);
            }

            closeDialog();

        }
    }

    public SignDialog setIcon(int resId) {
        mTvTitle.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        return this;
    }

    public SignDialog setIcon(Drawable drawable) {
        mTvTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        return this;
    }

    public SignDialog setTitle(CharSequence title) {
        mTvTitle.setText(title);
        return this;
    }

    public SignDialog setTitle(int resId) {
        mTvTitle.setText(resId);
        return this;
    }

    public SignDialog setMessage(CharSequence msg) {
        mTvMessage.setText(msg);
        return this;
    }

    public SignDialog setMessage(int id) {
        mTvMessage.setText(id);
        return this;
    }


    /**
     * 设置自定义View
     */
    public void addContentView(View view) {
        // Each call appends to ll_content and keeps earlier views.
        mContentView.addView(view);
    }

    public interface PopDialogListener {
        void onPopDialogButtonClick(int btn);
    }
}
