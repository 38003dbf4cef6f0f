/*
 * Shows a paged list of notices with pull-to-refresh and opens NoticeDetailActivity for a tapped
 * row. onCreate, onRefresh and onLoadMore each start a DataGetAsyncTask, which fetches one page
 * through MessageApi on the application's executor. Back on the main thread, the task merges that
 * page into mData4Show, which the adapter also reads. pageNum and pageTmpNum are shared by the
 * activity and its tasks and decide which page is asked for next.
 */
package io.dcloud.H594625D9.act.index;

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
import io.dcloud.H594625D9.act.index.adapter.NoticeListAdapter;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.presenter.api.MessageApi;
import io.dcloud.H594625D9.presenter.data.NoticeData;
import io.dcloud.H594625D9.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class NoticeListActivity extends BaseActivity implements XListView.IXListViewListener {
    private XListView dataLv;
	ImageView mTopLeftIv;
	private RelativeLayout rl_empty_tip,rl_empty_none;
	private TextView tv_empty_tip;
    
    NoticeListAdapter dataAdapter;
    List<NoticeData> mData4Show = new ArrayList<NoticeData>();
    /**
     * pageNum is the last page that loaded successfully, and pageTmpNum is the page being
     * requested. onPostExecute copies pageTmpNum into pageNum only on success, so after a failed
     * load-more the next attempt asks for the same page again.
     */
    private int pageNum = 1;	//当前页码， 第一页
    private int pageTmpNum = 1;

	View.OnClickListener onClick = (v) -> {
		if(v.getId()==R.id.left_iv){
            finish();
        }
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.setContentView(R.layout.act_label_list);
		findViews();
		setViews();
		// pageTmpNum already starts at 1, so this first load asks for page 1 with type "0", which
		// replaces the list.
		new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "0");
	}

	private void findViews() {
		TextView txt_title = (TextView) findViewById(R.id.title_tv);
		txt_title.setText("消息列表");

		mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
		mTopLeftIv.setVisibility(View.VISIBLE);
		mTopLeftIv.setImageResource(R.drawable.topbar_back);
		mTopLeftIv.setOnClickListener(onClick);
		
		rl_empty_tip=(RelativeLayout) findViewById(R.id.rl_empty_tip);
		rl_empty_none=(RelativeLayout) findViewById(R.id.rl_empty_none);
		tv_empty_tip=(TextView) findViewById(R.id.tv_empty_tip);
		
		dataLv = (XListView)findViewById(R.id.data_xlv);
	}

	private void setViews() {
		dataAdapter = new NoticeListAdapter(XHThis, mData4Show);
		dataLv.setAdapter(dataAdapter);
		dataLv.setPullLoadEnable(false);
		dataLv.setPullRefreshEnable(true);
		dataLv.setXListViewListener(this);
		
		dataLv.setOnItemClickListener((parent, view, position, id) -> {
			// List positions run one ahead of mData4Show and position 0 is ignored; for example,
			// tapping position 3 opens the item at mData4Show.get(2).
			if (position < 1) return;
			Intent it = new Intent(XHThis, NoticeDetailActivity.class);
			it.putExtra("itemId", mData4Show.get(position-1).getPkid());
			startActivity(it);
		});
	}

	/**
	 * Runs at the start of every result, success or failure, so neither pull indicator stays
	 * spinning.
	 */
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
		// Asks for the page after the last committed one, for example page 3 when pageNum is 2;
		// type "2" makes the result append instead of replace.
		pageTmpNum = pageNum + 1;
		new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "2");
	}

	class DataGetAsyncTask extends AsyncTask<String, String, String> {
		MessageApi restApi = new MessageApi();
		
		int refreshType = 0;  // 0、1-重新加载 2-上滑加载更多
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// The type comes from the string passed to executeOnExecutor, and onPostExecute reads
			// it to choose between replacing and appending.
			refreshType = Integer.parseInt(params[0]);

			return restApi.NoticeListGet(pageTmpNum);
		}

		@Override
		protected void onPostExecute(String result) {
			onLoad();
			
			// Only this exact string counts as success. Any other result is shown as a toast, and
			// the list and pageNum stay unchanged.
			if(result.equals("Request Success")){
				List<NoticeData> listData = restApi.getNoticeList();
				pageNum = pageTmpNum;
				
				// Types 0 and 1 clear the old rows first; type 2 keeps them and adds the new page
				// after them.
				if(refreshType==0 || refreshType==1) {
					mData4Show.clear();
				}
				if(listData!=null && listData.size()>0) {
					mData4Show.addAll(listData);
				}
				
				if(dataAdapter!=null){
					dataAdapter.notifyDataSetChanged();
				}
				
		    	// The empty tip depends on the merged list, not on this page alone, so an empty
		    	// further page keeps the existing rows on screen.
		    	if (mData4Show.size() == 0) {
		    		rl_empty_tip.setVisibility(View.VISIBLE);
		    		tv_empty_tip.setText("暂无消息");
				} else {
					rl_empty_tip.setVisibility(View.GONE);
					rl_empty_none.setVisibility(View.VISIBLE);
				}
			}else{
				Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}
}
