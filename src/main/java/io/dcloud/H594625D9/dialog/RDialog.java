/*
 * Shows a full-screen translucent PopupWindow with a title, a message, a custom content area and
 * OK/cancel buttons, built like PublicDialog but from the r_dialog layout and with no per-type
 * styling. Callers take it from getInstance, chain the setters, then call show, which only applies
 * title visibility and positions the content. A button click calls its listener and then
 * closeDialog, and an ACTION_UP above or below the content box also closes. The static dialog
 * field caches one instance for the current activity and is cleared only through closeDialog.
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
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import io.dcloud.H594625D9.R;

public class RDialog extends PopupWindow implements View.OnClickListener {

    /**
     * 负面按钮(cancel或no)被点击
     */
    public static final int BUTTON_NEGATIVE = 0;
    /**
     * 积极正面按钮(ok、yes)被点击
     */
    public static final int BUTTON_POSITIVIE = 1;
    /**
     * Only closeDialog clears this field, since there is no dismiss listener. After a back-key
     * dismissal, getInstance keeps returning the dismissed instance to the same activity until
     * closeDialog runs.
     */
    public static RDialog dialog;
    /**
     * 标题是否有值
     */
    public boolean isHasTittle = true;
    private Activity mActivity;
    private View mRootView;
    private LinearLayout mContentViewBg;
    private TextView mTvTitle, mTvMessage;

    private LinearLayout mContentView;
    private Button mBtnCancel, mBtnOK;
    private PopDialogListener mNegativePopDialogListener;
    private PopDialogListener mPositivePopDialogListener;

    public RDialog(Activity activity) {
        mActivity = activity;
        initViews();
    }

    public RDialog(Activity activity, AttributeSet attrs) {
        mActivity = activity;
        initViews();
    }

    /**
     * The null check is repeated under the class lock so that two threads that both saw null do
     * not each build an instance. A new instance is built when the activity differs from the held one.
     */
    public static RDialog getInstance(Activity activity) {
        // Activities are compared by reference, so only the same Activity object reuses the
        // instance; an instance replaced here is not dismissed by this call.
        if (dialog == null || dialog.mActivity != activity) {
            synchronized (RDialog.class) {
                if (dialog == null || dialog.mActivity != activity) {
                    dialog = new RDialog(activity);
                }
            }
        }
        return dialog;
    }

    public RDialog setHasTittle(boolean hasTittle) {
        this.isHasTittle = hasTittle;
        return this;
    }

    private void initViews() {

        // The views below are looked up by id in r_dialog; a missing button id gives null, and the
        // setOnClickListener calls then throw NullPointerException.
        mRootView = mActivity.getLayoutInflater().inflate(R.layout.r_dialog, null);
        mContentViewBg = (LinearLayout) mRootView.findViewById(R.id.contentView);
        mTvTitle = (TextView) mContentViewBg.findViewById(R.id.tv_title);
        mContentView = (LinearLayout) mRootView.findViewById(R.id.ll_content);
        mTvMessage = (TextView) mContentViewBg.findViewById(R.id.tv_message);
        mBtnCancel = (Button) mContentViewBg.findViewById(R.id.btn_cancle);
        mBtnOK = (Button) mContentViewBg.findViewById(R.id.btn_ok);

        mBtnCancel.setOnClickListener(this);
        mBtnOK.setOnClickListener(this);

        // As in PublicDialog, only a release above or below the content's top-to-bottom span
        // closes the dialog, and returning true consumes every touch on the root.
        mRootView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //弹框内容区域范围
                int mImgTop = mContentViewBg.getTop();
                int mImgBottom = mContentViewBg.getBottom();
                int mTouchY = (int) event.getY();

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    //按在弹框外区域
                    if (mTouchY < mImgTop || mTouchY > mImgBottom) {
                        closeDialog();
                    }
                }
                return true;
            }
        });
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
    }

    /**
     * isHasTittle is read only here, so setHasTittle must come before show; the other setters
     * write into the views at once.
     */
    public void show() {
        if (isHasTittle) {
            if (mTvTitle != null) {
                mTvTitle.setVisibility(View.VISIBLE);
            }
        } else {
            if (mTvTitle != null) {
                mTvTitle.setVisibility(View.GONE);
            }
        }
        DisplayMetrics dm = new DisplayMetrics();
        //取得窗口属性
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        //窗口的高度
        int winHeight = dm.heightPixels;
        //弹框内容区域顶部位置
        int top = mContentViewBg.getTop();
        //弹框内容区域底部位置
        int bottom = mContentViewBg.getBottom();

        // With heightPixels 2000 and content spanning 700 to 1300, the shift below centre is 1000
        // - 300 = 700; before the first layout pass top and bottom are 0, giving 1000.
        this.showAtLocation(mActivity.getWindow().getDecorView(),
                Gravity.CENTER, 0, winHeight / 2 - (bottom - top) / 2);

    }

    /**
     * Dismisses this dialog and clears the static field when it holds this instance.
     */
    public void closeDialog() {
        // Dismissing before the comparison means that an instance replaced by getInstance for
        // another activity still closes without clearing the newer one.
        dismiss();
        if (dialog == this) {
            dialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        // The listener runs before closeDialog, while the popup is still showing; clicks on other
        // ids do nothing.
        int i = v.getId();
        if (i == R.id.btn_ok) {
            if (mPositivePopDialogListener != null) {
                mPositivePopDialogListener.onPopDialogButtonClick(BUTTON_POSITIVIE);
            }

            closeDialog();

        } else if (i == R.id.btn_cancle) {
            if (mNegativePopDialogListener != null) {
                mNegativePopDialogListener.onPopDialogButtonClick(BUTTON_NEGATIVE);
            }

            closeDialog();

        }
    }

    public RDialog setIcon(int resId) {
        // The icon goes left of the title text; 0 for the other positions means no drawable there.
        mTvTitle.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        return this;
    }

    public RDialog setIcon(Drawable drawable) {
        mTvTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        return this;
    }

    public RDialog setTitle(CharSequence title) {
        mTvTitle.setText(title);
        return this;
    }

    public RDialog setTitle(int resId) {
        mTvTitle.setText(resId);
        return this;
    }

    public RDialog setMessage(CharSequence msg) {
        mTvMessage.setText(msg);
        return this;
    }

    public RDialog setMessage(int id) {
        mTvMessage.setText(id);
        return this;
    }


    public RDialog setNegative(CharSequence text,
                               PopDialogListener listener) {
        mBtnCancel.setText(text);
        // With a null listener, the button only closes the dialog.
        mNegativePopDialogListener = listener;
        return this;
    }

    public RDialog setNegative(int textId,
                               PopDialogListener listener) {
        mBtnCancel.setText(textId);
        mNegativePopDialogListener = listener;
        return this;
    }


    public RDialog setPositive(CharSequence text,
                               PopDialogListener listener) {
        // Replaces any earlier positive listener.
        mBtnOK.setText(text);
        mPositivePopDialogListener = listener;
        return this;
    }

    public RDialog setPositive(int textId,
                               PopDialogListener listener) {
        mBtnOK.setText(textId);
        mPositivePopDialogListener = listener;
        return this;
    }

    /**
     * 设置自定义View
     */
    public void addContentView(View view) {
        // Each call appends to ll_content, so repeated calls on one instance stack views.
        mContentView.addView(view);
    }

    public interface PopDialogListener {
        void onPopDialogButtonClick(int btn);
    }
}
