/*
 * Progress dialog for the APK download: it inflates a layout with a title, progress bar, tip text
 * and two alternative button rows. Callers choose a row with setDoubleButton or setSingleButton,
 * bind clicks through the setters, and take the progress bar and tip text through getters to
 * update them while downloading.
 */
package io.dcloud.H594625D9.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.dcloud.H594625D9.R;

/**
 * 自定义进度框。
 */
public class UProgressDialog extends Dialog {

	Button mSureBtn;
	Button mCancelBtn;
	TextView mTitleTv;
	View mDivideLine;
	LinearLayout doubleBtnLl;
	LinearLayout singleBtnLl;
	Button mSingleSure;
	ProgressBar mDownPb;
	TextView mProgressTip;

	/**
	 * Same view setup as the titled constructor, but leaves the title view as the layout defines
	 * it.
	 */
	public UProgressDialog(Context context) {
		super(context, R.style.CommonDialogStyle);
		super.setContentView(R.layout.u_dlg_progress_common);
		// 初始化UI控件
		mSureBtn = (Button) findViewById(R.id.dlg_sure_btn);
		mCancelBtn = (Button) findViewById(R.id.dlg_cancel_btn);
		mTitleTv = (TextView) findViewById(R.id.dlg_title_tv);
		mProgressTip = (TextView) findViewById(R.id.tv_progress_tip);
		mProgressTip.setText(R.string.tips_loading);
		mDownPb = (ProgressBar) findViewById(R.id.down_pb);
		mDivideLine = findViewById(R.id.divide_line);
		doubleBtnLl = (LinearLayout) findViewById(R.id.dlg_double_btn_ll);
		singleBtnLl = (LinearLayout) findViewById(R.id.dlg_single_btn_ll);
		mSingleSure = (Button) findViewById(R.id.dlg_sure_btn_only);
	}


	/**
	 * Views are looked up once here and reused by every setter and getter; the tip text starts as
	 * tips_loading until the download handler replaces it.
	 */
	public UProgressDialog(Context context, String title) {
		super(context, R.style.CommonDialogStyle);
		super.setContentView(R.layout.u_dlg_progress_common);
		// 初始化UI控件
		mSureBtn = (Button) findViewById(R.id.dlg_sure_btn);
		mCancelBtn = (Button) findViewById(R.id.dlg_cancel_btn);
		mTitleTv = (TextView) findViewById(R.id.dlg_title_tv);
		mTitleTv.setText(title);
		mProgressTip = (TextView) findViewById(R.id.tv_progress_tip);
		mProgressTip.setText(R.string.tips_loading);
		mDownPb = (ProgressBar) findViewById(R.id.down_pb);
		mDivideLine = findViewById(R.id.divide_line);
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

	/**
	 * 获取确认按钮
	 */
	public Button getSureBtn() {
		return mSureBtn;
	}

	public Button getCancelBtn() {
		return mCancelBtn;
	}

	/**
	 * This String overload writes into the layout's title view rather than the window title used
	 * by Dialog.setTitle(CharSequence).
	 */
	public void setTitle(String title) {
		mTitleTv.setText(title);
	}

	/**
	 * 绑定onclick事件
	 */
	public void setSureClickListener(View.OnClickListener listener,
									 Object object, String tag) {
		// The same listener, text and tag go to both confirm buttons, so the click works whichever
		// button row is visible; a null listener changes nothing.
		if (null != listener) {
			mSureBtn.setText(tag);
			mSureBtn.setTag(object);
			mSureBtn.setOnClickListener(listener);
			mSingleSure.setText(tag);
			mSingleSure.setTag(object);
			mSingleSure.setOnClickListener(listener);
		}
	}

	public void setSureClickListener(View.OnClickListener listener) {
		if (null != listener) {
			// Only the click listener is set here, leaving both buttons' text and tag as they
			// were.
			mSureBtn.setOnClickListener(listener);
			mSingleSure.setOnClickListener(listener);
		}
	}

	/**
	 * 绑定onclick事件
	 */
	public void setCancelClickListener(View.OnClickListener listener,
									   Object object, String tag) {
		// Only the double-row cancel button is bound; the single-button row has no cancel button.
		if (null != listener) {
			mCancelBtn.setText(tag);
			mCancelBtn.setTag(object);
			mCancelBtn.setOnClickListener(listener);
		}
	}

	public void setCancelClickListener(View.OnClickListener listener) {
		if (null != listener) {
			mCancelBtn.setOnClickListener(listener);
		}
	}

	/**
	 * 双按钮样式
	 */
	public void setDoubleButton() {
		// Exactly one button row is visible at a time, and the divider line is shown in both
		// modes.
		doubleBtnLl.setVisibility(View.VISIBLE);
		singleBtnLl.setVisibility(View.GONE);
		mDivideLine.setVisibility(View.VISIBLE);
	}

	/**
	 * 单按钮样式
	 */
	public void setSingleButton() {
		doubleBtnLl.setVisibility(View.GONE);
		singleBtnLl.setVisibility(View.VISIBLE);
		mDivideLine.setVisibility(View.VISIBLE);
	}

	/** 设置确认按钮文字 */
	public void setSureBtnText(String txt) {
		// Both confirm buttons get the text so it is correct whichever row is shown.
		mSureBtn.setText(txt);
		mSingleSure.setText(txt);
	}

	/** 设置取消按钮文字 */
	public void setCancelBtnText(String txt) {
		mCancelBtn.setText(txt);
	}

	public ProgressBar getDownPb() {
		// The download handler sets this bar's progress to each percent it receives.
		return this.mDownPb;
	}

	public TextView getDownProgressTip() {
		// The download handler overwrites this text with the current percent on each progress
		// message.
		return this.mProgressTip;
	}

}
