/*
 * Shows an update prompt as a styled Dialog whose title, message and buttons are looked up once in
 * the constructor and then changed through setters. It offers a two-button row or a single-button
 * row, switched by setSingleButton. The confirm setters write to the confirm buttons of both rows,
 * so the result is the same whichever row is visible. A volatile static field holds a shared
 * instance that getInstance reuses per activity and that closeDialog dismisses and clears.
 */
package io.dcloud.H594625D9.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.dcloud.H594625D9.R;

public class UpdateDialog extends Dialog {

    private TextView mContentTv, mTitleTv, mLovebeanTv;
    private TextView mSureBtn;
    private ImageView mCancelBtn;
    private TextView cancel;
    private Button mSingleSure;
    private LinearLayout singleBtnLl, doubleBtnLl;
    public static volatile UpdateDialog dialog;

    /**
     * The activity is used when no instance exists, or when the instance belongs to another
     * activity and is not showing. Otherwise the same instance is returned.
     */
    public static UpdateDialog getInstance(Activity activity) {
        // Reads the volatile field once, so the checks and the return use the same instance. The
        // lock is taken only when a new instance looks necessary, and the test is repeated inside
        // it so two threads cannot both install a new dialog.
        UpdateDialog current = dialog;
        if (current == null || (current.getOwnerActivity() != activity && !current.isShowing())) {
            synchronized (UpdateDialog.class) {
                current = dialog;
                if (current == null || (current.getOwnerActivity() != activity && !current.isShowing())) {
                    current = new UpdateDialog(activity);
                    // Recording the owner is what later calls compare against the requested
                    // activity.
                    current.setOwnerActivity(activity);
                    dialog = current;
                }
            }
        }
        return current;
    }

    /**
     * The layout is set through super, which bypasses the overrides below. Every view lookup
     * happens after that, and the setters dereference these fields, most of them without a null
     * check.
     */
    public UpdateDialog(Context context) {
        super(context, R.style.CommonDialogStyle);
        super.setContentView(R.layout.dlg_update);

        mSureBtn = (TextView) findViewById(R.id.dlg_sure_btn);
        mCancelBtn = (ImageView) findViewById(R.id.dlg_cancel_btn);
        cancel = (TextView) findViewById(R.id.cancel);
        mTitleTv = (TextView) findViewById(R.id.dlg_title_tv);
        mContentTv = (TextView) findViewById(R.id.dlg_message_et);

        doubleBtnLl = (LinearLayout) findViewById(R.id.dlg_double_btn_ll);
        singleBtnLl = (LinearLayout) findViewById(R.id.dlg_single_btn_ll);
        mSingleSure = (Button) findViewById(R.id.dlg_sure_btn_only);

    }


    /**
     * Acts on the static instance, not necessarily this one. No dismiss listener clears the field
     * in this class, so only this method resets it to null.
     */
    public void closeDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public UpdateDialog setMessage(CharSequence message) {
        mContentTv.setText(message);
        return this;
    }

    public UpdateDialog setMessage(int resId) {
        mContentTv.setText(resId);
        return this;
    }


    public UpdateDialog setMyTitle(CharSequence title) {
        mTitleTv.setText(title);
        return this;
    }

    public UpdateDialog setMyTitle(int resId) {
        mTitleTv.setText(resId);
        return this;
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    public TextView getSureBtn() {
        return mSureBtn;
    }
    public Button getSignaleSureBtn() {//只有一个按钮情况
        return mSingleSure;
    }

    /**
     * 设置是否强制更新。  true 可不点击取消   false时取消按钮可见
     *
     * @param force
     */
    public void setIs_Force_Update(boolean force) {
        // force hides both the icon and the text cancel control; otherwise both are shown.
        if (force) {
            if (mCancelBtn != null)
                mCancelBtn.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
        } else {
            if (mCancelBtn != null)
                mCancelBtn.setVisibility(View.VISIBLE);
            cancel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing when listener is null, not even set the text. Otherwise both confirm buttons
     * get the same text, the tag obj (readable in the listener through View.getTag) and the
     * listener.
     */
    public void setSureClickListener(View.OnClickListener listener, Object obj, String sureBtnText) {
        if (null != listener) {
            mSureBtn.setText(sureBtnText);
            mSureBtn.setTag(obj);
            mSureBtn.setOnClickListener(listener);
            mSingleSure.setText(sureBtnText);
            mSingleSure.setTag(obj);
            mSingleSure.setOnClickListener(listener);
        }
    }

    /**
     * Puts the same listener on both confirm buttons and leaves their text and tag alone; null is
     * ignored.
     */
    public void setSureClickListener(android.view.View.OnClickListener listener) {
        if (null != listener) {
            mSureBtn.setOnClickListener(listener);
            mSingleSure.setOnClickListener(listener);
        }
    }

    /**
     * Wires the icon and the text cancel control to one listener; null leaves any earlier
     * listeners in place.
     */
    public void setCancelClickListener(android.view.View.OnClickListener listener) {
        if (null != listener) {
            mCancelBtn.setOnClickListener(listener);
            cancel.setOnClickListener(listener);

        }
    }

    /**
     * Only switches toward the single row; nothing in this class shows the double-button row
     * again.
     */
    public void setSingleButton() {
        doubleBtnLl.setVisibility(View.GONE);
        singleBtnLl.setVisibility(View.VISIBLE);
    }

    public void setSureBtnText(String txt) {
        mSureBtn.setText(txt);
        mSingleSure.setText(txt);
    }

    public void setContentGravityLeft() {
        mContentTv.setGravity(Gravity.LEFT);
    }

}
