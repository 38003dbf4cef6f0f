/*
 * Lists the current account's sub-accounts in a pull-to-refresh list and opens CreatSubAccountAty,
 * either for a new one or for a tapped row. getAssistList is the only loader: findViews, every
 * onResume, each pull-down and a RESULT_OK return from request 100 all call it. Its subscriber
 * refills mySubBeanList, which the adapter was built on, and then switches between the list and
 * the empty tip. isRefresh picks between clearing plus finishRefresh and appending plus
 * finishLoadMore; nothing in this class sets it false, so every load replaces the rows.
 */
package io.dcloud.H594625D9.act.subaccount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.subaccount.adapter.MySubAccountAdapter;
import io.dcloud.H594625D9.act.subaccount.model.MySubBean;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MySubListAty extends BaseActivity implements View.OnClickListener {
    RelativeLayout rl_empty_tip;
    TextView tv_empty_tip;
    SmartRefreshLayout refreshLayout;
    int page = 1;
    boolean isRefresh = true;
    ListView listview;
    MySubAccountAdapter adapter;
    /**
     * Passed to the adapter and mutated in place rather than reassigned, with notifyDataSetChanged
     * after each change so the ListView redraws from it.
     */
    List<MySubBean> mySubBeanList = new ArrayList<>();
    TextView addsub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_mysublist);
        mySubBeanList.clear();
        findViews();
    }

    private void findViews() {
        ImageView left_iv = (ImageView) findViewById(R.id.left_iv);
        left_iv.setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title_tv)).setText("子账号");
        tv_empty_tip = findViewById(R.id.tv_empty_tip);
        tv_empty_tip.setText("暂无账号记录");
        addsub = findViewById(R.id.addsub);
        addsub.setOnClickListener(this);
        listview = findViewById(R.id.listview);
        // Position i indexes mySubBeanList directly, and the row's bean and assistId go to the
        // edit screen; request code 100 routes its result back to onActivityResult.
        listview.setOnItemClickListener((adapterView, view, i, l) -> {
            startActivityForResult(new Intent(XHThis, CreatSubAccountAty.class).putExtra("assistId", mySubBeanList.get(i).getAssistId()).putExtra("obj", mySubBeanList.get(i)), 100);
        });
        rl_empty_tip = findViewById(R.id.rl_empty_tip);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(XHThis));
        refreshLayout.setRefreshFooter(new ClassicsFooter(XHThis));
        // Only pull-down is enabled, so user action never reaches the finishLoadMore branches
        // below.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            isRefresh = true;
            page = 1;
            getAssistList();
        });
        adapter = new MySubAccountAdapter(XHThis, mySubBeanList);
        listview.setAdapter(adapter);
        getAssistList();

    }

    /**
     * Runs the request inside goAuthorization's onGo callback with an empty parameter map and
     * registers it through addSubscribe so the base activity tracks the subscription.
     */
    private void getAssistList() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                Map<String, Object> params = new HashMap<>();
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getAssistList(params)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<List<MySubBean>>(XHThis, false, "") {
                            @Override
                            public void onNext(List<MySubBean> mySubBeans) {
                                super.onNext(mySubBeans);
                                // Clearing before adding makes a refresh replace the rows, so an
                                // empty or missing response leaves the list empty and shows the
                                // tip.
                                if (isRefresh) {
                                    mySubBeanList.clear();
                                    refreshLayout.finishRefresh();
                                } else {
                                    refreshLayout.finishLoadMore();
                                }
                                if (!ListUtils.isEmpty(mySubBeans)) {
                                    mySubBeanList.addAll(mySubBeans);
                                }
                                adapter.notifyDataSetChanged();

                                // Visibility is judged on the accumulated list, not the response,
                                // so an append that brings nothing keeps the earlier rows on
                                // screen.
                                if (!ListUtils.isEmpty(mySubBeanList)) {
                                    rl_empty_tip.setVisibility(View.GONE);
                                    listview.setVisibility(View.VISIBLE);
                                } else {
                                    rl_empty_tip.setVisibility(View.VISIBLE);
                                    listview.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                if (isRefresh) {
                                    refreshLayout.finishRefresh();
                                } else {
                                    refreshLayout.finishLoadMore();
                                }
                                // Any failure hides the list and shows the empty tip, even when
                                // rows from an earlier load are still held in mySubBeanList.
                                rl_empty_tip.setVisibility(View.VISIBLE);
                                listview.setVisibility(View.GONE);

                            }
                        }));
                return null;
            }
        }, XHThis);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRefresh = true;
        page = 1;
        getAssistList();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addsub:
                // assistId "0" marks a new sub-account, whereas row taps pass the row's own
                // assistId.
                startActivityForResult(new Intent(XHThis, CreatSubAccountAty.class).putExtra("assistId", String.valueOf(0)), 100);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Android calls onResume right after this callback, so a RESULT_OK return causes a second
        // reload there as well.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                isRefresh = true;
                getAssistList();
            }
        }
    }
}
