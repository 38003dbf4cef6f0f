/*
 * Lists the doctor's group-sent notices from DrNoticeListGet in a pull-to-refresh list. Paging
 * uses two counters: pageTmpNum is the page being requested, and pageNum is the last page that
 * loaded successfully. Each load runs DataGetAsyncTask with a refresh type string; "0" replaces
 * the list, and "2" appends to it. onCreate and onRefresh both request page 1 with "0".
 * Pull-to-load is disabled when the list is set up.
 */
package io.dcloud.H594625D9.act.patient;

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
import io.dcloud.H594625D9.act.patient.adapter.GroupMsgListAdapter;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.presenter.api.DoctorApi;
import io.dcloud.H594625D9.presenter.data.NoticeData;
import io.dcloud.H594625D9.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupMsgListActivity extends BaseActivity implements XListView.IXListViewListener {
    ImageView mTopLeftIv;

    XListView dataLv;
    GroupMsgListAdapter dataAdapter;
    RelativeLayout rl_empty_none;
    RelativeLayout rl_empty_tip;
    TextView tv_empty_tip;
    List<NoticeData> mData4Show = new ArrayList<NoticeData>();
    /**
     * Committed from pageTmpNum only after a successful load, so a failed load-more asks for the
     * same page again. For example, with pageNum 1, onLoadMore requests page 2; if it fails,
     * pageNum stays 1 and the next attempt requests page 2 again.
     */
    int pageNum = 1;
    int pageTmpNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_notice_list);

        findViews();

        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "0");
    }

    private void findViews() {
        ((TextView) findViewById(R.id.title_tv)).setText("消息列表");
        mTopLeftIv = ((ImageView) findViewById(R.id.left_iv));
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);

        rl_empty_tip = ((RelativeLayout) findViewById(R.id.rl_empty_tip));
        rl_empty_none = ((RelativeLayout) findViewById(R.id.rl_empty_none));
        tv_empty_tip = ((TextView) findViewById(R.id.tv_empty_tip));

        dataLv = (XListView) findViewById(R.id.data_xlv);
        // The adapter is built over mData4Show, which onPostExecute clears or appends to in place.
        dataAdapter = new GroupMsgListAdapter(this, mData4Show);
        dataLv.setAdapter(dataAdapter);
        dataLv.setPullLoadEnable(false);
        dataLv.setPullRefreshEnable(true);
        dataLv.setXListViewListener(this);
    }

    /**
     * Called first in every onPostExecute, success or not, so the list's refresh and load
     * indicators always stop.
     */
    private void onLoad() {
        dataLv.stopRefresh();
        dataLv.stopLoadMore();
        dataLv.setRefreshTime(DateUtil.getCurrentDate());
    }

    private class DataGetAsyncTask extends AsyncTask<String, String, String> {
        int refreshType = 0;
        DoctorApi restApi = new DoctorApi();

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Types 0 and 1 clear the shown list before adding the new page; type 2 appends to it.
            refreshType = Integer.parseInt(params[0]);
            // The page is read from the field when the task runs, not when it is created.
            return restApi.DrNoticeListGet(pageTmpNum);
        }

        @Override
        protected void onPostExecute(String result) {
            onLoad();
            if (result.equals("Request Success")) {
                List<NoticeData> listTmp = restApi.getNoticeList();
                pageNum = pageTmpNum;
                if (refreshType == 0 || refreshType == 1) {
                    mData4Show.clear();
                }
                if (listTmp != null && listTmp.size() > 0) {
                    mData4Show.addAll(listTmp);
                }
                if (dataAdapter != null) {
                    dataAdapter.notifyDataSetChanged();
                }

                // An empty result after a refresh shows the empty-state tip. Otherwise the tip is
                // hidden and rl_empty_none is made visible.
                if (mData4Show.size() == 0) {
                    rl_empty_tip.setVisibility(View.VISIBLE);
                    tv_empty_tip.setText("您暂时还没有群发消息哦～");
                } else {
                    rl_empty_tip.setVisibility(View.GONE);
                    rl_empty_none.setVisibility(View.VISIBLE);
                }
            } else {
                Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_iv:
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onRefresh() {
        // A refresh restarts from page 1 and replaces the list, whatever page was shown before.
        pageTmpNum = 1;
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "0");
    }

    @Override
    public void onLoadMore() {
        // Requests the page after the last one that loaded. pageNum changes only when that request
        // succeeds.
        pageTmpNum = pageNum + 1;
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "2");
    }
}
