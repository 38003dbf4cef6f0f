/*
 * Lists the patient groups in a pull-to-refresh list and routes the user to creating or editing a
 * group. DataGetAsyncTask fetches the list on every onResume and on every pull-down. This means
 * changes made in LabelAddActivity or LabelEditActivity show up when the user returns. An empty
 * result switches to an empty-state layout that has its own add button.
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
import io.dcloud.H594625D9.act.patient.adapter.LabelListAdapter;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.presenter.api.DoctorApi;
import io.dcloud.H594625D9.presenter.data.LabelData;
import io.dcloud.H594625D9.utils.DateUtil;
import io.dcloud.H594625D9.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class LabelListActivity extends BaseActivity implements XListView.IXListViewListener {
	ImageView mTopLeftIv;
	View view;
	XListView dataLv;
	TextView tv_confirm,tv_addlables;
	RelativeLayout rl_empty_tip;
	RelativeLayout rl_empty_none;
	TextView tv_empty_tip;

	List<LabelData> mData4Show = new ArrayList<LabelData>();

	LabelListAdapter dataAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.setContentView(R.layout.act_label_list);
		findViews();
	}

	private void findViews() {
		((TextView) findViewById(R.id.title_tv)).setText("分组管理");
	    mTopLeftIv = (ImageView) findViewById(R.id.left_iv);	
	    view=findViewById(R.id.view);
		mTopLeftIv.setVisibility(View.VISIBLE);
		mTopLeftIv.setImageResource(R.drawable.topbar_back);
		mTopLeftIv.setOnClickListener(onClick);
		
		tv_confirm=(TextView) findViewById(R.id.tv_confirm);
		tv_addlables=(TextView) findViewById(R.id.tv_addlables);
		rl_empty_tip = (RelativeLayout) findViewById(R.id.rl_empty_tip);
		rl_empty_none = (RelativeLayout) findViewById(R.id.rl_empty_none);
		tv_empty_tip = (TextView) findViewById(R.id.tv_empty_tip);
		dataLv = (XListView) findViewById(R.id.data_xlv);
		 tv_confirm.setOnClickListener(onClick);
		 tv_addlables.setOnClickListener(onClick);
		dataAdapter = new LabelListAdapter(this, mData4Show);
		dataLv.setAdapter(dataAdapter);
		// Only pull-to-refresh is enabled, which is why onLoadMore does nothing.
		dataLv.setPullLoadEnable(false);
		dataLv.setPullRefreshEnable(true);
		dataLv.setXListViewListener(this);
		dataLv.setOnItemClickListener((parent, mdview, position, id) -> {
			// Position 0 is not a data row, so it is ignored, and other positions map to
			// mData4Show at position - 1. For example, position 1 opens the first group.
			if (position < 1) return;
			Intent mIntent = new Intent(LabelListActivity.this, LabelEditActivity.class);
			// Only the group id is passed; the edit screen loads the details itself.
			mIntent.putExtra("labelId",mData4Show.get(position-1).getLabel());		
			startActivity(mIntent);
		});		
	}
	View.OnClickListener onClick = view -> {
		switch (view.getId()) {
			case R.id.left_iv:
				finish();
				break;
			case R.id.tv_confirm:
			// Both the bottom button and the empty-state button open the add screen.
			case R.id.tv_addlables:
				startActivity(new Intent(XHThis, LabelAddActivity.class));
				break;
		}
	};

	/**
	 * Ends both the refresh and load-more animations and stamps the refresh time. onPostExecute
	 * calls it first for every fetch, whether it succeeds or fails.
	 */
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

	@Override
	protected void onResume() {
		super.onResume();
		// onCreate does not load, so this fetch on each resume also produces the first display.
		new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());
	}

	private class DataGetAsyncTask extends AsyncTask<String, String, String> {
		DoctorApi restApi = new DoctorApi();
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			return restApi.LabelListGet();
		}

		@Override
		protected void onPostExecute(String result) {
			onLoad();
			if (result.equals("Request Success")) {
				List<LabelData> tList = restApi.getLabelList();
				mData4Show.clear();
				if (!ListUtils.isEmpty(tList)) {
					mData4Show.addAll(tList);
				}
				if (dataAdapter != null) {
					dataAdapter.notifyDataSetChanged();
				}

				// Empty list: show the empty tip and its add button, and hide rl_empty_none,
				// tv_confirm and view. A non-empty list does the reverse.
				if (mData4Show.size() == 0) {
					rl_empty_tip.setVisibility(View.VISIBLE);
					rl_empty_none.setVisibility(View.GONE);
					if (tv_addlables.getVisibility() != View.VISIBLE) {
						tv_addlables.setVisibility(View.VISIBLE);
					}
					tv_empty_tip.setText("您暂时还没有分组哦～");
					if (tv_confirm.getVisibility() != View.GONE) {

						tv_confirm.setVisibility(View.GONE);
					}
					view.setVisibility(View.GONE);
				} else {
					rl_empty_tip.setVisibility(View.GONE);
					rl_empty_none.setVisibility(View.VISIBLE);
					if (tv_confirm.getVisibility() != View.VISIBLE) {
						tv_confirm.setVisibility(View.VISIBLE);
					}
					view.setVisibility(View.VISIBLE);
				}
			} else {
				// On failure the previous rows stay in mData4Show and the result text is toasted.
				Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}
}
