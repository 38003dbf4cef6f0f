/*
 * Shows a full-screen popup with a title, a prompt line, a text field and two buttons, and returns
 * whatever the user typed through PriceItemSelectedListener together with the caller's type value.
 * OK refuses empty input by showing the prompt text as a long toast. Otherwise it notifies the
 * positive PopDialogListener, then the item listener, then closes. The prompt lives in the content
 * field and is copied to its view at construction and again in show(). getInstance keeps one
 * shared instance in the static dialog field, which dismiss and closeDialog clear, and PriceDialog
 * reaches this class through getInstance when its last price entry is confirmed.
 */
package io.dcloud.H594625D9.dialog;

import android.annotation.SuppressLint;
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
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;

@SuppressLint("InflateParams")
public class PriceEditDialog extends PopupWindow implements View.OnClickListener {

    private Activity mActivity;
    private View mRootView;
    private LinearLayout mContentViewBg;
    private LinearLayout mContentView;
    private TextView mTvTitle;
    /**
     * The input field that onClick reads; setMessage writes into it.
     */
    private EditText mTvMessage;
    private Button mBtnCancel;
    private Button mBtnOK;
    private TextView mContent;

    /**
     * Shared instance created by getInstance and cleared when it is dismissed.
     */
    public static PriceEditDialog dialog;
    private PopDialogListener mNegativePopDialogListener;
    private PopDialogListener mPositivePopDialogListener;
    public boolean isHasTittle = true;
    /**
     * Prompt shown in mContent and reused as the toast when OK is pressed with an empty field; the
     * initializer runs before the constructor calls initViews, so the default prompt is visible
     * from the start.
     */
    private String content = "请输入价格";
    private PriceItemSelectedListener listener;
    /**
     * Caller-chosen value passed back unchanged with the typed text; PriceDialog forwards it to
     * its own listener.
     */
    private int type;

    public static final int BUTTON_NEGATIVE = 0x0000;
    public static final int BUTTON_POSITIVIE = 0x0001;

    public PriceEditDialog(Activity activity) {
        super();
        this.mActivity = activity;
        initViews();
    }

    public PriceEditDialog(Activity activity, AttributeSet attrs) {
        super();
        this.mActivity = activity;
        initViews();
    }

    /**
     * The activity is used only on first creation. Later calls return the existing instance
     * unchanged until it is dismissed.
     */
    public static PriceEditDialog getInstance(Activity activity) {
        if (dialog == null) {
            synchronized (PriceEditDialog.class) {
                if (dialog == null) {
                    dialog = new PriceEditDialog(activity);
                }
            }
        }
        return dialog;
    }

    public String getContent() {
        return this.content;
    }

    /**
     * Only stores the field; the view is updated at the next show(). A String argument selects
     * this overload over setContent(CharSequence).
     */
    public PriceEditDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public PriceEditDialog setListener(PriceItemSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public PriceEditDialog setType(int type) {
        this.type = type;
        return this;
    }

    public PriceEditDialog setHasTittle(boolean hasTittle) {
        this.isHasTittle = hasTittle;
        return this;
    }

    private void initViews() {

        mRootView = mActivity.getLayoutInflater().inflate(R.layout.layout_dialog_edit, null);
        mContentViewBg = mRootView.findViewById(R.id.contentView);
        mTvTitle = (TextView) mContentViewBg.findViewById(R.id.tv_title);
        mContent = (TextView) mContentViewBg.findViewById(R.id.tv_content);
        mContent.setText(this.content);
        mContentView =  mRootView.findViewById(R.id.ll_content);
        mTvMessage = (EditText) mContentViewBg.findViewById(R.id.tv_message);
        mBtnCancel = (Button) mContentViewBg.findViewById(R.id.btn_cancle);
        mBtnOK = (Button) mContentViewBg.findViewById(R.id.btn_ok);

        mBtnCancel.setOnClickListener(this);
        mBtnOK.setOnClickListener(this);

        // Same outside-tap rule as PriceDialog: a release above or below the content background
        // closes the shared dialog, and every touch on the root is consumed.
        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = mContentViewBg.getTop();
                int bottom = mContentViewBg.getBottom();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height || y > bottom) {
                        closeDialog();
                    }
                }
                return true;
            }
        });

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setContentView(mRootView);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x33000000));
        this.setAnimationStyle(R.style.LightPopDialogAnim);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clears the shared field only if it still refers to this instance, so a newer instance
        // stays reachable through getInstance.
        if (dialog == this) {
            dialog = null;
        }
    }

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

        // Reapplies the stored prompt on every show, so text set through setContent(CharSequence)
        // is replaced here unless StringUtil.isEmpty reports the content field empty.
        if (!StringUtil.isEmpty(this.content)) {
            if (mContent != null) {
                mContent.setText(this.content);
            }
        }

        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenHeight = metrics.heightPixels;
        int height = mContentViewBg.getTop();
        int bottom = mContentViewBg.getBottom();
    // Centered with a downward y offset of half the screen height minus half the content height: a
    // 1920px screen and 400px content give 960 - 200 = 760, and before the first layout top and
    // bottom are both 0, giving 960.
    showAtLocation((mActivity.getWindow().getDecorView()), Gravity.CENTER, 0, screenHeight/2 - ((bottom - height) / 2));
    }

    /**
     * Dismisses the instance held in the static field rather than this, then clears the field.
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
            // The text is passed on exactly as typed; only emptiness is checked, so spaces or
            // non-numeric text reach the listener unchanged.
            String priceEdit = mTvMessage.getText().toString();
            if (TextUtils.isEmpty(priceEdit)) {
                // On empty input the popup stays open and no listener runs.
                ViewHub.showLongToast(mActivity, this.content);
                return;
            }
            // The positive listener fires before the item listener, the reverse of PriceDialog's
            // order.
            if (mPositivePopDialogListener != null) {
                mPositivePopDialogListener.onPopDialogButtonClick(BUTTON_POSITIVIE);
            }
            if (listener != null) {
                listener.onItemSelected(type, priceEdit);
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
     * @return PriceEditDialog
     */
    public PriceEditDialog setIcon(int resId) {
        mTvTitle.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        return this;
    }

    public PriceEditDialog setIcon(Drawable d) {
        mTvTitle.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
        return this;
    }

    /*     * 设置Title */
    public PriceEditDialog setTitle(CharSequence title) {
        mTvTitle.setText(title);
        return this;
    }

    /**
     * 设置备注
     *
     * @param title 文本
     */
    public PriceEditDialog setContent(CharSequence title) {
        // Writes straight to the prompt view without touching the content field, so show() may
        // overwrite it and the empty-input toast still uses the field.
        mContent.setText(title);
        return this;
    }


    /**
     * 设置文本
     *
     * @param title 文本Id
     */
    public PriceEditDialog setTitle(int title) {
        mTvTitle.setText(title);
        return this;
    }

    /**
     * 设置旁边文字
     *
     * @param message 文字
     */
    public PriceEditDialog setMessage(CharSequence message) {
        // Prefills the input field; if the user leaves it unchanged, this text is what OK returns.
        mTvMessage.setText(message);
        return this;
    }

    /**
     * 设置文本
     *
     * @param message 文本id
     */
    public PriceEditDialog setMessage(int message) {
        mTvMessage.setText(message);
        return this;
    }

    /**
     * 设置左部按钮
     *
     * @param name 按钮名称
     * @param dl   按钮监听器
     */
    public PriceEditDialog setNegative(CharSequence name, PriceEditDialog.PopDialogListener dl) {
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
    public PriceEditDialog setNegative(int nameId, PriceEditDialog.PopDialogListener dl) {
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
    public PriceEditDialog setPositive(CharSequence name, PriceEditDialog.PopDialogListener dl) {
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
    public PriceEditDialog setPositive(int nameId, PriceEditDialog.PopDialogListener dl) {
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

    public interface PriceItemSelectedListener {
        void onItemSelected(int type, String price);
    }

}
