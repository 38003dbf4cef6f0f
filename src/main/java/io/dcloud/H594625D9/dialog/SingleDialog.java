/*
 * Builds a full-screen popup dialog with a title, a text or HTML message, a slot for extra views
 * and up to two buttons, all set through chained setters before show(). getInstance hands out one
 * shared static instance. closeDialog and the dismiss listener both clear it, so the next
 * getInstance call builds a fresh popup. show() applies styling picked by the type field and the
 * title flag, then places the popup over the activity's decor view. A button click reports
 * BUTTON_POSITIVIE or BUTTON_NEGATIVE to the matching listener and then closes the shared
 * instance, and a touch released above or below the content box also closes it.
 */
package io.dcloud.H594625D9.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.dcloud.H594625D9.R;

public class SingleDialog extends PopupWindow implements View.OnClickListener {
    /**
     * Shared instance for getInstance. It is set to null on dismiss and in closeDialog, and
     * closeDialog acts on this field rather than on the receiver.
     */
    public static SingleDialog dialog;
    /**
     * Style codes for setType, read only by show(). The type field starts at 0, which matches none
     * of them, so in that case show() skips all per-type styling.
     */
    public static int ONE_TYPE = 1;
    public static int TWO_TYPE = 2;
    public static int Single_TYPE = 3;
    public static int Single_Left_TYPE = 4;
    private int type;
    private Activity mActivity;
    private View mRootView;
    private LinearLayout mContentViewBg;
    private LinearLayout mContentView;
    private Button mBtnCancel;
    private Button mBtnOK;
    private TextView mTvTitle;
    private TextView mTvMessage;
    private WebView wv;
    /**
     * 确定按钮
     */
    public static final int BUTTON_POSITIVIE = 1;
    /**
     * 取消按钮
     */
    public static final int BUTTON_NEGATIVE = 0;
    /**
     * Either listener may stay null; onClick then skips the callback but still closes the dialog.
     */
    private PopDialogListener mPositivePopDialogListener;
    private PopDialogListener mNegativePopDialogListener;
    public boolean isHasTittle = true;

    /**
     * 弹出菜单的按钮点击监听
     */
    public interface PopDialogListener {
        /**
         * 弹出对话框中的按钮被点击后触发的回调
         *
         * @param which 点击的按钮：包括{@link #BUTTON_POSITIVIE}按钮 和 {@link #BUTTON_NEGATIVE}按钮
         */
        void onPopDialogButtonClick(int which);
    }

    public SingleDialog(Activity mActivity) {
        this.mActivity = mActivity;
        this.initViews();
    }

    public SingleDialog(Activity mActivity, AttributeSet attrs) {
        this.mActivity = mActivity;
        this.initViews();
    }

    public SingleDialog setType(int type) {
        this.type = type;
        return this;
    }

    /**
     * Creates the instance with this activity only when none exists. An existing instance keeps
     * the activity it was built with, even when a different one is passed.
     */
    public static SingleDialog getInstance(Activity activity) {
        if (dialog == null) {
            dialog = new SingleDialog(activity);
        }
        return dialog;
    }

    public SingleDialog setHasTittle(boolean hasTittle) {
        isHasTittle = hasTittle;
        return this;
    }

    /**
     * 初始化界面控件
     */
    private void initViews() {
        mRootView = mActivity.getLayoutInflater().inflate(R.layout.signle_popwindow_dialog, null);

        mContentViewBg = (LinearLayout) mRootView.findViewById(R.id.contentView);
        mTvTitle = (TextView) mContentViewBg.findViewById(R.id.tv_title);
        mContentView = (LinearLayout) mRootView.findViewById(R.id.ll_content);
        mTvMessage = (TextView) mContentViewBg.findViewById(R.id.tv_message);
        mBtnCancel = (Button) mContentViewBg.findViewById(R.id.btn_cancle);
        mBtnOK = (Button) mContentViewBg.findViewById(R.id.btn_ok);
        wv = (WebView) mRootView.findViewById(R.id.wv);

        mBtnCancel.setOnClickListener(this);
        mBtnOK.setOnClickListener(this);

        // 触摸监听
        mRootView.setOnTouchListener(new View.OnTouchListener() {
            // Returns true for every event, so the full-screen root consumes all touches. Only
            // ACTION_UP is acted on, and it compares just the vertical position.
            public boolean onTouch(View v, MotionEvent event) {

                final int contentViewTop =
                        mContentViewBg.getTop();
                final int contentViewBottom =
                        mContentViewBg.getBottom();

                // Y is in root coordinates and checked against the content box's top and bottom
                // only. For example, with the box spanning 600 to 1000, a release at 1200 or 500
                // closes the dialog, while one at 600 or 1000 counts as inside. Horizontal
                // position is ignored.
                final int Y = (int) event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        //触摸内容部分以外的，则dismiss
                        if (Y < contentViewTop || Y > contentViewBottom ) {
                            closeDialog();
                        }
                        break;

                    default:
                        break;
                }
                return true;
            }
        });

        // The match-parent size and the translucent background cover the screen with a dim layer.
        // That full-size root is what lets the touch listener see touches outside the content box.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setContentView(mRootView);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x33000000));

        this.setAnimationStyle(R.style.LightPopDialogAnim);

        // Clearing the static field on any dismissal, including one not routed through
        // closeDialog, lets getInstance build a new popup next time.
        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                Log.e("SingleDialog", "setOnDismissListener");
                dialog = null;
            }
        });
    }

    public void show() {
        if (type == ONE_TYPE) {
            if (mBtnCancel != null) {
                mBtnCancel.setTextColor(ContextCompat.getColor(mActivity,R.color.txt_999));
            }
            if (mBtnOK != null) {
                mBtnOK.setTextColor(ContextCompat.getColor(mActivity,R.color.blue_36f));
            }
        }else if(type == TWO_TYPE){
            if (mBtnCancel != null) {
                mBtnCancel.setTextColor(ContextCompat.getColor(mActivity,R.color.txt_999));
            }
            if (mBtnOK != null) {
                mBtnOK.setTextColor(ContextCompat.getColor(mActivity,R.color.blue_36f));
            }
            // Only the two-button type makes links in the message clickable and left-aligns it.
            if (mTvMessage != null) {
                mTvMessage.setMovementMethod(LinkMovementMethod.getInstance());//使生效
                mTvMessage.setGravity(Gravity.LEFT);
            }
        } else if (type == Single_TYPE) {
            // Both single-button types hide the cancel button and give OK the bottom background.
            // They differ only in the message's size and alignment.
            if (mBtnCancel != null) {
                mBtnCancel.setVisibility(View.GONE);
                mBtnCancel.setTextColor(ContextCompat.getColor(mActivity,R.color.gray_normal));
            }
            if (mBtnOK != null) {
                mBtnOK.setBackground(ContextCompat.getDrawable(mActivity,R.drawable.bg_bottom));
                mBtnOK.setTextColor(ContextCompat.getColor(mActivity,R.color.gray_normal));
            }
            if (mTvMessage != null) {
                mTvMessage.setGravity(Gravity.CENTER);
            }
        }else if (type == Single_Left_TYPE) {
            if (mBtnCancel != null) {
                mBtnCancel.setVisibility(View.GONE);
                mBtnCancel.setTextColor(ContextCompat.getColor(mActivity,R.color.gray_normal));
            }
            if (mBtnOK != null) {
                mBtnOK.setBackground(ContextCompat.getDrawable(mActivity,R.drawable.bg_bottom));
                mBtnOK.setTextColor(ContextCompat.getColor(mActivity,R.color.gray_normal));
            }
            if (mTvMessage != null) {
                // setTextSize with a bare number uses scaled pixel units.
                mTvMessage.setTextSize(12);
                mTvMessage.setGravity(Gravity.LEFT);
            }
        }
        // Title visibility is applied again on every show, so setHasTittle must be called before
        // show to take effect.
        if (isHasTittle) {
            if (mTvTitle != null) {
                mTvTitle.setVisibility(View.VISIBLE);
            }
        } else {
            if (mTvTitle != null) {
                mTvTitle.setVisibility(View.GONE);
            }
        }
        // The y offset passed to showAtLocation is half the screen height minus half the content
        // box height. For example, a 1920-pixel screen and a box from 600 to 1000 give 960 - 200 =
        // 760. The box height comes from mContentViewBg's current top and bottom.
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        int contentViewTop =
                mContentViewBg.getTop();
        int contentViewBottom =
                mContentViewBg.getBottom();
        int bottomMargin = (screenHeight / 2) - ((contentViewBottom - contentViewTop) / 2);
        this.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, bottomMargin);//居中，水平偏移和竖直偏移
    }

    /**
     * Dismisses and clears whichever instance the static field holds, which is not necessarily
     * this object. It does nothing when the field is already null, and dismissing also fires the
     * dismiss listener, which clears the field too.
     */
    public void closeDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id, so only the two buttons wired in initViews reach a branch. The
        // listener runs before the dialog closes.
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

    /**
     * Puts the drawable to the left of the title; the zeros leave the other three sides empty.
     */
    public SingleDialog setIcon(int drawable){
        mTvTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
        return this;
    }
    public SingleDialog setIcon(Drawable drawable){
        mTvTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        return this;
    }
    public SingleDialog setTitle(CharSequence title) {
        mTvTitle.setText(title);
        return this;
    }

    public SingleDialog setTitle(int resId) {
        mTvTitle.setText(resId);
        return this;
    }

    /**
     * Makes the WebView visible and loads the string as HTML declared as UTF-8. The text message
     * view is not changed.
     */
    public SingleDialog setHtmlMessage(String message) {
        if (wv != null) {
            wv.setVisibility(View.VISIBLE);
            wv.loadData(message,"text/html; charset=UTF-8", null);
        }
        return this;
    }

    public SingleDialog setMessage(CharSequence message) {
        mTvMessage.setText(message);
        return this;
    }

    public SingleDialog setMessage(int resId) {
        mTvMessage.setText(resId);
        return this;
    }

    /**
     * Sets the label and the callback together, so passing a null listener removes any earlier
     * one.
     */
    public SingleDialog setNegative(CharSequence negativeButtonText, PopDialogListener listener) {
        mBtnCancel.setText(negativeButtonText);
        this.mNegativePopDialogListener = listener;
        return this;
    }

    public SingleDialog setNegative(int resId, PopDialogListener listener) {
        mBtnCancel.setText(resId);
        this.mNegativePopDialogListener = listener;
        return this;
    }


    /**
     * Sets the label and the callback together, so passing a null listener removes any earlier
     * one.
     */
    public SingleDialog setPositive(CharSequence positiveButtonText, PopDialogListener listener) {
        mBtnOK.setText(positiveButtonText);
        this.mPositivePopDialogListener = listener;
        return this;
    }

    public SingleDialog setPositive(int resId, PopDialogListener listener) {
        mBtnOK.setText(resId);
        this.mPositivePopDialogListener = listener;
        return this;
    }


    /**
     * Appends to the ll_content container after any views it already holds. Nothing in this class
     * removes them, so repeated calls stack views.
     */
    public void addContentView(View contentView) {
        mContentView.addView(contentView);
    }
}
