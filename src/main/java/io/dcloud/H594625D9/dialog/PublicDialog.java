/*
 * Shows a full-screen PopupWindow that dims the activity with a translucent background and holds a
 * title, a message, a custom content area and up to two buttons, all from one inflated layout.
 * Callers chain the setters and then call show. The setters write straight into the views, but
 * setType and setHasTittle only take effect when show restyles the views for the chosen type and
 * positions the window. A button click calls its listener and then closeDialog, and an ACTION_UP
 * above or below the content box also closes. The static dialog field holds the shared instance
 * from getInstance, and the dismiss listener and closeDialog both reset it to null.
 */
package io.dcloud.H594625D9.dialog;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.dcloud.H594625D9.R;

public class PublicDialog extends PopupWindow implements View.OnClickListener {

    /**
     * 负面按钮(cancel或no)被点击
     */
    public static final int BUTTON_NEGATIVE = 0;
    /**
     * 积极正面按钮(ok、yes)被点击
     */
    public static final int BUTTON_POSITIVIE = 1;
    /**
     * Handed out by getInstance and cleared on every dismissal, so the getInstance call after any
     * dismissal builds a new instance.
     */
    public static PublicDialog dialog;
    /**
     * 标题是否有值
     */
    public boolean isHasTittle = true;
    /**
     * Values that show compares type against; they are mutable statics, and the field default of 0
     * matches none, which leaves only title visibility and positioning to show.
     */
    public static int ONE_TYPE = 1;//1个按钮的dialog
    public static int TWO_TYPE = 2;//2个按钮的dialog
    public static int Single_TYPE = 3;//正中间单button
    public static int Single_Left_TYPE = 4; //正中间单左靠齐button
    public static int Title_TYPE = 5; //带有加粗标题的dialog
    private Activity mActivity;
    private View mRootView;
    private LinearLayout mContentViewBg;
    private TextView mTvTitle, mTvMessage;
    private LinearLayout mContentView;
    private Button mBtnCancel, mBtnOK;
    private PopDialogListener mNegativePopDialogListener;
    private PopDialogListener mPositivePopDialogListener;
    private int type;

    /**
     * @brief type赋值
     */
    public PublicDialog setType(int type) {
        this.type = type;
        return this;
    }

    public PublicDialog(Activity activity) {
        mActivity = activity;
        initViews();
    }

    public PublicDialog(Activity activity, AttributeSet attrs) {
        mActivity = activity;
        initViews();
    }

    /**
     * Returns the held instance whenever one exists, even if it was built for another activity;
     * the activity argument is only used when the field is null.
     */
    public static PublicDialog getInstance(Activity activity) {
        if (dialog == null) {
            dialog = new PublicDialog(activity);
        }
        return dialog;
    }

    public PublicDialog setHasTittle(boolean hasTittle) {
        this.isHasTittle = hasTittle;
        return this;
    }

    private void initViews() {

        // Inflated with no parent, so the root's own layout params are not applied; the
        // PopupWindow settings below make it fill the screen.
        mRootView = mActivity.getLayoutInflater().inflate(R.layout.light_popwindow_dialog, null);
        mContentViewBg = (LinearLayout) mRootView.findViewById(R.id.contentView);
        mTvTitle = (TextView) mContentViewBg.findViewById(R.id.tv_title);
        mContentView = (LinearLayout) mRootView.findViewById(R.id.ll_content);
        mTvMessage = (TextView) mContentViewBg.findViewById(R.id.tv_message);
        mBtnCancel = (Button) mContentViewBg.findViewById(R.id.btn_cancle);
        mBtnOK = (Button) mContentViewBg.findViewById(R.id.btn_ok);

        mBtnCancel.setOnClickListener(this);
        mBtnOK.setOnClickListener(this);

        // Returning true below consumes every touch on the root, so nothing under the popup reacts
        // while it is shown.
        mRootView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //弹框内容区域范围
                int mImgTop = mContentViewBg.getTop();
                int mImgBottom = mContentViewBg.getBottom();
                int mTouchY = (int) event.getY();

                // Only the vertical span of the content box is tested, in root coordinates: with
                // top 660 and bottom 1260, a release at y 300 or 1400 closes the dialog while one
                // at y 800 does not, whatever its x.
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
        // Runs on every dismissal, including the back key that a focusable popup handles, so the
        // shared field never keeps a dismissed instance.
        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                Log.e("DialogLog", "setOnDismissListener");
                dialog = null;
            }
        });
    }

    /**
     * Styling mutates the views and is never reset, so a change made for one type, such as hiding
     * the cancel button, remains if the same instance is shown again with another type.
     */
    public void show() {
        // This branch only recolours the two buttons; message gravity and link handling stay as
        // the layout defines them.
        if (type == ONE_TYPE) {
            if (mBtnCancel != null) {
                mBtnCancel.setTextColor(ContextCompat.getColor(mActivity, R.color.txt_999));
            }
            if (mBtnOK != null) {
                mBtnOK.setTextColor(ContextCompat.getColor(mActivity, R.color.blue_36f));
            }
        } else if (type == TWO_TYPE) {
            if (mBtnCancel != null) {
                mBtnCancel.setTextColor(ContextCompat.getColor(mActivity, R.color.txt_999));
            }
            if (mBtnOK != null) {
                mBtnOK.setTextColor(ContextCompat.getColor(mActivity, R.color.blue_36f));
            }
            // LinkMovementMethod lets ClickableSpan links inside the message respond to taps.
            if (mTvMessage != null) {
                //设置文字可点击
                mTvMessage.setMovementMethod(LinkMovementMethod.getInstance());
                mTvMessage.setGravity(Gravity.LEFT);
            }
        } else if (type == Single_TYPE) {
            //单button，内容居中
            if (mBtnCancel != null) {
                // With cancel hidden, OK is the only button, and its bg_bottom background replaces
                // the layout's.
                mBtnCancel.setVisibility(View.GONE);
                mBtnCancel.setTextColor(ContextCompat.getColor(mActivity, R.color.gray_normal));
            }
            if (mBtnOK != null) {
                mBtnOK.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_bottom));
                mBtnOK.setTextColor(ContextCompat.getColor(mActivity, R.color.gray_normal));
            }
            if (mTvMessage != null) {
                mTvMessage.setGravity(Gravity.CENTER);
            }

        } else if (type == Single_Left_TYPE) {
            //单button，内容左对齐
            if (mBtnCancel != null) {
                mBtnCancel.setVisibility(View.GONE);
                mBtnCancel.setTextColor(ContextCompat.getColor(mActivity, R.color.gray_normal));
            }
            if (mBtnOK != null) {
                mBtnOK.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_bottom));
                mBtnOK.setTextColor(ContextCompat.getColor(mActivity, R.color.gray_normal));
            }
            if (mTvMessage != null) {
                // The single-argument setTextSize reads 12 as scaled pixels.
                mTvMessage.setTextSize(12);
                mTvMessage.setGravity(Gravity.LEFT);
            }

        } else if (type == Title_TYPE) {//标题加粗

            if (mTvTitle != null) {
                // defaultFromStyle(BOLD) gives the bold variant of the default typeface.
                Typeface typeface = Typeface.defaultFromStyle(Typeface.BOLD);
                mTvTitle.setTypeface(typeface);
            }
            if (mBtnCancel != null) {
                mBtnCancel.setTextColor(ContextCompat.getColor(mActivity, R.color.txt_999));
            }
            if (mBtnOK != null) {
                mBtnOK.setTextColor(ContextCompat.getColor(mActivity, R.color.blue_36f));
            }
            if (mTvMessage != null) {
                //设置文字可点击
                mTvMessage.setMovementMethod(LinkMovementMethod.getInstance());
                mTvMessage.setGravity(Gravity.LEFT);
            }
        }


        // Applied for every type, including 0 and unknown values.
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

        // Gravity.CENTER puts the window at the centre and the y value shifts it down. With
        // heightPixels 1920 and a content box from 660 to 1260, the shift is 960 - 300 = 660.
        // Before the content has been laid out, top and bottom are 0 and the shift is 960. Integer
        // division truncates each half.
        this.showAtLocation(mActivity.getWindow().getDecorView(),
                Gravity.CENTER, 0, winHeight / 2 - (bottom - top) / 2);

    }


    /**
     * Acts on the instance in the static field, not on this one; when the field is null nothing is
     * dismissed. dismiss fires the dismiss listener, which clears the field before the assignment
     * here.
     */
    public void closeDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        // The listener runs before closeDialog, while the popup is still showing, and receives
        // BUTTON_POSITIVIE (1) or BUTTON_NEGATIVE (0); clicks on other ids do nothing.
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

    public PublicDialog setIcon(int resId) {
        // The icon goes left of the title text; 0 for the other three positions means no drawable
        // there.
        mTvTitle.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        return this;
    }

    public PublicDialog setIcon(Drawable drawable) {
        mTvTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        return this;
    }

    public PublicDialog setTitle(CharSequence title) {
        mTvTitle.setText(title);
        return this;
    }

    public PublicDialog setTitle(int resId) {
        mTvTitle.setText(resId);
        return this;
    }

    public PublicDialog setMessage(CharSequence msg) {
        mTvMessage.setText(msg);
        return this;
    }

    public PublicDialog setMessage(int id) {
        mTvMessage.setText(id);
        return this;
    }


    public PublicDialog setNegative(CharSequence text,
                                    PopDialogListener listener) {
        mBtnCancel.setText(text);
        // Replaces any earlier negative listener; with null, the button only closes the dialog.
        mNegativePopDialogListener = listener;
        return this;
    }

    public PublicDialog setNegative(int textId,
                                    PopDialogListener listener) {
        mBtnCancel.setText(textId);
        mNegativePopDialogListener = listener;
        return this;
    }


    public PublicDialog setPositive(CharSequence text,
                                    PopDialogListener listener) {
        mBtnOK.setText(text);
        mPositivePopDialogListener = listener;
        return this;
    }

    public PublicDialog setPositive(int textId,
                                    PopDialogListener listener) {
        mBtnOK.setText(textId);
        mPositivePopDialogListener = listener;
        return this;
    }

    /**
     * 设置自定义View
     */
    public void addContentView(View view) {
        // Each call appends to ll_content and keeps earlier views, so repeated calls on one
        // instance stack them.
        mContentView.addView(view);
    }


    /**
     * Called from onClick with BUTTON_NEGATIVE or BUTTON_POSITIVIE.
     */
    public interface PopDialogListener {
        void onPopDialogButtonClick(int btn);
    }
}
