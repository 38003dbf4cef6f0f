/*
 * Lists the doctor's hospital branches, lets the user select one row to delete, or opens a screen
 * to add one. Three task types share mData4Show and mAdapter: HospitalDataGetAsyncTask reloads the
 * whole list, RequestAsyncTask posts a branch name returned from AddCaseHospitalAty and then
 * reloads, and DataGetAsyncTask deletes the selected branch by pkid and removes that row locally.
 * Selection lives in each HospitalData's isselect flag, which every reload clears. After a
 * successful load or delete, either rl_empty_none or rl_empty_tip is shown, depending on whether
 * rows remain.
 */
package io.dcloud.H594625D9.act.person;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.person.adapter.CaseHospitalAdapter;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.dialog.LoadingDialog;
import io.dcloud.H594625D9.presenter.api.DrScheduleApi;
import io.dcloud.H594625D9.presenter.data.HospitalData;
import io.dcloud.H594625D9.utils.ViewHub;

import java.util.ArrayList;
import java.util.List;

/**
 * 医院分院区列表
 */
public class CaseHospitalActivity extends BaseActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.act_case_hospital);
		findViews();
        setViews();

		// Initial load of the branch list on the shared application executor.
		new HospitalDataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(),
				new String[]{});
	}

	ImageView mTopLeftIv;
	TextView tvdel;
	TextView tvadd;
	ListView				data_xlv;
	TextView tv_addlables;
	RelativeLayout rl_empty_tip;
	TextView tv_empty_tip;
	RelativeLayout rl_empty_none;

	CaseHospitalAdapter		mAdapter;
	List<HospitalData> mData4Show = new ArrayList<HospitalData>();
	/**
	 * Index of the selected row in mData4Show, or -1 when none. delHos overwrites it from the row
	 * flags before using it.
	 */
	private int pos = -1;// 无默认

	View.OnClickListener onClick = (v) -> {
        if (v.getId() == R.id.left_iv) {
            finish();
		}
    };

	private void findViews() {
		// 标题栏
		((TextView) findViewById(R.id.title_tv)).setText("分院区列表");
		mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
		mTopLeftIv.setVisibility(View.VISIBLE);
		mTopLeftIv.setImageResource(R.drawable.topbar_back);
		mTopLeftIv.setOnClickListener(onClick);

		data_xlv = (ListView) findViewById(R.id.data_xlv);
		tvdel = (TextView) findViewById(R.id.tvdel);
		tvadd = (TextView) findViewById(R.id.tvadd);

		tv_addlables = (TextView) findViewById(R.id.tv_addlables);
		tv_empty_tip = (TextView) findViewById(R.id.tv_empty_tip);
		tv_empty_tip.setText("您暂时还没有分院区哦～");
		tv_addlables.setText("添加分院区");
		tv_addlables.setVisibility(View.VISIBLE);
		// This label and the tvadd button open the same add screen with request code 123.
		// onActivityResult only checks for RESULT_OK, not the code.
		tv_addlables.setOnClickListener(view -> {
            Intent intent = new Intent(this, AddCaseHospitalAty.class);
			startActivityForResult(intent, 123);
		});

		rl_empty_none = (RelativeLayout)findViewById(R.id.rl_empty_none);

		rl_empty_tip = (RelativeLayout) findViewById(R.id.rl_empty_tip);
		tvdel.setOnClickListener(this);
		tvadd.setOnClickListener(this);
	}

    private void setViews(){
        mAdapter = new CaseHospitalAdapter(XHThis, mData4Show);
        data_xlv.setAdapter(mAdapter);

        // Single selection: every row flag is cleared, then only the tapped row is set, so
        // getSelectHosp finds at most one flagged row. For example, tapping row 2 after row 0
        // leaves only row 2 flagged.
        data_xlv.setOnItemClickListener((adapterView, view, position, i) -> {
            pos = position;
            for (HospitalData bean : mData4Show) {
                bean.setIsselect(false);
            }
            mData4Show.get(position).setIsselect(true);
            mAdapter.notifyDataSetChanged();
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tvdel:
                delHos();
                break;
            case R.id.tvadd:
                Intent intent = new Intent(XHThis, AddCaseHospitalAty.class);
                startActivityForResult(intent, 123);
                break;
        }
    }

    private void delHos(){
		// pos is re-read from the row flags rather than the last click, so the data stays the
		// source of truth. The branch id travels to the task as a string.
		if ((pos = getSelectHosp()) == -1) {
			ViewHub.showToast(XHThis, "请选择要删除的分医院");
			return;
		}

		new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(),
				new String[]{"" + mData4Show.get(pos).getPkid()});

	}

	/**
	 * Linear scan for the first row whose isselect flag is set. Returns its index, or -1 for an
	 * empty list or when no row is flagged, as right after a reload.
	 */
	private int getSelectHosp() {
		int pos = -1;
		for (int i = 0; i < mData4Show.size(); i++) {
			if (mData4Show.get(i).isIsselect()) {
				pos = i;
				break;
			}
		}
		return pos;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The returned "name" extra is sent as the new branch name. A cancelled add leaves the
		// list untouched.
		if (resultCode == RESULT_OK) {
			String infoName = data.getStringExtra("name");

			new RequestAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(),
					new String[]{infoName});
		}
	}

	private class RequestAsyncTask extends AsyncTask<String, String, String> {

		DrScheduleApi restApi = new DrScheduleApi();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading dialog is shown for the add request and stopped first thing in
			// onPostExecute, whether the call succeeds or fails.
			LoadingDialog.getInstance(XHThis).start("加载中");
		}

		@Override
		protected String doInBackground(String... params) {
			return restApi.AddDrHospitalBranchPost(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			LoadingDialog.getInstance(XHThis).stop();
			if (result.equals("Request Success")) {
				// On success the whole list is fetched again instead of appending locally, so the
				// new branch appears as the server returns it and all selections reset.
				new HospitalDataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(),
						new String[]{});
			} else {
				Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}

	private class HospitalDataGetAsyncTask extends AsyncTask<String, String, String> {

		DrScheduleApi restApi = new DrScheduleApi();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Returns a status string; the parsed branches are read back through getHospitalList.
			return restApi.DrBranchHospitalGet();
		}

		@Override
		protected void onPostExecute(String result) {
			// A failed reload shows no message and leaves the current list and empty-state views
			// as they are.
			if (result.equals("Request Success")) {
				List<HospitalData> dataLst = restApi.getHospitalList();

				// mData4Show is cleared and refilled rather than replaced, since it is the list
				// that was handed to mAdapter.
				mData4Show.clear();
				if (dataLst.size() > 0) {
					mData4Show.addAll(dataLst);
				}

				// Clearing every flag means a delete after a reload needs a fresh tap before
				// delHos finds a selection.
				for (HospitalData bean : mData4Show) {
					bean.setIsselect(false);
				}
				mAdapter.notifyDataSetChanged();

				// Each view's visibility is set only when it differs, so exactly one of the two
				// ends up visible.
				if (mData4Show.size() > 0) {
					if (rl_empty_none.getVisibility() != View.VISIBLE) {
						rl_empty_none.setVisibility(View.VISIBLE);
					}
					if (rl_empty_tip.getVisibility() != View.GONE) {
						rl_empty_tip.setVisibility(View.GONE);
					}
				} else {
					if (rl_empty_tip.getVisibility() != View.VISIBLE) {
						rl_empty_tip.setVisibility(View.VISIBLE);
					}
					if (rl_empty_none.getVisibility() != View.GONE) {
						rl_empty_none.setVisibility(View.GONE);
					}
				}
			}
			super.onPostExecute(result);
		}
	}

	private class DataGetAsyncTask extends AsyncTask<String, String, String> {

		DrScheduleApi restApi = new DrScheduleApi();
		String tmpPkid = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			LoadingDialog.getInstance(XHThis).start("加载中");
		}

		@Override
		protected String doInBackground(String... params) {
			// The pkid is kept so onPostExecute removes the same row whose pkid was sent.
			tmpPkid = params[0];
			return restApi.DelDrHospitalBranchPost(tmpPkid);
		}

		@Override
		protected void onPostExecute(String result) {
			LoadingDialog.getInstance(XHThis).stop();
			if (result.equals("Request Success")) {
				for (int i = 0; i < mData4Show.size(); i++) {
					// The row is matched by pkid string, not by pos, so the removed row is the one
					// whose id was sent. Only the first match is removed; if nothing matches, the
					// list stays as it is.
					if (("" + mData4Show.get(i).getPkid()).equals(tmpPkid)) {
						mData4Show.remove(i);
						break;
					}
				}
				mAdapter.notifyDataSetChanged();

				ViewHub.showivToast("删除成功");

				// Removing the last row, say going from 1 row to 0, switches to the rl_empty_tip
				// view.
				if (mData4Show.size() > 0) {
					if (rl_empty_none.getVisibility() != View.VISIBLE) {
						rl_empty_none.setVisibility(View.VISIBLE);
					}
					if (rl_empty_tip.getVisibility() != View.GONE) {
						rl_empty_tip.setVisibility(View.GONE);
					}
				} else {
					if (rl_empty_tip.getVisibility() != View.VISIBLE) {
						rl_empty_tip.setVisibility(View.VISIBLE);
					}
					if (rl_empty_none.getVisibility() != View.GONE) {
						rl_empty_none.setVisibility(View.GONE);
					}
				}
			} else {
				// On a failed delete the result text is shown and the list is left unchanged.
				Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}
	
}
