/*
 * Shows a searchable, pull-to-refresh list of the doctor's patients and hands the tapped patient
 * back to the caller. onCreate binds the views and makes the first request. getDrPatientList reads
 * the search box and asks the server for page `page` of `size` rows. Its callback either replaces
 * the shared `data` list (when isReresh is true) or appends to it, then notifies the adapter.
 * Refresh, search and load-more differ only in how they set page and isReresh before calling
 * getDrPatientList.
 */
package io.dcloud.H594625D9.act.followup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lib.common.xlistview.XListView;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.followup.adapter.SelPeopleAdapter;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.presenter.data.PatientNewData;
import io.dcloud.H594625D9.utils.DateUtil;
import io.dcloud.H594625D9.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择病患
 */
public class SelPeopleAty extends BaseActivity implements View.OnClickListener {

    /**
     * Static handle to the live screen, set in onCreate and cleared in onDestroy.
     */
    public static SelPeopleAty mInstance = null;
    /**
     * 1-based page index sent with each request; reset to 1 on refresh or search and raised by one
     * on load-more.
     */
    private int page = 1;
    private int size = 20;
    private XListView dataLv;
    SelPeopleAdapter adapter;
    private RelativeLayout rl_empty_tip;
    private RelativeLayout rl_empty_none;
    private TextView tv_empty_tip;
    /**
     * True when the next response should replace the list, false when it should be appended to it.
     */
    private boolean isReresh = true;
    private EditText input;
    private TextView tvsearch;


    /**
     * Backing list shared with the adapter; it is only cleared or appended to, and the adapter
     * sees changes after notifyDataSetChanged.
     */
    List<PatientNewData> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_selpeople);
        mInstance = this;
        findViews();
        setViews();
        // The first load runs with page 1 and whatever the search box holds, which is empty at
        // this point.
        getDrPatientList();
    }

    private void findViews() {
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(v -> {
            finish();
        });
        ((TextView) findViewById(R.id.title_tv)).setText("选择患者");
        input = findViewById(R.id.input);
        tvsearch = findViewById(R.id.tvsearch);
        tvsearch.setOnClickListener(this);
    }

    /**
     * 初始化view
     */
    private void setViews() {
        dataLv = findViewById(R.id.data_xlv);
        adapter = new SelPeopleAdapter(XHThis, data);
        rl_empty_tip = (RelativeLayout) findViewById(R.id.rl_empty_tip);
        rl_empty_none = (RelativeLayout) findViewById(R.id.rl_empty_none);
        tv_empty_tip = (TextView) findViewById(R.id.tv_empty_tip);
        tv_empty_tip.setText("暂时没有患者哦～");
        dataLv.setAdapter(adapter);
        // Load-more stays off until a full first page arrives.
        dataLv.setPullLoadEnable(false);
        dataLv.setPullRefreshEnable(true);
        dataLv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                isReresh = true;
                page = 1;
                getDrPatientList();
            }

            @Override
            public void onLoadMore() {
                isReresh = false;
                page += 1;
                getDrPatientList();
            }
        });
        dataLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // List positions are offset by one row relative to data, so tapping position 1
                // returns data.get(0). Age and mid are turned into strings with String.valueOf;
                // name and sex are put as returned.
                intent.putExtra("name", data.get(position - 1).getMembername());
                intent.putExtra("age", String.valueOf(data.get(position - 1).getAge()));
                intent.putExtra("sex", data.get(position - 1).getGender());
                intent.putExtra("hzid", String.valueOf(data.get(position - 1).getMid()));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }


    /**
     * Stops whichever of the refresh or load-more animations started the request and records the
     * current date as the last refresh time.
     */
    private void onLoad() {
        dataLv.stopRefresh();
        dataLv.stopLoadMore();
        dataLv.setRefreshTime(DateUtil.getCurrentDate());
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Any exception from closing the application-wide dialog is ignored, so the lifecycle
            // call always completes.
            BWApplication.getInstance().dismissDialog();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            BWApplication.getInstance().dismissDialog();
        } catch (Exception e) {

        }
    }


    @Override
    public void backgroundAlpha(float bgAlpha) {
        //alpha-透明的框
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static handle only if it still points here, so destroying an older instance
        // does not drop a newer one.
        if (mInstance == this) {
            mInstance = null;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvsearch:
                isReresh = true;
                page = 1;
                getDrPatientList();
                break;
        }
    }

    public void getDrPatientList() {
        // The keyword is captured before authorization and passed to the request together with
        // page and size.
        String keyword = input.getText().toString().trim();
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    addSubscribe(HttpManager.getInstance().getPinHuoNetCacheApi(TAG).DrPatientList(keyword, String.valueOf(page), String.valueOf(size))
                            .compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<List<PatientNewData>>(XHThis, false, "加载中") {
                                @Override
                                public void onNext(List<PatientNewData> mlist) {
                                    super.onNext(mlist);
                                    if (isReresh) {
                                        // A first page holding exactly 20 rows, the page size,
                                        // enables load-more; a first page of 12 rows disables it.
                                        // On a later page, only an empty result turns load-more
                                        // off.
                                        if (mlist.size() == 20) {
                                            dataLv.setPullLoadEnable(true);
                                        } else {
                                            dataLv.setPullLoadEnable(false);
                                        }
                                        dataLv.setPullRefreshEnable(true);
                                    } else {
                                        if (ListUtils.isEmpty(mlist)) {
                                            dataLv.setPullLoadEnable(false);
                                        }
                                    }
                                    // The empty tip reflects only this response: it shows whenever
                                    // mlist is null or empty, on refresh and on load-more alike.
                                    if (ListUtils.isEmpty(mlist)) {
                                        rl_empty_tip.setVisibility(View.VISIBLE);
                                    } else {
                                        rl_empty_tip.setVisibility(View.GONE);
                                    }
                                    onLoad();
                                    // Clearing happens before appending, so a refresh with rows
                                    // replaces the list and an empty refresh leaves it empty.
                                    if (isReresh) {
                                        data.clear();
                                    }
                                    if (mlist != null && mlist.size() > 0) {
                                        data.addAll(mlist);
                                    }
                                    adapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    // A failed load-more rolls page back. For example, a failure
                                    // on page 3 returns page to 2, so the next pull asks for page
                                    // 3 again.
                                    if (!isReresh && page > 1) {
                                        page -= 1;
                                    }
                                    onLoad();
                                    // A NullPointerException is handled as "no data":
                                    // rl_empty_none is hidden and the empty tip is shown.
                                    if (e instanceof NullPointerException) {
                                        if (rl_empty_none.getVisibility() != View.GONE) {
                                            rl_empty_none.setVisibility(View.GONE);
                                        }
                                        if (rl_empty_tip.getVisibility() != View.VISIBLE) {
                                            rl_empty_tip.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, XHThis);
    }

}
