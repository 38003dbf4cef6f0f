/*
 * Shows the check sheets for one patient and opens the right viewer for an entry the user taps.
 * The patient id comes from the "userId" intent extra. DataGetAsyncTask loads the list on the
 * application's executor: PatientApi fetches it in the background, and on the UI thread the shared
 * mData4Show list is refilled and the adapter built over that same list is notified. onCreate,
 * onResume and pull-to-refresh each start that task, so opening the screen starts two loads. A tap
 * marks the row read and requests the sheet's details, and getChkDetail picks a viewer from the
 * files returned.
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
import io.dcloud.H594625D9.act.check.CheckDetailAty;
import io.dcloud.H594625D9.act.common.ImageViewActivity;
import io.dcloud.H594625D9.act.genetest.bean.ChkDetailBean;
import io.dcloud.H594625D9.act.patient.adapter.PatientCheckListAdapter;
import io.dcloud.H594625D9.act.sign.PDFPreViewActivity;
import io.dcloud.H594625D9.act.sign.SignTestAty;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.exception.ApiException;
import io.dcloud.H594625D9.dialog.LoadingDialog;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.presenter.api.PatientApi;
import io.dcloud.H594625D9.presenter.data.ChkTypeData;
import io.dcloud.H594625D9.utils.DateUtil;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.PreferenceUtils;
import io.dcloud.H594625D9.utils.ViewHub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 病人检查单列表界面
 */
public class PatientCheckListActivity extends BaseActivity implements XListView.IXListViewListener {

    /**************  变量  ************/
    PatientCheckListAdapter dataAdapter;
    XListView dataLv;
    RelativeLayout rl_empty_tip, rl_empty_none;
    TextView tv_empty_tip;
    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place rather
     * than replaced. Item clicks index into it directly.
     */
    List<ChkTypeData> mData4Show = new ArrayList<ChkTypeData>();
    private String userId;// 病人ID
    /**
     * Only the back arrow is wired to this listener, and it closes the screen.
     */
    View.OnClickListener onClick = view -> {
        switch (view.getId()) {
            case R.id.left_iv:
                finish();
                break;
        }
    };
    ImageView mTopLeftIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_patient_checklist);
        // Read once here and reused by every later load of the list.
        userId = getIntent().getStringExtra("userId");

        findViews();

        // executeOnExecutor runs the task on the application's executor instead of AsyncTask's
        // default serial queue.
        new PatientCheckListActivity.DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());
    }

    // 初始化组件
    private void findViews() {
        TextView titleTv = findViewById(R.id.title_tv);
        titleTv.setText("检查单列表");
        mTopLeftIv = findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);

        // 空白列表提示
        rl_empty_tip = findViewById(R.id.rl_empty_tip);
        rl_empty_none = findViewById(R.id.rl_empty_none);
        tv_empty_tip = findViewById(R.id.tv_empty_tip);

        // 列表
        dataLv = findViewById(R.id.data_xlv);
        tv_empty_tip.setText("您暂时还没有检查单哦～");
        dataAdapter = new PatientCheckListAdapter(XHThis, mData4Show);
        dataLv.setAdapter(dataAdapter);
        // Only pull-to-refresh is enabled. Paging stays off, which is why onLoadMore is empty.
        dataLv.setPullLoadEnable(false);
        dataLv.setPullRefreshEnable(true);
        dataLv.setXListViewListener(this);
        dataLv.setOnItemClickListener((parent, view, position, id) -> {
            // Position 0 is not a data row, so list positions are one ahead of mData4Show indexes:
            // tapping position 3 reads element 2.
            if (position < 1) return;
            ChkTypeData object = mData4Show.get(position - 1);
            // The unread flag is only cleared on the local object and redrawn at once. The next
            // reload replaces the list contents with server data.
            object.setUnread(false);
            if (dataAdapter != null) {
                dataAdapter.notifyDataSetChanged();
            }

            // The numeric type is sent as its string form, so type 2 becomes "2".
            getChkDetail(object.getChk_id(), String.valueOf(object.getType()));
        });
    }

    /**
     * 获取检查单详情
     */
    private void getChkDetail(String chk_id, String type) {
        // The request is built and subscribed only inside onGo, which is handed to goAuthorization
        // together with this activity.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                Map<String, Object> params = new HashMap<>();
                params.put("chk_id", chk_id);
                params.put("type", type);

                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getChkDetail(params)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<ChkDetailBean>(XHThis, false, "") {
                            @Override
                            public void onNext(ChkDetailBean entity) {
                                super.onNext(entity);
                                if (entity != null) {
                                    // CheckFiles2 takes priority: when it has any entries, the
                                    // CheckFiles image list is never consulted.
                                    if (!ListUtils.isEmpty(entity.getCheckFiles2())) {
                                        // Exactly one file opens directly. If the TBS-init
                                        // preference is set it goes to PDFPreViewActivity as
                                        // "pdfUrl"; otherwise it goes to SignTestAty with the same
                                        // URL and a fixed title.
                                        if (entity.getCheckFiles2().size() == 1) {
                                            if (PreferenceUtils.getInstance().getTbsInit()) {
                                                Intent intent = new Intent(XHThis, PDFPreViewActivity.class);
                                                intent.putExtra("pdfUrl", entity.getCheckFiles2().get(0));
                                                startActivity(intent);
                                            } else {
                                                startActivity(new Intent(XHThis, SignTestAty.class).putExtra("title", "检查单详情").putExtra("url", entity.getCheckFiles2().get(0)));
                                            }
                                        } else {
                                            // Two or more files go to CheckDetailAty, which
                                            // receives the whole bean as the "obj" extra, so
                                            // ChkDetailBean has to remain acceptable to putExtra.
                                            startActivity(new Intent(XHThis, CheckDetailAty.class).putExtra("obj", entity));
                                        }
                                    } else {
                                        if (!ListUtils.isEmpty(entity.getCheckFiles())) {
                                            // The image URLs are copied into a String array and
                                            // the viewer starts at index 0.
                                            String[] attachArray = entity.getCheckFiles().toArray(new String[entity.getCheckFiles().size()]);
                                            Intent intent = new Intent(XHThis, ImageViewActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.putExtra("imgs", attachArray);
                                            intent.putExtra("pos", 0);
                                            startActivity(intent);
                                        } else {
                                            // An empty file set and a null bean both end in the
                                            // same toast.
                                            ViewHub.showToast(XHThis, "暂未获取到检查单数据");
                                        }
                                    }
                                } else {
                                    ViewHub.showToast(XHThis, "暂未获取到检查单数据");
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // Only ApiException errors get a toast with the server's message;
                                // other errors get only what super.onError does.
                                if (e instanceof ApiException) {
                                    String errorMsg = ((ApiException) e).getErrorMessage();
                                    Toast toast = Toast.makeText(XHThis, errorMsg, Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                            }
                        }));
                return null;
            }
        }, XHThis);
    }


    // 结束刷新状态
    private void onLoad() {
        // Called first in every onPostExecute, success or not, so the pull-to-refresh header
        // always settles and shows the current time.
        dataLv.stopRefresh();
        dataLv.stopLoadMore();
        dataLv.setRefreshTime(DateUtil.getCurrentDate());
    }

    @Override
    public void onRefresh() {
        new PatientCheckListActivity.DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());
    }

    @Override
    public void onLoadMore() {
    }

    // 获取数据异步类
    private class DataGetAsyncTask extends
            AsyncTask<String, String, String> {
        /**
         * Each task owns its own PatientApi, and the list is read back from that same instance
         * after the call, so the fetch and the read must use one object.
         */
        PatientApi restApi = new PatientApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Stopped again in onPostExecute once the background call returns.
            LoadingDialog.getInstance(XHThis).start("加载中");
        }

        @Override
        protected String doInBackground(String... thisView) {
            // Returns a status string. "Request Success" means the list is ready in restApi; any
            // other value is shown to the user as a toast.
            return restApi.ChkTypeListGet(userId);
        }

        @Override
        protected void onPostExecute(String result) {
            onLoad();
            // Stopping the dialog sits in try so a failure there is only logged; the finally block
            // still applies the result.
            try {
                LoadingDialog.getInstance(XHThis).stop();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (result.equals("Request Success")) {

                    List<ChkTypeData> mTmp4Show = restApi.getChkTypeList();
                    // Cleared first, so a successful but empty reply empties the screen instead of
                    // leaving old rows behind.
                    mData4Show.clear();
                    if (mTmp4Show != null && mTmp4Show.size() > 0) {
                        mData4Show.addAll(mTmp4Show);
                    }

                    if (dataAdapter != null) {
                        dataAdapter.notifyDataSetChanged();
                    }

                    // An empty list shows the tip panel. A non-empty list hides it and shows
                    // rl_empty_none, and nothing here hides rl_empty_none again after a later
                    // empty result.
                    if (mData4Show.size() == 0) {
                        rl_empty_tip.setVisibility(View.VISIBLE);
                        tv_empty_tip.setText("您暂时还没有检查单哦～");
                    } else {
                        rl_empty_tip.setVisibility(View.GONE);
                        rl_empty_none.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast toast = Toast.makeText(XHThis, result, Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
            super.onPostExecute(result);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Reloads each time the screen comes back to the front, for example after a detail
            // viewer closes. This means the list reflects the server again after local read-flag
            // changes.
            onRefresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
