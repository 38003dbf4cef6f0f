/*
 * Shows a styled confirmation dialog built from one layout that has two button rows: one with sure
 * and cancel buttons, and one with a single sure button. Callers set the title, message, button
 * texts and listeners, then pick the single-button row if they need it. Every sure-button setter
 * updates both sure buttons, so the dialog acts the same whichever row is visible. A static shared
 * instance is handed out by getInstance, which rebuilds it when the owner activity differs, and
 * closeDialog dismisses it and clears it.
 */
package io.dcloud.H594625D9.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.dcloud.H594625D9.R;

/**
 * 创建自定义弹出框
 * 
 */
public class CommonDialog extends Dialog {
	/**
	 * The sure button of the two-button row; mSingleSure is its counterpart in the one-button row.
	 */
	private Button mSureBtn;
	private Button mCancelBtn;
	private TextView mTitleTv;
	private TextView mContentTv;
	private TextView mLovebeanTv;
	/**
	 * Containers of the two button rows; setSingleButton hides doubleBtnLl and shows singleBtnLl.
	 */
	private LinearLayout doubleBtnLl;
	private LinearLayout singleBtnLl;
	private Button mSingleSure;

	/**
	 * The only state shared across calls: getInstance writes it and closeDialog resets it to null.
	 */
	public static CommonDialog dialog;

	/**
	 * Returns one shared dialog. A new instance is built when none exists or when the shared one
	 * belongs to a different activity, so the dialog is always bound to the activity passed.
	 */
	public static CommonDialog getInstance(Activity context) {
		// The first check skips the lock when the shared dialog already fits; the check inside the
		// lock catches another thread replacing it in the meantime.
		if (dialog == null || dialog.getOwnerActivity() != context) {
			synchronized (CommonDialog.class) {
				if (dialog == null || dialog.getOwnerActivity() != context) {
					CommonDialog created = new CommonDialog(context);
					// Setting the owner here makes the next getInstance call with the same
					// activity reuse this dialog instead of building a new one.
					created.setOwnerActivity(context);
					dialog = created;
				}
			}
		}

		return dialog;
	}

	/**
	 * Acts on the static shared instance, not on this, and nulls it so the next getInstance call
	 * builds a fresh dialog.
	 */
	public void closeDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	public CommonDialog(Context context) {
		// The theme must be passed to the super constructor before the layout is inflated; all
		// three constructors inflate the same layout and look up the same views.
		super(context, R.style.CommonDialogStyle);

		super.setContentView(R.layout.dlg_common);
		mSureBtn = (Button) findViewById(R.id.dlg_sure_btn);
		mCancelBtn = (Button) findViewById(R.id.dlg_cancel_btn);
		mTitleTv = (TextView) findViewById(R.id.dlg_title_tv);
		mContentTv = (TextView) findViewById(R.id.dlg_message_et);
		doubleBtnLl = (LinearLayout) findViewById(R.id.dlg_double_btn_ll);
		singleBtnLl = (LinearLayout) findViewById(R.id.dlg_single_btn_ll);
		mSingleSure = (Button) findViewById(R.id.dlg_sure_btn_only);
	}


	public CommonDialog setMessage(CharSequence message) {
		mContentTv.setText(message);
		return this;
	}

	public CommonDialog setMessage(int stringId) {
		mContentTv.setText(stringId);
		return this;
	}

	public CommonDialog setMyTitle(CharSequence title) {
		mTitleTv.setText(title);
		return this;
	}

	public CommonDialog setMyTitle(int stringId) {
		mTitleTv.setText(stringId);
		return this;
	}

	/**
	 * Same as the plain constructor, but also fills in the title and the message.
	 */
	public CommonDialog(Context context, String title, String message) {
		super(context, R.style.CommonDialogStyle);
		super.setContentView(R.layout.dlg_common);

		mSureBtn = (Button) findViewById(R.id.dlg_sure_btn);
		mCancelBtn = (Button) findViewById(R.id.dlg_cancel_btn);
		mTitleTv = (TextView) findViewById(R.id.dlg_title_tv);
		mTitleTv.setText(title);
		mContentTv = (TextView) findViewById(R.id.dlg_message_et);
		mContentTv.setText(message);
		doubleBtnLl = (LinearLayout) findViewById(R.id.dlg_double_btn_ll);
		singleBtnLl = (LinearLayout) findViewById(R.id.dlg_single_btn_ll);
		mSingleSure = (Button) findViewById(R.id.dlg_sure_btn_only);
	}

	/**
	 * The title is set to GONE, not INVISIBLE, so it takes no space and only the message shows.
	 */
	public CommonDialog(Context context, String message) {
		super(context, R.style.CommonDialogStyle);
		super.setContentView(R.layout.dlg_common);
		mSureBtn = (Button) findViewById(R.id.dlg_sure_btn);
		mCancelBtn = (Button) findViewById(R.id.dlg_cancel_btn);
		mTitleTv = (TextView) findViewById(R.id.dlg_title_tv);
		mTitleTv.setVisibility(View.GONE);
		mContentTv = (TextView) findViewById(R.id.dlg_message_et);
		mContentTv.setText(message);
		doubleBtnLl = (LinearLayout) findViewById(R.id.dlg_double_btn_ll);
		singleBtnLl = (LinearLayout) findViewById(R.id.dlg_single_btn_ll);
		mSingleSure = (Button) findViewById(R.id.dlg_sure_btn_only);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
	}

	public Button getSureBtn() {
		return mSureBtn;
	}

	public Button getSignaleSureBtn() {
		return mSingleSure;
	}

	public Button getCancelBtn() {
		return mCancelBtn;
	}

	/**
	 * With true, cancel is hidden and only the sure button is left in the two-button row; with
	 * false, it is shown again.
	 */
	public void setIs_Force_Update(boolean force_update) {
		if (force_update) {
			if (mCancelBtn != null)
				mCancelBtn.setVisibility(View.GONE);
		} else {
			if (mCancelBtn != null)
				mCancelBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * When l is null, nothing changes, not even the text or the tag. With a listener, object is
	 * stored as the tag of both sure buttons, so the listener can read it back through
	 * view.getTag().
	 */
	public void setSureClickListener(android.view.View.OnClickListener l, Object object, String sureButtonText) {
		if (l != null) {
			mSureBtn.setText(sureButtonText);
			mSureBtn.setTag(object);
			mSureBtn.setOnClickListener(l);

			mSingleSure.setText(sureButtonText);
			mSingleSure.setTag(object);
			mSingleSure.setOnClickListener(l);
		}
	}

	public void setSureClickListener(android.view.View.OnClickListener l) {
		if (l != null) {
			mSureBtn.setOnClickListener(l);
			mSingleSure.setOnClickListener(l);
		}
	}

	/**
	 * Same null rule as the sure variant; only the cancel button is changed.
	 */
	public void setCancelClickListener(android.view.View.OnClickListener l, Object object, String cancelButtonText) {
		if (l != null) {
			mCancelBtn.setText(cancelButtonText);
			mCancelBtn.setTag(object);
			mCancelBtn.setOnClickListener(l);
		}
	}

	public void setCancelClickListener(android.view.View.OnClickListener l) {
		if (l != null) {
			mCancelBtn.setOnClickListener(l);
		}
	}

	/**
	 * Nothing switches back to the two-button row, so a reused shared dialog keeps the single row.
	 */
	public void setSingleButton() {
		doubleBtnLl.setVisibility(View.GONE);
		singleBtnLl.setVisibility(View.VISIBLE);
	}

	public void setSureBtnText(String text) {
		mSureBtn.setText(text);
		mSingleSure.setText(text);
	}

	public void setCancelBtnText(String text) {
		mCancelBtn.setText(text);
	}

	/**
	 * Gravity.LEFT replaces the whole gravity value, so any vertical gravity set by the layout is
	 * dropped too.
	 */
	public void setContentGravityLeft() {
		mContentTv.setGravity(Gravity.LEFT);
	}

}
