/*
 * Shows a paged list of new patients loaded through DoctorApi on the application's shared
 * executor. The first load and pull-to-refresh fetch page 1 and replace the list, while load-more
 * fetches the next page and appends it. Each load runs a DataGetAsyncTask, which records the page
 * number only on success and then updates the adapter and the empty-state views. Tapping a row
 * clears its unread flag and opens PatientDetailActivity with that patient's id.
 */
package io.dcloud.H594625D9.act.patient;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lib.common.xlistview.XListView;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.patient.adapter.NewPatientAdapter;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.dialog.LoadingDialog;
import io.dcloud.H594625D9.presenter.api.DoctorApi;
import io.dcloud.H594625D9.presenter.data.PatientData;
import io.dcloud.H594625D9.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class NewPatientActivity extends BaseActivity implements XListView.IXListViewListener{
	ImageView mTopLeftIv;
	XListView dataLv;
	NewPatientAdapter dataAdapter;
	RelativeLayout rl_empty_tip,rl_empty_none;
	TextView tv_empty_tip;
	
	List<PatientData> mData4Show= new ArrayList<>();
	/**
	 * Last page that loaded successfully; pageTmpNum is the page being requested, so a failed
	 * load-more leaves this unchanged and the next attempt asks for the same page again.
	 */
	private int pageNum = 1;
	private int pageTmpNum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.act_patient_new);
	
		findViews();
		
		// Type "0" makes the task clear the list before adding the results.
		new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), new String[] { "0" });
	}
	
	
	private void findViews() {
		((TextView)findViewById(R.id.title_tv)).setText("新患者");
		
		mTopLeftIv = (ImageView)findViewById(R.id.left_iv);
		mTopLeftIv.setVisibility(View.VISIBLE);
		mTopLeftIv.setImageResource(R.drawable.topbar_back);
		mTopLeftIv.setOnClickListener(onClick);
		
		dataLv = (XListView)findViewById(R.id.data_xlv);
		rl_empty_tip=(RelativeLayout)findViewById(R.id.rl_empty_tip);
		rl_empty_none=(RelativeLayout)findViewById(R.id.rl_empty_none);
		tv_empty_tip=(TextView)findViewById(R.id.tv_empty_tip);

		dataAdapter = new NewPatientAdapter(this, mData4Show);
		dataLv.setAdapter(dataAdapter);
		// Load-more stays off until a successful response reports that another page exists.
		dataLv.setPullLoadEnable(false);
		dataLv.setPullRefreshEnable(true);
		dataLv.setXListViewListener(this);
		dataLv.setOnItemClickListener((parent, view, position, id) ->{
				if (position < 1) return;
				// the list's header view takes position 0
				PatientData data=mData4Show.get(position-1);
				data.setUnread(false);
				if (dataAdapter !=null){
					dataAdapter.notifyDataSetChanged();
				}
				Intent intent=new Intent(this,PatientDetailActivity.class);
				intent.putExtra("userId",data.getMid());
				startActivity(intent);
			
		});
	}
	
	View.OnClickListener onClick = v -> {
		switch (v.getId()){
		case R.id.left_iv:
			finish();
			break;
		}
	};


	private class DataGetAsyncTask extends AsyncTask<String, String, String> {
		int refreshType = 0;
		DoctorApi restApi = new DoctorApi();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			LoadingDialog.getInstance(XHThis).start("加载中");
		}

		@Override
		protected String doInBackground(String... params) {
			// Types 0 and 1 replace the list and type 2 appends to it; for example, a second page
			// of 10 rows after 10 shown rows gives 20.
			refreshType = Integer.parseInt(params[0]);
			return restApi.DrNewPatientGet(pageTmpNum);
		}

		@Override
		protected void onPostExecute(String result) {
			LoadingDialog.getInstance(XHThis).stop();
			// Refresh and load-more indicators stop before the result is checked, so a failed
			// request still ends them.
			onLoad();
			if (result.equals("Request Success")) {
				List<PatientData> dataList = restApi.getPatientList();
				// The requested page is committed only here, on success.
				pageNum = pageTmpNum;
				if (refreshType == 0 || refreshType == 1) {
					mData4Show.clear();
				}
				if (dataList != null && dataList.size() > 0) {
					mData4Show.addAll(dataList);
				}
				dataLv.setPullLoadEnable(restApi.hasNextPage());
				refreshAdapter();
			} else {
				// On any other result string the list stays as it was and the string is shown as a
				// toast.
				Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}

	private void onLoad() {
		dataLv.stopRefresh();
		dataLv.stopLoadMore();
		dataLv.setRefreshTime(DateUtil.getCurrentDate());
	}

	public void onRefresh() {
		pageTmpNum = 1;
		new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), new String[] { "0" });
	}

	public void onLoadMore() {
		// For example, with page 2 loaded this requests page 3.
		pageTmpNum = pageNum + 1;
		new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), new String[] { "2" });
	}


	private void refreshAdapter() {
		// An empty list shows rl_empty_tip with its message; otherwise rl_empty_tip is hidden and
		// rl_empty_none is shown.
		if (mData4Show.size()==0){
			rl_empty_tip.setVisibility(View.VISIBLE);
			rl_empty_none.setVisibility(View.GONE);
			tv_empty_tip.setText("您暂时还没有新患者哦～");
		}else{
			rl_empty_tip.setVisibility(View.GONE);
			rl_empty_none.setVisibility(View.VISIBLE);
		}
		if (dataAdapter != null)
			dataAdapter.notifyDataSetChanged();
	}
	
}
