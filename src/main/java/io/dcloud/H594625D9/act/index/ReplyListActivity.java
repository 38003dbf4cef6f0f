/*
 * Lists patient evaluations with pull-to-refresh and shows a full-screen reward popup for a chosen
 * evaluation. List loading follows a page-request cycle: onCreate, onRefresh and onLoadMore set
 * pageTmpNum and start a DataGetAsyncTask through DoctorApi. That task refills mData4Show, the
 * same list instance ReplyListAdapter reads. When the adapter's reward views are tapped they call
 * showRewardDlg. It fetches the reward detail in a DataRewardGetAsyncTask, then
 * showRewardPopWindow displays it.
 */
package io.dcloud.H594625D9.act.index;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lib.common.xlistview.XListView;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.dialog.LoadingDialog;
import io.dcloud.H594625D9.presenter.api.DoctorApi;
import io.dcloud.H594625D9.presenter.data.EvaluateData;
import io.dcloud.H594625D9.presenter.data.RewardData;
import io.dcloud.H594625D9.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class ReplyListActivity extends BaseActivity implements XListView.IXListViewListener {
    private XListView dataLv;
	ImageView mTopLeftIv;
	private RelativeLayout rl_empty_tip,rl_empty_none;
	private TextView tv_empty_tip;
    
    ReplyListAdapter dataAdapter;
    List<EvaluateData> mData4Show = new ArrayList<EvaluateData>();
    /**
     * pageNum holds the last page loaded successfully, and pageTmpNum holds the page being
     * requested. pageTmpNum is copied into pageNum only after a successful response.
     */
    private int pageNum = 1;	//当前页码， 第一页
    private int pageTmpNum = 1;

	View.OnClickListener onClick = (v) -> {
		if(v.getId()==R.id.left_iv)
			finish();
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.act_index_replys);
		findViews();

		// The first load uses pageTmpNum's initial value of 1.
		new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "0");
	}

	private void findViews() {
		TextView txt_title = (TextView) findViewById(R.id.title_tv);
		txt_title.setText("患者评价");

		mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
		mTopLeftIv.setVisibility(View.VISIBLE);
		mTopLeftIv.setImageResource(R.drawable.topbar_back);
		mTopLeftIv.setOnClickListener(onClick);
		
		rl_empty_tip=(RelativeLayout) findViewById(R.id.rl_empty_tip);
		rl_empty_none=(RelativeLayout) findViewById(R.id.rl_empty_none);
		tv_empty_tip=(TextView) findViewById(R.id.tv_empty_tip);
		
		dataLv = (XListView)findViewById(R.id.data_xlv);
		// The adapter keeps this same list object, so rows added or cleared in onPostExecute
		// appear once notifyDataSetChanged runs.
		dataAdapter = new ReplyListAdapter(this, mData4Show);
		dataLv.setAdapter(dataAdapter);
		dataLv.setPullLoadEnable(false);
		dataLv.setPullRefreshEnable(true);
		dataLv.setXListViewListener(this);
	}

	private void onLoad() {
	    dataLv.stopRefresh();
	    dataLv.stopLoadMore();
	    dataLv.setRefreshTime(DateUtil.getCurrentDate());
	}

	@Override
	public void onRefresh() {
		pageTmpNum = 1;
		new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "0");
	}

	@Override
	public void onLoadMore() {
		// Requests the page after the last committed one, for example page 4 when pageNum is 3.
		pageTmpNum = pageNum + 1;
		new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "2");
	}
	
	/**
	 * ReplyListAdapter calls this with the row's evaluation id when its reward text or icon is
	 * tapped.
	 */
	public void showRewardDlg(String evaluateId) {
		new DataRewardGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), evaluateId);
	}

    /**
     * The window is created focusable and fills the screen, so it takes all touches until
     * dismissed. A tap on its root view or on OK closes it, and the dismiss listener restores the
     * background alpha lowered just before showing.
     */
    private void showRewardPopWindow(RewardData rewardData) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View popview = inflater.inflate(R.layout.pop_reply_reward, null);
		PopupWindow popWnd = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		
		TextView tv_content = (TextView) popview.findViewById(R.id.tv_content);
		TextView tv_points = (TextView) popview.findViewById(R.id.tv_points);
		TextView tv_ok = (TextView) popview.findViewById(R.id.tv_ok);

		// Both texts use the same point value; for example, 30 puts "30" in tv_points and inserts
		// 30 into the message.
		tv_points.setText(String.valueOf(rewardData.getPoint()));
		tv_content.setText("恭喜您，收到"+ rewardData.getPoint() + "时长");

		popview.setOnClickListener(v ->{
            popWnd.dismiss();
        });
		tv_ok.setOnClickListener(v -> {
			if (popWnd.isShowing()) {
				popWnd.dismiss();
			}
		});

        popWnd.setOutsideTouchable(true);
        
		try {
			// Measuring with zero specs means no size constraint. Any exception here is only
			// printed, and the popup is still shown.
			popview.measure(0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		backgroundAlpha(0.7f);
		popWnd.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.BOTTOM, 0, 0);// 显示在父控件底部
		popWnd.setOnDismissListener(() -> {
            backgroundAlpha(1f);
        });
    }

	/**
	 * The loading dialog starts in onPreExecute and stops first in onPostExecute, both on the main
	 * thread, so it is stopped for success and failure alike. params[0] carries the evaluation id
	 * from showRewardDlg.
	 */
	private class DataRewardGetAsyncTask extends AsyncTask<String, String, String> {
		DoctorApi restApi = new DoctorApi();
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			LoadingDialog.getInstance(XHThis).start("加载中");
		}

		@Override
		protected String doInBackground(String... params) {
			String evaluateId = params[0];
			return restApi.admirationDetailGet(evaluateId);
		}

		@Override
		protected void onPostExecute(String result) {
			LoadingDialog.getInstance(XHThis).stop();
			
			if(result.equals("Request Success")){
				// The reward is read from the same DoctorApi instance that made the request, so
				// this must follow admirationDetailGet on that object.
				RewardData rewardData = restApi.getRewardData();
				showRewardPopWindow(rewardData);
			}else{
				Toast.makeText(BWApplication.getInstance(), result, Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}

	private class DataGetAsyncTask extends AsyncTask<String, String, String> {
		DoctorApi restApi = new DoctorApi();
		
		/**
		 * Nothing in this task assigns refreshType from params, so it stays 0. Every successful
		 * load therefore clears mData4Show before adding the page, including one started with "2".
		 */
		int refreshType = 0;  // 0、1-重新加载 2-上滑加载更多
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			return restApi.evaluatesGet(pageTmpNum);
		}

		@Override
		protected void onPostExecute(String result) {
			onLoad();
			
			if(result.equals("Request Success")){
				List<EvaluateData> listData = restApi.getEvaluateList();
				// pageNum is committed only here, so after a failed request pageNum still points
				// at the last good page.
				pageNum = pageTmpNum;
				
				if(refreshType==0 || refreshType==1) {
					mData4Show.clear();
				}
				if(listData!=null && listData.size()>0) {
					mData4Show.addAll(listData);
				}
				if(dataAdapter!=null){
					dataAdapter.notifyDataSetChanged();
				}
				
		    	// With no rows, the tip shows "no evaluations"; otherwise the tip is hidden and
		    	// rl_empty_none is made visible.
		    	if (mData4Show.size() == 0) {
		    		rl_empty_tip.setVisibility(View.VISIBLE);
		    		tv_empty_tip.setText("暂无评价信息");
				} else {
					rl_empty_tip.setVisibility(View.GONE);
					rl_empty_none.setVisibility(View.VISIBLE);
				}
			}else{
				Toast.makeText(BWApplication.getInstance(), result, Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}
}
