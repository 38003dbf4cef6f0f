/*
 * Lets the user choose which groups (labels) a patient belongs to and saves that choice.
 * DataGetAsyncTask loads all labels through DoctorApi and preselects those whose names appear in
 * the comma-separated labelName passed in. Item taps toggle selection on the shared mData4Show
 * objects. The confirm button gathers the selected labels into a JSON body, and DataPostAsyncTask
 * sends it through PatientApi. On success, the joined names go back to the caller as the
 * "labelName" result and the screen closes.
 */
package io.dcloud.H594625D9.act.patient;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lib.common.xlistview.XListView;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.patient.adapter.PatientGroupAdapter;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.presenter.api.DoctorApi;
import io.dcloud.H594625D9.presenter.api.PatientApi;
import io.dcloud.H594625D9.presenter.data.LabelData;
import io.dcloud.H594625D9.utils.DateUtil;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择标签列表界面
 */
public class PatientGroupActivity extends BaseActivity implements XListView.IXListViewListener {
	
	/**************  变量  ************/
	PatientGroupAdapter dataAdapter;
	XListView dataLv;
	View rl_empty_tip;
	View rl_empty_none;
	TextView tv_empty_tip;
	List<LabelData> mData4Show = new ArrayList<LabelData>();
	private String userId; // 病人Id
	private View view_bottom;
	/**
	 * Holds comma-joined label names: first the intent's value, then the confirm button overwrites
	 * it before saving.
	 */
	private String labelName = ""; // 标签名称
	View.OnClickListener onClick =new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int viewId = view.getId();
			if (viewId == R.id.left_iv) {
				finish();
			} else if (viewId == R.id.tv_confirm) {
				// Body for SaveLabelPost: "mid" carries the patient id and "label" is an array of
				// getLabel() values of the selected rows.
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("mid",userId);
					JSONArray array = new JSONArray();
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < mData4Show.size(); i++) {
						if (mData4Show.get(i).isSelect()) {
							array.put(mData4Show.get(i).getLabel());
							// A comma goes only between names, so selecting A and then B gives
							// "A,B", the same format the preselection check matches against.
							if (sb.length() > 0) {
								sb.append(",");
							}
							sb.append(mData4Show.get(i).getName());
						}
					}

					// labelName changes here, before the save runs. If the post fails it keeps the
					// new selection, and a refresh would preselect from it.
					labelName = sb.toString();
					jsonObject.put("label", array);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The JSON text is the task's single parameter, read back in doInBackground as
				// thisView[0].
				new DataPostAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(),jsonObject.toString());
			}
		}
	};
	ImageView mTopLeftIv;
	TextView mTopRightIv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.act_patient_group);
		
		userId = getIntent().getStringExtra("userId");
		// Decides which labels start out selected when the list loads.
		labelName = getIntent().getStringExtra("labelName");
		view_bottom = findViewById(R.id.view_bottom);
		
		findViews();

		new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());
	}
	
	// 初始化组件
	private void findViews() {
		TextView titleTv = findViewById(R.id.title_tv);
		titleTv.setText("分组列表");
		mTopLeftIv = findViewById(R.id.left_iv);
		mTopLeftIv.setVisibility(View.VISIBLE);
		mTopLeftIv.setImageResource(R.drawable.topbar_back);
		mTopLeftIv.setOnClickListener(onClick);
		mTopRightIv = findViewById(R.id.tv_confirm);
		mTopRightIv.setVisibility(View.VISIBLE);
		mTopRightIv.setOnClickListener(onClick);
		
		// 空白列表提示
		rl_empty_tip = findViewById(R.id.rl_empty_tip);
		rl_empty_none = findViewById(R.id.rl_empty_none);
		tv_empty_tip = findViewById(R.id.tv_empty_tip);

		// 列表
		dataLv = findViewById(R.id.data_xlv);
		dataAdapter = new PatientGroupAdapter(this, mData4Show);
		dataLv.setAdapter(dataAdapter);
		dataLv.setPullLoadEnable(false);
		dataLv.setPullRefreshEnable(true);
		dataLv.setXListViewListener(this);
		dataLv.setOnItemClickListener((parent, view, position, id) -> {
			// Positions are one ahead of list indexes. The selection flag lives on the LabelData
			// object, and the adapter redraw shows the change.
			mData4Show.get(position - 1).setSelect(!mData4Show.get(position - 1).isSelect());
			dataAdapter.notifyDataSetChanged();
		});
	}
	
	
	// 结束刷新状态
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
	
	// 获取数据异步类
	private class DataGetAsyncTask extends
			AsyncTask<String, String, String> {
		DoctorApi restApi = new DoctorApi();
		protected void onPreExecute() {
			super.onPreExecute();
		}
		protected String doInBackground(String... thisView) {
			return restApi.LabelListGet();
		}
		protected void onPostExecute(String result) {
			onLoad();
			if(result.equals("Request Success")){
				List<LabelData> mTmp4Show = restApi.getLabelList();
				mData4Show.clear();
				// Selection is only rebuilt from labelName when the reply has labels.
				if(!ListUtils.isEmpty(mTmp4Show)){
					mData4Show.addAll(mTmp4Show);
					
					// 设置选择标签
					for (int i = 0; i < mData4Show.size(); i++) {
						// A name counts as selected if it equals one of the comma-separated
						// entries. With "A,B", both "A" and "B" are
						// selected.
						if (!(StringUtil.isEmpty(labelName)) &&
								("," + labelName + ",").contains("," + mData4Show.get(i).getName() + ",")) {
							mData4Show.get(i).setSelect(true);
						}
					}
				}
				
				if(dataAdapter != null){
					dataAdapter.notifyDataSetChanged();
				}
				if(ListUtils.isEmpty(mData4Show)){
					rl_empty_tip.setVisibility(View.VISIBLE);
					tv_empty_tip.setText("您暂时还没有设置分组哦～");
					// The bottom bar, which holds the confirm flow's area, is shown only when
					// there are labels to choose from.
					view_bottom.setVisibility(View.GONE);
				} else {
					rl_empty_tip.setVisibility(View.GONE);
					rl_empty_none.setVisibility(View.VISIBLE);
					view_bottom.setVisibility(View.VISIBLE);
				}
			} else {
				// Uses the application context for the toast instead of the activity.
				Toast toast = Toast.makeText(BWApplication.getInstance(), result, Toast.LENGTH_SHORT);
				toast.show();
			}
			super.onPostExecute(result);
		}
	}
	
	// 提交数据异步类
	private class DataPostAsyncTask extends
			AsyncTask<String, String, String> {
		PatientApi restApi = new PatientApi();

		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected String doInBackground(String... thisView) {
			return restApi.SaveLabelPost(thisView[0]);
		}

		protected void onPostExecute(String result) {
			// onLoad also runs after saving, so a pull-to-refresh header still in progress is
			// stopped.
			onLoad();
			if (result.equals("Request Success")) {
				Intent data = new Intent();
				// On success the caller receives RESULT_OK with the new names. On failure no
				// result is set and the screen stays open with a toast.
				data.putExtra("labelName", labelName);
				setResult(Activity.RESULT_OK, data);
				ViewHub.showivToast("保存成功");
				finish();
			} else {
				Toast toast = Toast.makeText(BWApplication.getInstance(),
						result, Toast.LENGTH_SHORT);
				toast.show();
			}
			super.onPostExecute(result);
		}
	}
}
