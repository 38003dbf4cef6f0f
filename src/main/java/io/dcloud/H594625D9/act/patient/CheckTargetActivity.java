/*
 * Loads the indicators for one check type from the intent and lets the user tick them in a
 * pull-to-refresh list. DataGetAsyncTask runs on creation and on each pull refresh. It replaces
 * mData4Show and pre-ticks every item whose chk_demo_id is a key of CheckTrendActivity.selectHm.
 * Taps flip an item's select flag. Confirm rebuilds the shared BWApplication.chkTypeList from the
 * ticked items and finishes with RESULT_OK. The adapter reads mData4Show directly, so each change
 * to it is followed by notifyDataSetChanged.
 */
package io.dcloud.H594625D9.act.patient;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.lib.common.xlistview.XListView;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.patient.adapter.CheckTargetAdapter;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.presenter.api.PatientApi;
import io.dcloud.H594625D9.presenter.data.ChkTypeItem;
import io.dcloud.H594625D9.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查趋势-指标筛选
 */
public class CheckTargetActivity extends BaseActivity implements XListView.IXListViewListener {
    View mTopLeftIv;
    /**
     * rl_empty_tip carries the no-data message. rl_empty_none is only ever made visible here, once
     * data arrives, and is never hidden again.
     */
    View rl_empty_none,rl_empty_tip;
    TextView tv_empty_tip;
    XListView dataLv;
    CheckTargetAdapter dataAdapter;
    /**
     * Read once from the intent. Both the first load and every refresh request indicators for this
     * same type.
     */
    String chk_type_id;
    /**
     * Each item's isSelect flag holds the on-screen choice until confirm copies the selected items
     * out.
     */
    List<ChkTypeItem> mData4Show = new ArrayList<>();

    /**
     * The back icon and the confirm button share this listener and are told apart by view id.
     */
    View.OnClickListener onClick = v -> {
        int id = v.getId();
        if (id == R.id.left_iv) {
            finish();
        } else if (id == R.id.tv_confirm) {
            // The result travels through BWApplication.chkTypeList, not the intent, and the bundle
            // attached is empty. The list is cleared first so deselected items drop out.
            BWApplication.chkTypeList.clear();
            for (int i=0;i<mData4Show.size();i++){
                if (mData4Show.get(i).isSelect) BWApplication.chkTypeList.add(mData4Show.get(i));
            }
            Intent mIntent = new Intent();
            Bundle mBundle = new Bundle();
            mIntent.putExtras(mBundle);
            setResult(RESULT_OK,mIntent);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_ck_tr);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        chk_type_id=getIntent().getStringExtra("chk_type_id");
        findViews();
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());
    }
    private void findViews() {
        ((TextView) findViewById(R.id.title_tv)).setText("筛选");
        mTopLeftIv = findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setOnClickListener(onClick);

        rl_empty_tip = findViewById(R.id.rl_empty_tip);
        rl_empty_none = findViewById(R.id.rl_empty_none);
        tv_empty_tip = (TextView) findViewById(R.id.tv_empty_tip);
        dataLv = (XListView) findViewById(R.id.data_xlv);
        findViewById(R.id.tv_confirm).setOnClickListener(onClick);

        // The adapter holds this same list instance, so the task must clear and refill mData4Show
        // rather than assign a new list, or the screen would stop updating.
        dataAdapter = new CheckTargetAdapter(this, mData4Show);
        dataLv.setAdapter(dataAdapter);
        // Only pull-to-refresh is enabled, so onLoadMore does nothing.
        dataLv.setPullLoadEnable(false);
        dataLv.setPullRefreshEnable(true);
        dataLv.setXListViewListener(this);
        dataLv.setOnItemClickListener((parent, view, pos, id) -> {
            // List positions count one leading row before the data, so pos-1 indexes mData4Show.
            if (pos < 1) return;
            mData4Show.get(pos-1).setSelect(!mData4Show.get(pos-1).isSelect());
            dataAdapter.notifyDataSetChanged();
        });
    }
    /**
     * Ends both the refresh and load-more indicators and stamps the current date as the last
     * refresh time shown by the list header.
     */
    private void onLoad() {
        this.dataLv.stopRefresh();
        this.dataLv.stopLoadMore();
        this.dataLv.setRefreshTime(DateUtil.getCurrentDate());
    }
    public void onRefresh() {
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());
    }
    public void onLoadMore() {
    }

    private class DataGetAsyncTask extends AsyncTask<String, String, String> {
        PatientApi restApi = new PatientApi();

        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs off the main thread. The parsed list stays inside this task's own PatientApi until
         * onPostExecute reads it, so each task needs a fresh instance.
         */
        protected String doInBackground(String... params) {
            return this.restApi.chkDemoItemsGet(chk_type_id);
        }

        protected void onPostExecute(String result) {
            // Stopped first so the refresh indicator also ends on failure.
            onLoad();
            if (result.equals("Request Success")) {
                List<ChkTypeItem> dataList = this.restApi.getChkDemoList();
                // Cleared only on success. A failed refresh keeps the previous items on screen and
                // only shows the toast.
                mData4Show.clear();
                if (dataList != null && dataList.size() > 0) {
                    mData4Show.addAll(dataList);
                    for (int i=0;i<mData4Show.size();i++){
                        // Selection is rebuilt from the CheckTrendActivity.selectHm keys, so a
                        // pull refresh drops toggles not yet confirmed.
                        mData4Show.get(i).setSelect(CheckTrendActivity.
                                selectHm.containsKey(mData4Show.get(i).getChk_demo_id()));
                    }
                }
                if (dataAdapter != null) dataAdapter.notifyDataSetChanged();
                // For example, a successful response with a null or empty list leaves mData4Show
                // at size 0 and shows the empty tip with its text.
                if (mData4Show.size()==0){
                    rl_empty_tip.setVisibility(View.VISIBLE);
                    tv_empty_tip.setText("暂无指标信息");
                }else {
                    rl_empty_tip.setVisibility(View.GONE);
                    rl_empty_none.setVisibility(View.VISIBLE);
                }
            } else Toast.makeText(BWApplication.getInstance(), result, Toast.LENGTH_SHORT).show();
            super.onPostExecute(result);
        }
    }
}
