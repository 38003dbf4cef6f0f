/*
 * Lets the user tick any number of labels (groups) loaded through DoctorApi. Ticks are kept in the
 * static BWApplication.selectLabelHm, keyed by label, which outlives this screen. Confirm
 * therefore returns an empty bundle with RESULT_OK, and the choice is carried by that map.
 * Pull-to-refresh reloads the whole list, and load-more stays off.
 */
package io.dcloud.H594625D9.act.common;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lib.common.xlistview.XListView;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.dialog.LoadingDialog;
import io.dcloud.H594625D9.presenter.api.DoctorApi;
import io.dcloud.H594625D9.presenter.data.LabelData;
import io.dcloud.H594625D9.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseLabelActivity extends BaseActivity implements XListView.IXListViewListener {

	ImageView mTopLeftIv;
	TextView mTopRightTv;

	private XListView dataLv;
	private RelativeLayout rl_empty_tip,rl_empty_none;
	private TextView tv_empty_tip;


	
	ChooseLabelAdapter dataAdapter;
	List<LabelData> mData4Show = new ArrayList<LabelData>();
	
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.left_iv) {
				finish();
			} else if (id == R.id.right_tv) {
				// Confirm needs at least one entry in the shared map, and this includes labels
				// ticked before this screen opened.
				if (BWApplication.selectLabelHm.size()==0) {
					Toast.makeText(getApplicationContext(), "请选择分组", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent=new Intent();
					Bundle mBundle=new Bundle(); 
					intent.putExtras(mBundle); 
					setResult(Activity.RESULT_OK,intent);
					finish();
				}
			}
		}

	};

	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.act_choose_label);

		findViews();
		setViews();

		new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());

	}

	private void findViews() {
		((TextView) findViewById(R.id.title_tv)).setText("选择分组");

		mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
		mTopLeftIv.setVisibility(View.VISIBLE);
		mTopLeftIv.setImageResource(R.drawable.topbar_back);
		mTopLeftIv.setOnClickListener(onClick);

		mTopRightTv = (TextView) findViewById(R.id.right_tv);
		mTopRightTv.setVisibility(View.VISIBLE);
		mTopRightTv.setText("确定");
		mTopRightTv.setOnClickListener(onClick);


		rl_empty_tip = (RelativeLayout) findViewById(R.id.rl_empty_tip);
		rl_empty_none = (RelativeLayout) findViewById(R.id.rl_empty_none);
		tv_empty_tip = (TextView) findViewById(R.id.tv_empty_tip);

		dataLv = (XListView) findViewById(R.id.data_xlv);
		
	}

	private void setViews() {
		dataAdapter = new ChooseLabelAdapter(ChooseLabelActivity.this, mData4Show);
		dataLv.setAdapter(dataAdapter);

		dataLv.setPullLoadEnable(false);
		dataLv.setPullRefreshEnable(true);
		dataLv.setXListViewListener(this);
		dataLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Position 0 is the list's header row and is ignored. Other positions map to index
				// position-1 in mData4Show.
				if (position < 1) return;

				// Tapping a row toggles its label in the shared map, with the label used as both
				// key and value.
				if (BWApplication.selectLabelHm.containsKey(mData4Show.get(position-1).getLabel())) {
					BWApplication.selectLabelHm.remove(Integer.valueOf(mData4Show.get(position-1).getLabel()));
				}else{
					BWApplication.selectLabelHm.put(mData4Show.get(position-1).getLabel() , mData4Show.get(position-1).getLabel());
				}
				// Redraws the rows after the map changes.
				dataAdapter.notifyDataSetChanged();
			}
		});
	}

	private void onLoad() {
		dataLv.stopRefresh();
		dataLv.stopLoadMore();
		dataLv.setRefreshTime(DateUtil.getCurrentDate());
	}

	@Override
	public void onRefresh() {
		
		new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * The task takes no arguments, because every load fetches the full label list.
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
			return restApi.LabelListGet();
		}

		@Override
		protected void onPostExecute(String result) {
			onLoad();
			LoadingDialog.getInstance(XHThis).stop();
			// Only the exact "Request Success" counts as success. Any other string is shown as a
			// toast and the current rows stay.
			if (result.equals("Request Success")) { // 获取成功
				List<LabelData> data = restApi.getLabelList();
				
				                                                         
				// Each successful load replaces the whole list, because there is no paging.
				mData4Show.clear();
				if (data != null && data.size() > 0) {
					mData4Show.addAll(data);
				}
				if (dataAdapter != null) {
					dataAdapter.notifyDataSetChanged();
				}

				// When the list is empty, rl_empty_tip is shown with its "no group info" text.
				// Otherwise that tip is hidden and rl_empty_none is made visible.
				if (mData4Show.size() == 0 ) {
					rl_empty_tip.setVisibility(View.VISIBLE);
					tv_empty_tip.setText("暂无分组信息");
				}else{
					rl_empty_tip.setVisibility(View.GONE);
					rl_empty_none.setVisibility(View.VISIBLE);
				}

			} else {
				Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();
			}

			super.onPostExecute(result);
		}
	}


}
