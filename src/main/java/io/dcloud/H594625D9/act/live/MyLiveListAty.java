/*
 * Shows a paged, pull-to-refresh list of live broadcasts and opens LiveDetailAty for a tapped row.
 * The page, size and isRefresh fields are shared between the list listener and the response
 * handler. Refresh resets to page 1 and replaces the data, while load-more moves to the next page
 * and appends. data is the same list object handed to MyLiveAdapter, so it is changed in place,
 * and notifyDataSetChanged redraws the rows.
 */
package io.dcloud.H594625D9.act.live;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lib.common.xlistview.XListView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.live.adapter.MyLiveAdapter;
import io.dcloud.H594625D9.act.live.model.MyliveBean;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.DateUtil;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class MyLiveListAty extends BaseActivity {

    private MyLiveAdapter adapter;
    private XListView dataLv;
    RelativeLayout rl_empty_none;
    RelativeLayout rl_empty_tip;
    TextView tv_empty_tip;
    /**
     * page counts from 1, and each request asks for 20 items. The response handler also uses size
     * to decide whether another page may exist.
     */
    int page = 1, size = 20;
    /**
     * Set before every request and read by the response to choose between replacing and appending.
     * It starts true, so the first load replaces.
     */
    private boolean isRefresh = true;
    /**
     * Never reassigned, because the adapter keeps a reference to this same list.
     */
    List<MyliveBean> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_mylivelist);
        findViews();
    }

    private void findViews() {
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(view -> finish());
        ((TextView) findViewById(R.id.title_tv)).setText("视频直播");

        tv_empty_tip = (TextView) findViewById(R.id.tv_empty_tip);
        tv_empty_tip.setText(FunctionHelper.getNotNullString("暂时还没有视频直播内容哦～\n敬请期待…"));

        dataLv = (XListView) findViewById(R.id.data_xlv);
        adapter = new MyLiveAdapter(XHThis, data);
        rl_empty_tip = (RelativeLayout) findViewById(R.id.rl_empty_tip);
        rl_empty_none = (RelativeLayout) findViewById(R.id.rl_empty_none);
        dataLv.setAdapter(adapter);
        // Load-more stays off until a first page comes back full.
        dataLv.setPullLoadEnable(false);
        dataLv.setPullRefreshEnable(true);
        dataLv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                page = 1;
                getLiveList();
            }

            @Override
            public void onLoadMore() {
                isRefresh = false;
                // The page moves forward before the request. A failed load-more not caused by a
                // NullPointerException steps it back, so the next pull asks for the same page.
                page += 1;
                getLiveList();
            }
        });

        // The list has a header row, so positions are shifted by one
        dataLv.setOnItemClickListener((parent, view, position, id) -> {
            if (position < 1) return;
            // Position 3 maps to data index 2. The id goes as a String because LiveDetailAty reads
            // a string extra.
            startActivity(new Intent(XHThis, LiveDetailAty.class)
                    .putExtra("liveId", String.valueOf(data.get(position - 1).getId()))
            );
        });
        // First load, with isRefresh true and page 1.
        getLiveList();
    }

    public void getLiveList() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    addSubscribe(HttpManager.getInstance().getPinHuoNetCacheApi("MyLiveListAty")
                            .getLiveList(String.valueOf(page), String.valueOf(size))
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<List<MyliveBean>>(MyLiveListAty.this, false, "加载中") {
                                @Override
                                public void onNext(List<MyliveBean> bean) {
                                    super.onNext(bean);
                                    if (isRefresh) {
                                        // After a refresh, load-more is enabled only for a full
                                        // page. Twenty items turn it on, while 7 items or a null
                                        // list turn it off.
                                        dataLv.setPullLoadEnable(bean != null && bean.size() == size);
                                        dataLv.setPullRefreshEnable(true);
                                    } else {
                                        // An empty load-more page turns load-more off. A short
                                        // page that is not empty leaves the setting as it was.
                                        if (ListUtils.isEmpty(bean)) {
                                            dataLv.setPullLoadEnable(false);
                                        }
                                    }
                                    // Stops both indicators before the list is updated, whatever
                                    // the body holds.
                                    onLoad();
                                    if (bean != null) {
                                        if (isRefresh) {
                                            // Only a refresh clears the old rows; an empty refresh
                                            // shows the empty tip instead of the list.
                                            data.clear();
                                            if (ListUtils.isEmpty(bean)) {
                                                rl_empty_tip.setVisibility(View.VISIBLE);
                                                dataLv.setVisibility(View.GONE);
                                            } else {
                                                data.addAll(bean);
                                                rl_empty_tip.setVisibility(View.GONE);
                                                dataLv.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            if (!ListUtils.isEmpty(bean)) {
                                                data.addAll(bean);
                                            }
                                        }
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        // A null body shows the empty tip and hides the list, on
                                        // refresh and on load-more alike.
                                        rl_empty_tip.setVisibility(View.VISIBLE);
                                        dataLv.setVisibility(View.GONE);
                                    }

                                }

                                @Override
                                public void onError(Throwable t) {
                                    super.onError(t);
                                    // Only a NullPointerException updates the empty state. Other
                                    // errors stop the indicators and step a failed load-more back.
                                    if (t instanceof NullPointerException) {
                                        onLoad();
                                        if (isRefresh) {
                                            rl_empty_tip.setVisibility(View.VISIBLE);
                                            dataLv.setVisibility(View.GONE);
                                        } else {
                                            dataLv.setPullLoadEnable(false);
                                        }
                                    } else {
                                        onLoad();
                                        if (!isRefresh) page--;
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

    /**
     * Stops both pull indicators and stamps the header's refresh time. The time comes from the
     * utils DateUtil, not the sign package's class of the same name.
     */
    private void onLoad() {
        dataLv.stopRefresh();
        dataLv.stopLoadMore();
        dataLv.setRefreshTime(DateUtil.getCurrentDate());
    }
}
