/*
 * Shows a paged, pull-to-refresh list of HeartData records, plus three counters from a separate
 * summary call. onCreate starts both tasks. The list task takes its page from pageTmpNum when it
 * is constructed; on success it commits that page to pageNum, clears or appends depending on a
 * refresh-type argument, toggles the empty views, and allows pull-up loading only while restApi
 * reports a next page. onRefresh requests page 1 and replaces the list, while onLoadMore requests
 * the page after the last loaded one and appends.
 */
package io.dcloud.H594625D9.act.person;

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
import io.dcloud.H594625D9.act.person.adapter.HeartAdapter;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.dialog.LoadingDialog;
import io.dcloud.H594625D9.presenter.api.DoctorApi;
import io.dcloud.H594625D9.presenter.data.HeartData;
import io.dcloud.H594625D9.utils.DateUtil;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 患者心意
 */
public class HeartActivity extends BaseActivity implements XListView.IXListViewListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_mine_heart);
        findViews();

        // pageTmpNum must be set before the task is constructed, because DataGetAsyncTask copies
        // it into page in its field initializer.
        pageTmpNum = 1;
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(),
                new String[]{"0"});
        new DataNumInfoGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(),
                new String[]{});
    }

    ImageView				mTopLeftIv;
    XListView dataLv;
    RelativeLayout rl_empty_tip;
    TextView tv_empty_tip;
    RelativeLayout rl_empty_none;
    TextView tv_num_1;
    TextView tv_num_2;
    TextView tv_num_3;

    List<HeartData> mData4Show = new ArrayList<HeartData>();
    HeartAdapter dataAdapter;

    /**
     * pageNum is the last page loaded successfully; pageTmpNum is the page the next list task will
     * request.
     */
    private int pageNum = 1;
    private int pageTmpNum = 1;
    /**
     * Passed unchanged to heartsGet on every request; nothing here changes it from -1.
     */
    int itemType = -1;

    View.OnClickListener onClick = (v) -> {
        if (v.getId() == R.id.left_iv) {
            finish();
        }
    };

    private void findViews() {
        // 标题栏
        ((TextView) findViewById(R.id.title_tv)).setText("患者心意");
        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);

        tv_num_1 = (TextView)findViewById(R.id.tv_num_1);
        tv_num_2 = (TextView)findViewById(R.id.tv_num_2);
        tv_num_3 = (TextView)findViewById(R.id.tv_num_3);

        dataLv = (XListView)findViewById(R.id.data_xlv);
        rl_empty_tip = (RelativeLayout)findViewById(R.id.rl_empty_tip);
        rl_empty_none = (RelativeLayout)findViewById(R.id.rl_empty_none);
        tv_empty_tip = (TextView)findViewById(R.id.tv_empty_tip);

        dataAdapter = new HeartAdapter(this, mData4Show);
        dataLv.setAdapter(dataAdapter);
        // Pull-up loading stays off until a successful response reports a next page.
        dataLv.setPullLoadEnable(false);
        dataLv.setPullRefreshEnable(true);
        dataLv.setXListViewListener(this);
    }

    /**
     * Ends both the pull-down and pull-up animations, whichever one started the request, and
     * stamps the refresh time. It runs after failures too.
     */
    private void onLoad() {
        dataLv.stopRefresh();
        dataLv.stopLoadMore();
        dataLv.setRefreshTime(DateUtil.getCurrentDate());
    }

    @Override
    public void onRefresh() {
        // Type "0" with page 1 replaces whatever is shown with the first page.
        pageTmpNum = 1;
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(),
                new String[]{"0"});
    }

    @Override
    public void onLoadMore() {
        // For example, with pages 1 and 2 loaded, pageNum is 2 and this requests page 3. If that
        // request fails, pageNum stays 2, so the next pull asks for page 3 again.
        pageTmpNum = pageNum + 1;
        // Type "2" appends, because onPostExecute clears the list only for types 0 and 1.
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(),
                new String[]{"2"});
    }

    private class DataNumInfoGetAsyncTask extends AsyncTask<String, String, String> {

        DoctorApi userApi = new DoctorApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.getInstance(XHThis).start("加载中");
        }

        @Override
        protected String doInBackground(String... params) {
            return userApi.xinyiNumGet();
        }

        @Override
        protected void onPostExecute(String result) {
            LoadingDialog.getInstance(XHThis).stop();
            if (result.equals("Request Success")) {
                String dataStr = userApi.getDataContent();
                if(!StringUtil.isEmpty(dataStr)){
                    try {
                        JSONObject dataObj = new JSONObject(dataStr);
                        // optInt gives 0 for a missing or non-numeric key, so absent counters show
                        // as 0. A body that is not valid JSON is caught and leaves the three
                        // labels unchanged.
                        int mind_count = dataObj.optInt("mind_count");
                        int flower_count = dataObj.optInt("flower_count");
                        int pennant_count = dataObj.optInt("pennant_count");

                        tv_num_1.setText(String.valueOf(mind_count));
                        tv_num_2.setText(String.valueOf(flower_count));
                        tv_num_3.setText(String.valueOf(pennant_count));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            super.onPostExecute(result);
        }
    }

    private class DataGetAsyncTask extends AsyncTask<String, String, String> {

        DoctorApi restApi = new DoctorApi();
        int refreshType = 0;
        /**
         * Evaluated when the task is created on the UI thread, so later writes to pageTmpNum do
         * not change this task's page.
         */
        int page = pageTmpNum;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.getInstance(XHThis).start("加载中");
        }

        @Override
        protected String doInBackground(String... params) {
            // refreshType is read on the worker thread but only used in onPostExecute, after
            // doInBackground has finished.
            refreshType = Integer.parseInt(params[0]);
            return restApi.heartsGet(itemType, page);
        }

        @Override
        protected void onPostExecute(String result) {
            LoadingDialog.getInstance(XHThis).stop();
            onLoad();
            if (result.equals("Request Success")) {
                List<HeartData> dataLst = restApi.getHeartList();
                // Only a successful response advances pageNum, so page numbering follows what is
                // actually shown.
                pageNum = page;

                if (refreshType == 0 || refreshType == 1) {
                    mData4Show.clear();
                }

                // A null or empty page adds nothing; on a refresh this leaves the list empty and
                // the empty tip shown.
                if (dataLst != null && dataLst.size() > 0) {
                    mData4Show.addAll(dataLst);
                }

                if (mData4Show.size() > 0) {
                    rl_empty_tip.setVisibility(View.GONE);
                    rl_empty_none.setVisibility(View.VISIBLE);
                } else {
                    rl_empty_tip.setVisibility(View.VISIBLE);
                    rl_empty_none.setVisibility(View.GONE);
                    tv_empty_tip.setText("暂无数据");
                }

                // hasNextPage from this response decides whether another pull-up is allowed,
                // turning loading off on the last page.
                dataLv.setPullLoadEnable(restApi.hasNextPage());
                if (dataAdapter != null) {
                    dataAdapter.notifyDataSetChanged();
                }
            } else {
                // On failure the list, pageNum and pull-up setting stay as they were, and only the
                // result text is shown.
                Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

}
