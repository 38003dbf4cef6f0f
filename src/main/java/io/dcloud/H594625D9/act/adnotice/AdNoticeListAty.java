/*
 * Shows platform notices as a paged, pull-to-refresh list. Every visit to the screen resets to
 * page 1 in onResume, and the list's refresh and load-more listeners set page and isReresh before
 * calling getSysNotices. The response callbacks read those same two fields to decide whether to
 * replace or append to data, which the adapter displays. Tapping an item opens a detail screen,
 * passing the notice's pkid as a string. mInstance exposes the live instance statically while it
 * exists.
 */
package io.dcloud.H594625D9.act.adnotice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lib.common.xlistview.XListView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.adnotice.adapter.AdnoticeAdapter;
import io.dcloud.H594625D9.act.adnotice.model.SysNoticeBean;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.DateUtil;
import io.dcloud.H594625D9.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class AdNoticeListAty extends BaseActivity implements View.OnClickListener{
    private XListView dataLv;
    /**
     * One-based page number, sent as a string with each request; refresh and onResume reset it to
     * 1.
     */
    private int page = 1;
    /**
     * Items requested per page. onNext compares the returned count with the literal 20, not with
     * this field, when it decides whether load-more stays on.
     */
    private int size = 20;

    /**
     * True when the next response should replace data, false when it should be appended. It is set
     * just before each request and read when the callbacks run.
     */
    private boolean isReresh = true;
    private RelativeLayout rl_empty_tip;
    private RelativeLayout rl_empty_none;
    private TextView tv_empty_tip;
    /**
     * Set in onCreate and cleared in onDestroy only while it still refers to this instance.
     * Destroying an older instance therefore never clears a newer one.
     */
    public static AdNoticeListAty mInstance;

    /**
     * The same list object is handed to the adapter. It must be changed in place and followed by
     * notifyDataSetChanged, never reassigned.
     */
    private List<SysNoticeBean> data = new ArrayList<>();
    private AdnoticeAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_adnoticelist);
        mInstance = this;
        data.clear();
        findViews();
    }

    private void findViews() {
        dataLv = (XListView) findViewById(R.id.data_xlv);
        adapter = new AdnoticeAdapter(this,data);
        rl_empty_tip = (RelativeLayout) findViewById(R.id.rl_empty_tip);
        rl_empty_none = (RelativeLayout) findViewById(R.id.rl_empty_none);
        tv_empty_tip = (TextView) findViewById(R.id.tv_empty_tip);
        tv_empty_tip.setText("暂时还没有平台公告哦～");
        dataLv.setAdapter(adapter);
        // Load-more starts off. Only a refresh that returns a full page of 20 turns it on.
        dataLv.setPullLoadEnable(false);
        dataLv.setPullRefreshEnable(true);
        dataLv.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                isReresh = true;
                page = 1;
                getSysNotices();
            }

            @Override
            public void onLoadMore() {
                isReresh = false;
                // page moves forward before the request is sent, and it moves back if the
                // request fails.
                page = page + 1;
                getSysNotices();
            }
        });

        dataLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // position 0 is the list header, so items start at index i - 1
                AdNoticeListAty.this.startActivity(new Intent(AdNoticeListAty.this, SysNoticeWebDetailAty.class).putExtra("itemId",String.valueOf(data.get(i-1).getPkid())));
            }
        });

        ((ImageView)findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
        ((TextView)findViewById(R.id.title_tv)).setText("平台公告");
    }

    public void getSysNotices(){
        // The request is built inside onGo, which is handed to goAuthorization together with
        // XHThis. onGo's null return carries no result.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    // Sends page and size as strings through the API keyed by this class's simple
                    // name, applies the scheduler and result-handling transformers, and registers
                    // the subscription with addSubscribe.
                    addSubscribe(HttpManager.getInstance().getPinHuoNetCacheApi(AdNoticeListAty.class.getSimpleName()).SysNoticeRecords(String.valueOf(page),String.valueOf(size)).compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult()).subscribeWith(new CommonSubscriber<List<SysNoticeBean>>(AdNoticeListAty.this, false, "加载中") {
                        @Override
                        public void onNext(List<SysNoticeBean> bean) {
                            super.onNext(bean);

                            // On a refresh, exactly 20 items turn load-more on and any other count
                            // turns it off: 20 enables it, 7 disables it. On a load-more, an empty
                            // page turns it off and a non-empty page leaves it as it was.
                            if (isReresh) {
                                if (bean.size() == 20) {
                                    dataLv.setPullLoadEnable(true);
                                } else {
                                    dataLv.setPullLoadEnable(false);
                                }
                                dataLv.setPullRefreshEnable(true);
                            } else {
                                if (ListUtils.isEmpty(bean)) {
                                    dataLv.setPullLoadEnable(false);
                                }
                            }
                            onLoad();
                            if (bean != null){
                                // A refresh clears the old rows first. The list is made visible
                                // again because the NullPointerException branch of onError may
                                // have hidden it.
                                if (isReresh) {
                                    data.clear();
                                    dataLv.setVisibility(View.VISIBLE);
                                    if (ListUtils.isEmpty(bean)){
                                        rl_empty_tip.setVisibility(View.VISIBLE);
                                    }
                                    else {
                                        data.addAll(bean);
                                        rl_empty_tip.setVisibility(View.GONE);
                                    }

                                } else {
                                    // A load-more appends, and an empty page leaves data
                                    // untouched.
                                    if (!ListUtils.isEmpty(bean)) {
                                        data.addAll(bean);
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }

                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            // Every error stops the spinners, and a failed load-more steps page
                            // back. Only a NullPointerException changes the other views here.
                            onLoad();
                            // Example: a failed request for page 3 returns page to 2, so the next
                            // load-more asks for page 3 again.
                            if (!isReresh) {
                                page = page - 1;
                            }
                            if (t instanceof NullPointerException) {
                                if (isReresh) {
                                    rl_empty_tip.setVisibility(View.VISIBLE);
                                    dataLv.setVisibility(View.GONE);
                                }
                                else {
                                    dataLv.setPullLoadEnable(false);
                                }

                            }
                        }
                    }));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        },XHThis);
    }

    /**
     * Stops both the refresh and load-more indicators and stamps the header with the current date.
     * Both callbacks call it whatever the outcome.
     */
    private void onLoad() {
        dataLv.stopRefresh();
        dataLv.stopLoadMore();
        dataLv.setRefreshTime(DateUtil.getCurrentDate());
    }
    @Override
    protected void onResume() {
        super.onResume();
        // This is the only place the list loads, so it reloads on first start and on every return
        // to the screen, always starting again from page 1.
        isReresh = true;
        page = 1;
        getSysNotices();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mInstance == this) {
            mInstance = null;
        }
    }

    /**
     * Required by the interface but empty; the back button uses its own lambda instead.
     */
    @Override
    public void onClick(View view) {

    }
}
