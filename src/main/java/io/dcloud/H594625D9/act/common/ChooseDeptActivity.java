/*
 * Two-level department picker: a left list of departments and a right list of the chosen
 * department's sub-departments, returned to the caller through setResult. Earlier choices arrive
 * as the extras selectDeptId and selectDeptChildId. DeptGetAsyncTask loads the departments in the
 * background, and onPostExecute restores the checks from those ids or defaults to the first
 * department. Both adapters share mData4Show and mDataChild4Show with the activity, so the
 * activity changes those lists in place and notifies the adapters. Confirm requires a
 * sub-department and returns all four id and name strings.
 */
package io.dcloud.H594625D9.act.common;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.dialog.LoadingDialog;
import io.dcloud.H594625D9.presenter.api.MasterApi;
import io.dcloud.H594625D9.presenter.data.DeptChildData;
import io.dcloud.H594625D9.presenter.data.DeptData;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.XhViewUtlis;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择科室 
 */
public class ChooseDeptActivity extends BaseActivity {

	private TextView mRightTv;
	ImageView mTopLeftIv;

	private ListView deptLv;
	private ListView deptChildLv;
	
	ChooseDeptAdapter deptAdapter;
	ChooseDeptChildAdapter childAdapter;
	/**
	 * Handed to the adapters by reference, so these lists must be changed in place (clear/addAll)
	 * and never reassigned.
	 */
	List<DeptData> mData4Show = new ArrayList<DeptData>();
	List<DeptChildData> mDataChild4Show = new ArrayList<DeptChildData>();
	
	/**
	 * Only the ids come in through the intent; the names are filled in from the loaded data or
	 * from clicks.
	 */
	private String selectDeptId;
	private String selectDeptName;
	private String selectDeptChildId;
	private String selectDeptChildName;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.act_common_dept);

		this.selectDeptId = getIntent().getStringExtra("selectDeptId");
		this.selectDeptChildId = getIntent().getStringExtra("selectDeptChildId");
		
		findViews();
		setViews();

		// The network call runs on the application's executor; onPreExecute and onPostExecute run
		// on the main thread.
		new DeptGetAsyncTask().executeOnExecutor(BWApplication.getInstance()
				.getExecutorService());

	}

	private void findViews() {
		{
			TextView tv = (TextView) this.findViewById(R.id.title_tv);
			tv.setText("科室");
			mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
			mTopLeftIv.setVisibility(View.VISIBLE);
			mTopLeftIv.setImageResource(R.drawable.topbar_back);
			mTopLeftIv.setOnClickListener(onClick);

			mRightTv = (TextView) this.findViewById(R.id.tv_confirm);
			mRightTv.setVisibility(View.VISIBLE);
			mRightTv.setText("确定");
			mRightTv.setOnClickListener(onClick);
			setConfirmBtn();
		}
		deptLv = (ListView) super.findViewById(R.id.dept_xlv);
		deptChildLv = (ListView) super.findViewById(R.id.dept_child_xlv);
	}

	/**
	 * The confirm button's enabled styling follows only whether a department id is set.
	 */
	private void setConfirmBtn() {
		XhViewUtlis.setBtn_Txt_Bg_Sate(XHThis , mRightTv,!TextUtils.isEmpty(selectDeptId));
	}

	private void setViews() {
		deptAdapter = new ChooseDeptAdapter(XHThis , mData4Show);
		deptLv.setAdapter(deptAdapter);
		// Choosing a department clears the sub-department choice and swaps the child list in
		// place, so an earlier child selection never carries over.
		deptLv.setOnItemClickListener( (a,v,position,id) -> {
			selectDeptId=mData4Show.get(position).getPkid();
			selectDeptName=mData4Show.get(position).getName();
			deptAdapter.setSelectItem(mData4Show.get(position).getPkid());
			
			selectDeptChildId="";
			selectDeptChildName="";
			mDataChild4Show.clear();
			if ( !ListUtils.isEmpty(mData4Show.get(position).getChildList())){
				mDataChild4Show.addAll(mData4Show.get(position).getChildList());				
			}
			childAdapter.notifyDataSetChanged();
			
		});
		childAdapter = new ChooseDeptChildAdapter(XHThis , mDataChild4Show);
		deptChildLv.setAdapter(childAdapter);
		deptChildLv.setOnItemClickListener( (a,v,position,id) -> {
			selectDeptChildId=mDataChild4Show.get(position).getPkid();
			selectDeptChildName=mDataChild4Show.get(position).getName();
			childAdapter.setSelectItem(mDataChild4Show.get(position).getPkid());
			setConfirmBtn();
		});
	}
	
	private class DeptGetAsyncTask extends AsyncTask<String, String, String> {
		MasterApi restApi = new MasterApi();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			LoadingDialog.getInstance(XHThis).start("加载中");
		}

		@Override
		protected String doInBackground(String... args) {
			return restApi.departmentGet();
		}

		@Override
		protected void onPostExecute(String result) {
			LoadingDialog.getInstance(XHThis).stop();
			// Success is recognised only by this exact string; any other result is shown as a
			// toast and the lists stay empty.
			if (result.equals("Request Success")) {
				List<DeptData> deptList = restApi.getDeptList();
				if (deptList != null && deptList.size() > 0) {
					mData4Show.addAll(deptList);
					// With no earlier choice, the first department is checked and its children are
					// listed, but no child is selected.
					if (TextUtils.isEmpty(selectDeptId) && TextUtils.isEmpty(selectDeptChildId) ) {
						mData4Show.get(0).isCheck = true;
						selectDeptId = mData4Show.get(0).getPkid(); 
						selectDeptName = mData4Show.get(0).getName(); 
						mDataChild4Show.clear();
						if (!ListUtils.isEmpty(mData4Show.get(0).getChildList())) mDataChild4Show.addAll(mData4Show.get(0).getChildList());
					} else {
						// Otherwise the department matching the incoming id is checked; if none
						// matches, nothing is checked and the child list stays empty.
						patient:
						for (DeptData de : mData4Show) {
							if (de.getPkid().equals(selectDeptId) && !TextUtils.isEmpty(selectDeptId)) {
								selectDeptName = de.getName(); 
								de.isCheck = true;
								mDataChild4Show.clear();
								if (!ListUtils.isEmpty(de.getChildList())) mDataChild4Show.addAll(de.getChildList());
								break patient;
							}
						}
					}
					deptAdapter.notifyDataSetChanged();
					deptLv.setSelection(0);

					// A child check is restored only when the incoming child id belongs to the
					// restored department's children.
					if ( !ListUtils.isEmpty(mDataChild4Show)) {
						child:
						for (DeptChildData de : mDataChild4Show) {
							if (de.getPkid().equals(selectDeptChildId) && !TextUtils.isEmpty(selectDeptChildId)) {
								de.isCheck = true;
								selectDeptChildName = de.getName();

								break child;
							}

						}						
					}
					deptAdapter.notifyDataSetChanged();
					childAdapter.notifyDataSetChanged();

				}
			} else {
				Toast.makeText(getApplicationContext(), result,
						Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}

	
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.left_iv) {
				finish();

			} else if (id == R.id.tv_confirm) {// 确定
				// Confirm is refused until a sub-department is chosen; choosing a department alone
				// is not enough.
				if (StringUtil.isEmpty(selectDeptChildId)) {
					Toast.makeText(getApplicationContext(), "请选择科室", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("selectDeptId", selectDeptId);
				bundle.putString("selectDeptName", selectDeptName);
				bundle.putString("selectDeptChildId", selectDeptChildId);
				bundle.putString("selectDeptChildName", selectDeptChildName);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			} 
		}
	};

	

}
