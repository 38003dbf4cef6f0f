/*
 * Shows the user's point balances on a performance screen and sends taps to history, detail lists
 * and the exchange flow. Each onResume starts two background tasks on the application's executor.
 * One asks whether a bank card is bound and stores the answer in hasDefault. The other loads
 * PointData and hands it to refreshUI. A broadcast with action BROADCAST_REFRESH_MINESCORE reruns
 * only the point load; the receiver is registered in onCreate and unregistered in onDestroy. The
 * exchange button reads both hasDefault and mPointData, so what it does depends on which task
 * results have arrived by the time it is tapped.
 */
package io.dcloud.H594625D9.act.person;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.activity.CashHistoryActivity;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.dialog.LoadingDialog;
import io.dcloud.H594625D9.presenter.api.DoctorApi;
import io.dcloud.H594625D9.presenter.data.PointData;
import io.dcloud.H594625D9.utils.AuthStatusUtls;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.StringUtil;

public class MineScoreActivity extends BaseActivity {

	ImageView mTopLeftIv;
	/**
	 * Point data from the last successful load. It is null until the first DataGetAsyncTask
	 * succeeds, and while it is null the exchange branch does nothing.
	 */
	PointData mPointData;
	TextView use_num_tv,using_num_tv,used_num_tv;
	TextView tv_apply;
	RelativeLayout tab1, tab2;
	/**
	 * Bank card flag set by DataCheckGetAsyncTask. It stays false until that request succeeds, and
	 * while false the exchange button shows the bind-card prompt instead of checking points.
	 */
	boolean hasDefault = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.act_mine_score);
		// Registered here and unregistered only in onDestroy, so a refresh broadcast is still
		// handled while the screen is paused or stopped.
		registerBoradcast();
		findViews();
	}

	private void registerBoradcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("BROADCAST_REFRESH_MINESCORE");
		registerReceiver(broadcastReceiver, filter);
	}

	private void findViews() {
		// 设置标题栏
		((TextView) findViewById(R.id.title_tv)).setText("工作室业绩");
		findViewById(R.id.right_tv).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.right_tv)).setText("兑换历史");
		findViewById(R.id.right_tv).setOnClickListener(onClick);
		mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
		mTopLeftIv.setVisibility(View.VISIBLE);
		mTopLeftIv.setImageResource(R.drawable.topbar_back);
		mTopLeftIv.setOnClickListener(onClick);

		use_num_tv=(TextView) findViewById(R.id.use_num_tv);
		using_num_tv=(TextView) findViewById(R.id.using_num_tv);
		used_num_tv=(TextView) findViewById(R.id.used_num_tv);

		tv_apply = findViewById(R.id.tv_apply);
		tab1 = findViewById(R.id.tab1);
		tab2 = findViewById(R.id.tab2);
		tv_apply.setOnClickListener(onClick);
		tab1.setOnClickListener(onClick);
		tab2.setOnClickListener(onClick);

		findViewById(R.id.score_right_rl).setOnClickListener(onClick);

		// Both detail tabs start disabled; only refreshUI enables them, once the loaded data
		// allows queries.
		tab1.setEnabled(false);
		tab2.setEnabled(false);

	}

	/**
	 * Builds a focusable popup with a title, a body and a close button. It calls
	 * backgroundAlpha(0.7f) before showing and backgroundAlpha(1.0f) from the dismiss listener, so
	 * the button and an outside tap both restore the alpha.
	 */
	private void showLessPointPopWindow(String title, String content) {
		final View view = LayoutInflater.from(this).inflate(R.layout.pop_score_rule, null);
		final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,  true);
		TextView btn = (TextView) view.findViewById(R.id.tv_cancel);
		TextView title_tv = (TextView) view.findViewById(R.id.title);
		TextView content_tv = (TextView) view.findViewById(R.id.tv_content);
		title_tv.setText(title);
		content_tv.setText(content);
		btn.setOnClickListener(view1 -> popupWindow.dismiss());
		popupWindow.setOutsideTouchable(true);
		try {
			// Passing 0 for both specs measures the content with unspecified size; a failure is
			// only logged and the popup is still shown.
			view.measure(0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		backgroundAlpha(0.7f);
		popupWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);
		popupWindow.setOnDismissListener(() -> backgroundAlpha(1.0f));
	}

	/**
	 * Callers must check that mPointData is non-null first. The three counters show the balance,
	 * ZtIntegral and PresentIntegral values through getNotNullString. Both tabs are enabled only
	 * when AllowQuery is exactly "1"; for example "0" or an empty value turns them off.
	 */
	private void refreshUI() {
		use_num_tv.setText(FunctionHelper.getNotNullString(mPointData.getIntegralBalancep()));

		using_num_tv.setText(FunctionHelper.getNotNullString(mPointData.getZtIntegral()));

		used_num_tv.setText(FunctionHelper.getNotNullString(mPointData.getPresentIntegral()));
		if(!StringUtil.isEmpty(mPointData.getAllowQuery()) && mPointData.getAllowQuery().equals("1")){
			tab1.setEnabled(true);
			tab2.setEnabled(true);
		}else{
			tab1.setEnabled(false);
			tab2.setEnabled(false);
		}
	}

	/**
	 * One listener shared by every clickable view in this screen, dispatching on the view id.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			int id = view.getId();
			if (id == R.id.left_iv) { // 返回
				finish();
			} else if (id == R.id.right_tv) { // 兑换历史
				Intent intent1 = new Intent(XHThis, CashHistoryActivity.class);
				startActivity(intent1);
			} else if (id == R.id.tab1) { // 总时长
				Intent intent = new Intent(XHThis, PointDetailActivity.class);
				intent.putExtra("type", "all");
				startActivity(intent);
			} else if (id == R.id.tab2) { // 可申请
				Intent intent2 = new Intent(XHThis, PointDetailActivity.class);
				intent2.putExtra("type", "keYong");
				startActivity(intent2);
			} else if (id == R.id.tv_apply) { // 兑换
				// The checks run only inside the callback of checkAuthState, in this order: card
				// bound, data loaded, balance at least 1000, auth status equal to 2. For example a
				// balance of "999" shows the shortfall popup, and "1000" goes on to the auth
				// check. The threshold uses the balance field, but the "score" extra sent to
				// PointApplyActivity is the available field, turned into a string by
				// concatenation.
				AuthStatusUtls.checkAuthState(XHThis, "暂未认证，不可申请兑换", () -> {
					if (!hasDefault) {
						showTipPopWindow();
					} else {
						if (mPointData != null) {
							if (Integer.parseInt(mPointData.getIntegralBalancep()) < 1000) {
								showLessPointPopWindow("时长不足提示", "时长未达到1000时长，不能兑换。");
							} else if (BWApplication.getInstance().getUserData().getAuth_Status() != 2) {
								showLessPointPopWindow("温馨提示", "未进行实名认证，不能兑换");
							} else {
								Intent intent3 = new Intent(XHThis, PointApplyActivity.class);
								intent3.putExtra("score", mPointData.getAvailableIntegral() + "");
								startActivity(intent3);
							}
						}
					}
				});
			}
		}
	};

	/**
	 * Reuses the common dialog layout with the title and OK button hidden, leaving one relabelled
	 * button. Tapping it closes the popup and opens the bank card screen.
	 */
	private void showTipPopWindow() {
		final View view = LayoutInflater.from(this).inflate(R.layout.pop_common_dlg, null);
		// MATCH_PARENT both ways makes the popup fill the window, so outside taps land on this view.
		// The touch listener decides when to dismiss.
		final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		TextView ok_tv = (TextView) view.findViewById(R.id.tv_item_ok);
		TextView cancel_tv = (TextView) view.findViewById(R.id.tv_item_cancel);
		TextView title_tv = (TextView) view.findViewById(R.id.tv_title);
		TextView content_tv = (TextView) view.findViewById(R.id.tv_content);
		title_tv.setVisibility(View.GONE);
		ok_tv.setVisibility(View.GONE);
		cancel_tv.setText("确定");
		content_tv.setText("请先通过绑定银行卡再进行时长兑换操作！");
		cancel_tv.setOnClickListener(v -> {
			popupWindow.dismiss();
			startActivity(new Intent(XHThis, MineBankcardActivity.class));
		});
		View llPopup = view.findViewById(R.id.ll_popup);
		popupWindow.setOutsideTouchable(true);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		// 点击弹框内容区域以外时关闭
		view.setOnTouchListener((v, event) -> {
			// Only the vertical span of ll_popup is compared, in the popup view's own coordinates.
			// A release above its top or below its bottom dismisses, while a tap beside it within
			// that band does not. Returning true consumes every event, so touches never reach the
			// activity behind.
			int top = llPopup.getTop();
			int bottom = llPopup.getBottom();
			int y = (int) event.getY();
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (y < top || y > bottom) {
					popupWindow.dismiss();
				}
			}
			return true;
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both tasks run on every resume, so coming back from the apply, history or bank card
		// screens reloads the flag and the balances. They are submitted one after the other, and
		// nothing orders their results.
		new DataCheckGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());
		new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Wrapped so that a failed unregister, such as an IllegalArgumentException for a receiver
		// that is not registered, is only logged during teardown.
		try {
			unregisterReceiver(broadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the shared loading dialog and posts a point query with fixed arguments, including "1"
	 * and "all". On success it stores the PointData the api parsed.
	 */
	private class DataGetAsyncTask extends AsyncTask<String, String, String> {
		DoctorApi restApi = new DoctorApi();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			LoadingDialog.getInstance(XHThis).start("加载中");
		}

		@Override
		protected String doInBackground(String... params) {
			return restApi.myPointsPost(String.valueOf(1),
					"",
					"all",
					0,"",0);
		}

		@Override
		protected void onPostExecute(String result) {
			LoadingDialog.getInstance(XHThis).stop();
			// Success is recognised only by the literal "Request Success". Any other string is
			// shown as a toast and the activity closes, so a failed load leaves the screen.
			if (result.equals("Request Success")) {
				mPointData = restApi.getPointData();
				if (mPointData != null) {
					refreshUI();
				}
			} else {
				Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();
				finish();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Runs without a loading dialog. On failure hasDefault keeps its previous value and no message
	 * is shown.
	 */
	private class DataCheckGetAsyncTask extends AsyncTask<String, String, String> {
		DoctorApi restApi = new DoctorApi();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			return restApi.isBindBankGet();
		}

		@Override
		protected void onPostExecute(String result) {
			if (result.equals("Request Success")) {
				hasDefault = restApi.getDataBoolean();
			}
			super.onPostExecute(result);
		}
	}
	private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads only the point data; the bank card flag is not checked again here.
			if (intent.getAction().equals("BROADCAST_REFRESH_MINESCORE")) {
				new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());
			}
		}
	};
}
