/*
 * Lists system messages for one item, whose id arrives as the "itemId" intent extra, as a paged,
 * pull-to-refresh list. The first load runs once from onCreate. After that, only the list's
 * refresh and load-more listeners trigger getSysMsgItems, after setting page and isReresh. The
 * callbacks use those fields to replace or append rows in data, which the adapter displays. They
 * then show the empty tip or the list depending on whether any rows are held.
 */
package io.dcloud.H594625D9.act.adnotice;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lib.common.xlistview.XListView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.adnotice.adapter.SystemMsgAdapter;
import io.dcloud.H594625D9.act.adnotice.model.SysmsgBean;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.DateUtil;
import io.dcloud.H594625D9.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class SysMsgListAty extends BaseActivity implements View.OnClickListener {
    private XListView dataLv;
    private int page = 1;
    private int size = 20;

    private boolean isReresh = true;
    private RelativeLayout rl_empty_tip, rl_empty_none;
    private TextView tv_empty_tip;
    public static SysMsgListAty mInstance;

    private List<SysmsgBean> data = new ArrayList<>();
    private SystemMsgAdapter adapter;
    /**
     * Filled from the intent in onCreate; getStringExtra gives null when the extra is absent. It
     * is sent as the first request parameter.
     */
    private String itemId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_sysmsglist);
        mInstance = this;
        itemId = this.getIntent().getStringExtra("itemId");
        data.clear();
        findViews();
        // There is no onResume reload here, so returning to this screen keeps the rows already
        // loaded.
        getSysMsgItems();
    }

    private void findViews() {
        dataLv = (XListView) findViewById(R.id.data_xlv);
        adapter = new SystemMsgAdapter(this, data);
        rl_empty_tip = (RelativeLayout) findViewById(R.id.rl_empty_tip);
        rl_empty_none = (RelativeLayout) findViewById(R.id.rl_empty_none);
        tv_empty_tip = (TextView) findViewById(R.id.tv_empty_tip);
        tv_empty_tip.setText("暂时还没有系统通知哦～");
        dataLv.setAdapter(adapter);
        dataLv.setPullLoadEnable(false);
        dataLv.setPullRefreshEnable(true);
        dataLv.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                isReresh = true;
                page = 1;
                getSysMsgItems();
            }

            @Override
            public void onLoadMore() {
                isReresh = false;
                page = page + 1;
                getSysMsgItems();
            }
        });

        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title_tv)).setText("系统通知");
    }

    public void getSysMsgItems() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    // Requests the messages for itemId at the current page and size, using the API
                    // keyed by this class's simple name.
                    addSubscribe(HttpManager.getInstance().getPinHuoNetCacheApi(SysMsgListAty.class.getSimpleName()).SysMsgItems(itemId, String.valueOf(page), String.valueOf(size)).compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult()).subscribeWith(new CommonSubscriber<List<SysmsgBean>>(XHThis, true, "加载中") {
                        @Override
                        public void onNext(List<SysmsgBean> bean) {
                            super.onNext(bean);

                            // Any non-empty page turns load-more on and an empty one turns it off.
                            // A final page of 5 still enables it, so the next load-more returns
                            // empty and switches it off.
                            if (!ListUtils.isEmpty(bean)) {
                                dataLv.setPullLoadEnable(true);
                            } else {
                                dataLv.setPullLoadEnable(false);
                            }

                            onLoad();
                            // A refresh drops the old rows before appending. The visibility below
                            // is computed from the whole list, so an empty load-more page keeps
                            // existing rows visible.
                            if (isReresh) {
                                data.clear();
                            }
                            if (!ListUtils.isEmpty(bean)) {
                                data.addAll(bean);
                            }
                            adapter.notifyDataSetChanged();
                            rl_empty_tip.setVisibility(ListUtils.isEmpty(data) ? View.VISIBLE : View.GONE);
                            dataLv.setVisibility(ListUtils.isEmpty(data) ? View.GONE : View.VISIBLE);
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            // Any failure ends the animations and updates the views. The empty tip then
                            // shows based on whatever data is already held.
                            if (!isReresh && page > 1) {
                                // Example: a failed request for page 2 returns page to 1. The page
                                // > 1 check keeps page from dropping below 1.
                                page = page - 1;
                            }
                            onLoad();
                            rl_empty_tip.setVisibility(ListUtils.isEmpty(data) ? View.VISIBLE : View.GONE);
                            dataLv.setVisibility(ListUtils.isEmpty(data) ? View.GONE : View.VISIBLE);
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
     * Stops both indicators and sets the header's refresh time to the current date; both callbacks
     * call it.
     */
    private void onLoad() {
        dataLv.stopRefresh();
        dataLv.stopLoadMore();
        dataLv.setRefreshTime(DateUtil.getCurrentDate());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mInstance == this) {
            mInstance = null;
        }
    }

    @Override
    public void onClick(View view) {

    }
}
