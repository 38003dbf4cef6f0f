/*
 * Shows a full-screen popup with a wheel picker of price strings, a title, a message and two
 * buttons, and reports the chosen price through PriceItemSelectedListener together with the
 * caller's type value. The picker's selection listener records the index in pos. The OK handler
 * reads priceList at that index, except that the last entry opens the shared PriceEditDialog so
 * the user can type a price, which is then forwarded to the same listener. getInstance keeps one
 * shared instance in the static dialog field, and dismiss and closeDialog clear it. setPriceList
 * must be called before OK is pressed so that priceList and the picker hold the same items.
 */
package io.dcloud.H594625D9.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.lib.common.loopview.LoopView;

import io.dcloud.H594625D9.R;

import java.util.ArrayList;
import java.util.List;

public class PriceDialog extends PopupWindow implements View.OnClickListener {

    private Activity mActivity;
    private View mRootView;
    private View mContentViewBg;
    private LinearLayout mContentView;
    private TextView mTvTitle;
    private TextView mTvMessage;
    private TextView mBtnCancel;
    private TextView mBtnOK;

    /**
     * Shared instance created by getInstance and cleared when it is dismissed, so the next
     * getInstance call builds a fresh dialog.
     */
    public static PriceDialog dialog;
    private PopDialogListener mNegativePopDialogListener;
    private PopDialogListener mPositivePopDialogListener;
    private LoopView loopView;
    /**
     * Read only in show(), so a change made while the popup is visible takes effect at the next
     * show().
     */
    public boolean isHasTittle = true;
    /**
     * Prompt handed to PriceEditDialog as its content when the last price entry is confirmed; that
     * dialog also shows it as a toast when the typed price is empty.
     */
    private String content = "请输入价格";
    /**
     * Index of the picker's current item; starts at 0 to match setInitPosition(0) and is changed
     * only by the picker's selection listener.
     */
    private int pos =0;
    /**
     * Same items the picker shows after setPriceList; onClick treats its last entry as the one
     * that opens the price editor instead of being returned.
     */
    private List<String> priceList = new ArrayList<>();


    /**
     * Values passed to PopDialogListener.onPopDialogButtonClick to say which button was pressed.
     */
    public static final int BUTTON_NEGATIVE = 0x0000;
    public static final int BUTTON_POSITIVIE = 0x0001;

    private PriceItemSelectedListener priceItemSelectedListener;
    /**
     * Caller-chosen value returned unchanged with a picked list entry; it is not handed to
     * PriceEditDialog.
     */
    private int type;

    public PriceDialog(Activity activity) {
        super();
        this.mActivity = activity;
        initViews();
    }

    public PriceDialog(Activity activity, AttributeSet attrs) {
        super();
        this.mActivity = activity;
        initViews();
    }

    public interface PriceItemSelectedListener {
        void onItemSelected(int type, String price);
    }

    public PriceDialog setPriceItemSelectedListener(PriceItemSelectedListener priceItemSelectedListener) {
        this.priceItemSelectedListener = priceItemSelectedListener;
        return this;
    }

    public PriceDialog setType(int type) {
        this.type = type;
        return this;
    }

    /**
     * Double-checked creation. The activity argument is used only when no instance exists yet.
     * Otherwise the existing dialog, not yet dismissed, is returned.
     */
    public static PriceDialog getInstance(Activity activity) {
        if (dialog == null) {
            synchronized (PriceDialog.class) {
                if (dialog == null) {
                    dialog = new PriceDialog(activity);
                }
            }
        }
        return dialog;
    }

    public String getContent() {
        return this.content;
    }

    public PriceDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public PriceDialog setHasTittle(boolean hasTittle) {
        this.isHasTittle = hasTittle;
        return this;
    }

    /**
     * Keeps the caller's list by reference and loads the same items into the picker; pos is not
     * reset, so the selection index carries over from any earlier list.
     */
    public PriceDialog setPriceList(List<String> priceList) {
        this.priceList = priceList;
        loopView.setItems(priceList);
        return this;
    }



    @SuppressLint("InflateParams")
    private void initViews() {
        // Inflated with a null parent because the root becomes the popup's content view further
        // down.
        mRootView = mActivity.getLayoutInflater().inflate(R.layout.layout_dialog_price, null);
        mContentViewBg = mRootView.findViewById(R.id.contentView);
        mTvTitle = mRootView.findViewById(R.id.tv_title);
        mContentView = mRootView.findViewById(R.id.ll_content);
        mTvMessage = mRootView.findViewById(R.id.tv_message);
        loopView = (LoopView) mRootView.findViewById(R.id.loopView);
        mBtnCancel = (TextView) mRootView.findViewById(R.id.btn_cancle);
        mBtnOK =  mRootView.findViewById(R.id.btn_ok);



        mBtnCancel.setOnClickListener(this);
        mBtnOK.setOnClickListener(this);

        // Closes the popup when a touch is released above or below the content background's
        // vertical bounds, comparing the event's y with that view's top and bottom; horizontal
        // position is ignored, and returning true consumes every touch on the root.
        mRootView.setOnTouchListener((v, event) -> {
            int height = mContentViewBg.getTop();
            int bottom = mContentViewBg.getBottom();
            int y = (int) event.getY();
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (y < height || y > bottom) {
                    closeDialog();
                }
            }
            return true;
        });

        // Match-parent size makes the popup cover the whole window, so the translucent black
        // background dims everything around the content and outside taps reach the root's touch
        // listener.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setContentView(mRootView);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x33000000));
        this.setAnimationStyle(R.style.LightPopDialogAnim);

        loopView.setNotLoop();

//选中回调
        loopView.setListener(index -> {
            if(priceList.size() == 0){
                return;
            }
            this.pos = index;

        });

        loopView.setInitPosition(0);

    }

    @Override
    public void dismiss() {
        // Clears the shared field only when it still points at this instance, so dismissing an
        // older dialog does not drop a newer one created by getInstance.
        super.dismiss();
        if (dialog == this) {
            dialog = null;
        }
    }

    public void show() {
        // Title visibility is applied here rather than in setHasTittle, so setHasTittle must be
        // called before show() to take effect.
        if (isHasTittle) {
            if (mTvTitle != null) {
                mTvTitle.setVisibility(View.VISIBLE);
            }
        } else {
            if (mTvTitle != null) {
                mTvTitle.setVisibility(View.GONE);
            }
        }

        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenHeight = metrics.heightPixels;
        int height = mContentViewBg.getTop();
        int bottom = mContentViewBg.getBottom();
        // Anchored to the activity's decor view at the bottom with no offset; because the popup is
        // match-parent it fills the window.
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0,  0);

    }

    /**
     * Acts on the static dialog field, not on this, so it dismisses whichever instance getInstance
     * last created and does nothing to a directly constructed dialog when the field is null.
     */
    public void closeDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_ok) {
            // Example with priceList ["50", "100", "other"]: pos 1 sends (type, "100") to the item
            // listener, then the positive listener runs and the dialog closes; pos 2 is the last
            // index and opens the editor instead.
            if(this.pos != -1){
                if(this.pos == priceList.size()-1){
                    // The editor path returns early: the positive PopDialogListener is not called,
                    // and this dialog stays open until the editor's callback forwards the typed
                    // price and calls closeDialog.
                    PriceEditDialog.getInstance(mActivity).setTitle("温馨提示").setHasTittle(true)
                            .setContent(this.content).setPositive("确定", null).
                                    setNegative("取消", null)
                            .setListener(new PriceEditDialog.PriceItemSelectedListener() {
                                @Override
                                public void onItemSelected(int type, String price) {
                                    // The type here is the value PriceEditDialog reports from its
                                    // own type field, not this dialog's type; closeDialog below
                                    // resolves to PriceDialog's method and closes the shared
                                    // PriceDialog.
                                    if (priceItemSelectedListener != null) {
                                        priceItemSelectedListener.onItemSelected(type, price);
                                    }
                                    closeDialog();
                                }
                            }).show();

                    return ;
                }
                String select = this.priceList.get(this.pos);
                if (priceItemSelectedListener != null) {
                    priceItemSelectedListener.onItemSelected(type, select);
                }
            }
            // Runs after the item listener, so by the time it fires the chosen price has already
            // been delivered.
            if (mPositivePopDialogListener != null) {
                mPositivePopDialogListener.onPopDialogButtonClick(BUTTON_POSITIVIE);
            }
            closeDialog();
        } else if (id == R.id.btn_cancle) {
            if (mNegativePopDialogListener != null) {
                mNegativePopDialogListener.onPopDialogButtonClick(BUTTON_NEGATIVE);
            }
            closeDialog();
        }

    }


    /**
     * 设置左上角的图案
     *
     * @param resId 资源id
     * @return PriceDialog
     */
    public PriceDialog setIcon(int resId) {
        mTvTitle.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        return this;
    }

    public PriceDialog setIcon(Drawable d) {
        mTvTitle.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
        return this;
    }

    /*     * 设置Title */
    public PriceDialog setTitle(CharSequence title) {
        mTvTitle.setText(title);
        return this;
    }

    /**
     * 设置文本
     *
     * @param title 文本Id
     */
    public PriceDialog setTitle(int title) {
        mTvTitle.setText(title);
        return this;
    }

    /**
     * 设置旁边文字
     *
     * @param message 文字
     */
    public PriceDialog setMessage(CharSequence message) {
        mTvMessage.setText(message);
        return this;
    }

    /**
     * 设置文本
     *
     * @param message 文本id
     */
    public PriceDialog setMessage(int message) {
        mTvMessage.setText(message);
        return this;
    }

    /**
     * 设置左部按钮
     *
     * @param name 按钮名称
     * @param dl   按钮监听器
     */
    public PriceDialog setNegative(CharSequence name, PriceDialog.PopDialogListener dl) {
        // Passing null removes any earlier listener; the cancel button still closes the dialog.
        mBtnCancel.setText(name);
        mNegativePopDialogListener = dl;
        return this;
    }

    /**
     * 设置左部按钮
     *
     * @param nameId 按钮文本Id
     * @param dl     按钮监听器
     */
    public PriceDialog setNegative(int nameId, PriceDialog.PopDialogListener dl) {
        mBtnCancel.setText(nameId);
        mNegativePopDialogListener = dl;
        return this;
    }

    /**
     * 设置右部按钮
     *
     * @param name 按钮名称
     * @param dl   按钮监听器
     */
    public PriceDialog setPositive(CharSequence name, PriceDialog.PopDialogListener dl) {
        // This listener is not called when the last price entry opens the editor.
        mBtnOK.setText(name);
        mPositivePopDialogListener = dl;
        return this;
    }

    /**
     * 设置右部按钮
     *
     * @param nameId 按钮文本Id
     * @param dl     按钮监听器
     */
    public PriceDialog setPositive(int nameId, PriceDialog.PopDialogListener dl) {
        mBtnOK.setText(nameId);
        mPositivePopDialogListener = dl;
        return this;
    }

    /**
     * 添加Dialog内容view
     *
     * @param view 内容
     */
    public void addContentView(View view) {
        // Appends to the ll_content container on every call; the shown code never removes earlier
        // views.
        mContentView.addView(view);
    }

    public interface PopDialogListener {
        void onPopDialogButtonClick(int which);
    }

}
