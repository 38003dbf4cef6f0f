/*
 * Shows a paged, pull-to-refresh list of SaleInfoData rows titled 扩展医生, which can be narrowed by a
 * name keyword and a start and end date chosen in a full-screen filter popup. onCreate, onRefresh,
 * onLoadMore and the popup's 完成 button each start a DataGetAsyncTask on the application executor.
 * That task fetches one page through DoctorApi and then, on the UI thread, either replaces or
 * extends mData4Show, which the adapter renders. Page state is split between pageTmpNum, the page
 * being asked for, and pageNum, the last page that loaded successfully. Dates picked in
 * ChooseTimeActivity return through onActivityResult with request codes 1 and 2 and are written
 * into the popup's fields.
 */
package io.dcloud.H594625D9.act.index;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lib.common.xlistview.XListView;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.common.ChooseTimeActivity;
import io.dcloud.H594625D9.act.index.circle.CircleDoctorAdapter;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.presenter.api.DoctorApi;
import io.dcloud.H594625D9.presenter.data.SaleInfoData;
import io.dcloud.H594625D9.utils.DateUtil;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 扩展医生
 * 
 */
public class CircleDoctorActivity extends BaseActivity implements XListView.IXListViewListener {
	CircleDoctorAdapter dataAdapter;
	private XListView dataLv;
	ImageView mTopLeftIv;
	TextView mTopRightTv;
	TextView tvsum;
	PopupWindow popupWindow;
	private TextView et_date_start;// 开始日期
	private TextView et_date_end;// 结束日期

	/**
	 * Passed to the adapter in findViews; tasks clear and refill this same instance rather than
	 * assigning a new list, then call notifyDataSetChanged.
	 */
	List<SaleInfoData> mData4Show = new ArrayList<SaleInfoData>();
	/**
	 * These are the values actually sent to saleInfoListGet. They change only when 完成 is pressed,
	 * and startDate and endDate hold the picked date text with every '-' removed.
	 */
	private String keyword = "";
	private String startDate = "";
	private String endDate = "";

	/**
	 * pageNum is the last page loaded successfully, and pageTmpNum is the page the next task asks
	 * for; it is copied into pageNum only on success. Example: with pageNum 3, a load-more asks
	 * for 4; if that fails, pageNum stays 3 and the next load-more asks for 4 again.
	 */
	private int pageNum = 1;
	private int pageTmpNum = 1;
	private String numStr = "";

	private RelativeLayout rl_empty_tip; // 数据区容器
	private LinearLayout rl_empty_none; // 数据区容器
	private TextView tv_empty_tip; // 数据区提示文字

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.act_circle_doctor);
		numStr = getIntent().getStringExtra("numStr");
		findViews();
		new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), new String[] { "0" });
	}

	private void findViews() {
		((TextView) findViewById(R.id.title_tv)).setText("扩展医生");
		mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
		mTopLeftIv.setVisibility(View.VISIBLE);
		mTopLeftIv.setImageResource(R.drawable.topbar_back);
		mTopLeftIv.setOnClickListener(onClick);

		mTopRightTv = (TextView) findViewById(R.id.right_tv);
		tvsum = (TextView) findViewById(R.id.tvsum);
		if (!StringUtil.isEmpty(numStr)) {
			tvsum.setText(FunctionHelper.getNotNullString("共 " + numStr + " 位扩展医生"));
		}
		mTopRightTv.setVisibility(View.VISIBLE);
		mTopRightTv.setText("筛选");
		mTopRightTv.setOnClickListener(onClick);

		dataLv = (XListView) findViewById(R.id.data_xlv);
		rl_empty_tip = (RelativeLayout) findViewById(R.id.rl_empty_tip);
		rl_empty_none = (LinearLayout) findViewById(R.id.rl_empty_none);

		tv_empty_tip = (TextView) findViewById(R.id.tv_empty_tip);
		tv_empty_tip.setText("暂时还没有数据哦～");

		dataAdapter = new CircleDoctorAdapter(this, mData4Show);
		dataLv.setAdapter(dataAdapter);
		// Load-more stays off until a successful response reports another page through
		// hasNextPage.
		dataLv.setPullLoadEnable(false);
		dataLv.setPullRefreshEnable(true);
		dataLv.setXListViewListener(this);
	}

	/**
	 * Called first in every onPostExecute, on success or failure, so the list's refresh and
	 * load-more indicators are stopped either way.
	 */
	private void onLoad() {
		dataLv.stopRefresh();
		dataLv.stopLoadMore();
		dataLv.setRefreshTime(DateUtil.getCurrentDate());
	}

	View.OnClickListener onClick = v -> {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;

		case R.id.right_tv:
			showFilterPopWindow();
			break;

		default:
			break;
		}
	};

	@Override
	public void onRefresh() {
		pageTmpNum = 1; // 重新刷新时页号置为1
		new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), new String[] { "0" });
	}

	@Override
	public void onLoadMore() {
		// Type "2" makes the task append to the existing rows instead of clearing them.
		pageTmpNum = pageNum + 1;
		new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), new String[] { "2" });
	}

	// 筛选按钮的popwindow【侧滑】
	private void showFilterPopWindow() {
		// Each call inflates a new popup and rebinds et_date_start and et_date_end to its views,
		// which are the views onActivityResult later writes picked dates into.
		View view = LayoutInflater.from(this).inflate(R.layout.pop_circle_right, null);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		et_date_start = (TextView) view.findViewById(R.id.et_date_start);
		et_date_end = (TextView) view.findViewById(R.id.et_date_end);
		EditText et_name = (EditText) view.findViewById(R.id.et_name);
		// The fields are prefilled from the text last confirmed with 完成, not from anything typed
		// in a popup that was closed without confirming.
		if (!StringUtil.isEmpty(startTime)) {
			et_date_start.setText(startTime);
		}
		if (!StringUtil.isEmpty(endTime)) {
			et_date_end.setText(endTime);
		}
		if (!StringUtil.isEmpty(docterName)) {
			et_name.setText(docterName);
			et_name.setSelection(et_name.getText().toString().length());
		}
		TextView tv_reset = (TextView) view.findViewById(R.id.tv_reset);
		TextView tv_done = (TextView) view.findViewById(R.id.tv_done);
		// Reset clears only the fields and the remembered texts. keyword, startDate and endDate
		// keep their old values, and nothing reloads until 完成 is pressed.
		tv_reset.setOnClickListener(v -> {
			et_date_start.setText("");
			et_date_end.setText("");
			et_name.setText("");
			startTime = "";
			endTime = "";
			docterName = "";
		});
		view.findViewById(R.id.view).setOnClickListener(v -> {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        });
		// Request code 1 routes the result to the start field and 2 to the end field in
		// onActivityResult; the remembered start text is passed as currentDate.
		et_date_start.setOnClickListener(v -> {
            Intent intent = new Intent(this, ChooseTimeActivity.class);
            intent.putExtra("ishide", true);
            intent.putExtra("currentDate", startTime);
            startActivityForResult(intent, 1);
        });
		et_date_end.setOnClickListener(v -> {
            Intent intent = new Intent(this, ChooseTimeActivity.class);
            intent.putExtra("ishide", true);
            intent.putExtra("currentDate", endTime);
            startActivityForResult(intent, 2);
        });
		tv_done.setOnClickListener(v -> {
            // Dismissing triggers the dismiss listener set below, which restores the background
            // alpha to 1.
            popupWindow.dismiss();
            keyword = et_name.getText().toString();
            // The API receives the dates with '-' stripped, while startTime and endTime keep the
            // displayed form so the next popup can be prefilled.
            startDate = et_date_start.getText().toString().replace("-", "");
            endDate = et_date_end.getText().toString().replace("-", "");
            startTime = et_date_start.getText().toString();
            endTime = et_date_end.getText().toString();
            docterName = et_name.getText().toString();
            pageTmpNum = 1; // 新的筛选条件从第一页开始加载
            new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), new String[]{"0"});
        });

		popupWindow.setOutsideTouchable(true);
		try {
			view.measure(0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The screen is dimmed to 0.7 before showing, and the dismiss listener undoes this on
		// every way of closing.
		backgroundAlpha(0.7f);
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		popupWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.BOTTOM, 0, 0);
		popupWindow.setOnDismissListener(() -> backgroundAlpha(1f));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK result changes a field. The new text is not queried until 完成 copies it
		// into startDate or endDate.
		if (resultCode == RESULT_OK) {
			String time = "";
			if (data != null) {
				time = data.getStringExtra("time");
			}
			switch (requestCode) {

			case 1:
				et_date_start.setText(time);
				break;
			case 2:
				et_date_end.setText(time);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * A single-use task: the string parameter picks refreshType, doInBackground makes the blocking
	 * request, and onPostExecute applies the outcome on the UI thread.
	 */
	private class DataGetAsyncTask extends AsyncTask<String, String, String> {
		DoctorApi restApi = new DoctorApi();
		// 刷新类型：0、1为重新加载（清空已有数据），2为上拉加载更多
		int refreshType = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			refreshType = Integer.parseInt(params[0]);

			// pageTmpNum, keyword and the dates are read when the background work runs, not when
			// the task is created.
			return restApi.saleInfoListGet(pageTmpNum, keyword, startDate, endDate);
		}

		@Override
		protected void onPostExecute(String result) {
			onLoad();
			if (result.equals("Request Success")) {
				List<SaleInfoData> listTmp = restApi.getSaleInfoList();
				// The requested page is committed only now that it has loaded.
				pageNum = pageTmpNum;
				// Types 0 and 1 replace the list and type 2 appends, so reloading page 1 never
				// duplicates earlier rows.
				if (refreshType == 0 || refreshType == 1) {
					mData4Show.clear();
				}

				if (listTmp != null && listTmp.size() > 0) {
					mData4Show.addAll(listTmp);
				}

				// rl_empty_none is made visible when any rows exist, and rl_empty_tip with its
				// message is shown when the list is empty after this page.
				if (mData4Show.size() > 0) {
					rl_empty_tip.setVisibility(View.GONE);
					rl_empty_none.setVisibility(View.VISIBLE);
				} else {
					rl_empty_tip.setVisibility(View.VISIBLE);
					rl_empty_none.setVisibility(View.GONE);
					tv_empty_tip.setText("暂时还没有数据哦～");
				}

				dataLv.setPullLoadEnable(restApi.hasNextPage());
				if (dataAdapter != null)
					dataAdapter.notifyDataSetChanged();
			} else {
				// On failure the result text itself is shown, and mData4Show and pageNum are left
				// unchanged.
				Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Displayed filter texts remembered between popups; unlike startDate and endDate, startTime
	 * and endTime keep their '-' characters.
	 */
	private String startTime = "";
	private String endTime = "";
	private String docterName = "";
}
