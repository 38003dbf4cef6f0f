/*
 * Shows the user's system messages in a RecyclerView wrapped in a SmartRefreshLayout, loading them
 * page by page from SysMsgIndex. getSysNotices runs from onCreate, from every onResume, and from
 * the layout's refresh and load-more listeners, each of which first sets page and isReresh. The
 * response callbacks use isReresh to choose between clearing and appending data and to finish the
 * matching animation. They then switch between the empty view and the list based on the rows held.
 */
package io.dcloud.H594625D9.act.adnotice;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.adnotice.adapter.SysMsgAdapter;
import io.dcloud.H594625D9.act.adnotice.model.SysmessageBean;
import io.dcloud.H594625D9.act.selfdefinehome.weight.FullyLinearLayoutManager;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * System message index shown with SmartRefreshLayout, fetched from SysMsgIndex by page and size.
 */
public class SysmessageAty extends BaseActivity implements View.OnClickListener {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerview;
    /**
     * Placeholder shown in place of the RecyclerView whenever data holds no rows.
     */
    private View empty;
    private int page = 1;
    private int size = 20;
    private boolean isReresh = true;
    private TextView tv_empty_tip;
    public static SysmessageAty mInstance;
    /**
     * Refilled in place by onNext, followed by notifyDataSetChanged. The list object itself is
     * never replaced.
     */
    private List<SysmessageBean> data = new ArrayList<>();
    private SysMsgAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_sysmessage);
        mInstance = this;
        data.clear();
        findViews();
        getSysNotices();
    }

    private void findViews() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        empty = findViewById(R.id.empty);
        adapter = new SysMsgAdapter(XHThis);
        // The list is handed over once, before any load. Later loads change it without calling
        // setDatas again.
        adapter.setDatas(data);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(XHThis);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(adapter);
        tv_empty_tip = (TextView) findViewById(R.id.tv_empty_tip);
        tv_empty_tip.setText("您暂时还没有系统消息哦～");

        ((ImageView)findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
        ((TextView)findViewById(R.id.title_tv)).setText("系统消息");

        // Uses the library's classic header and footer for the pull-down and pull-up indicators.
        refreshLayout.setRefreshHeader(new ClassicsHeader(XHThis));
        refreshLayout.setRefreshFooter(new ClassicsFooter(XHThis));
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            isReresh = true;
            page = 1;
            getSysNotices();
        });
        // Page moves forward before the request. onError here does not move it back, so after a
        // failed request for page 3 the next load-more asks for page 4.
        refreshLayout.setOnLoadMoreListener(refreshlayout -> {
            isReresh = false;
            page = page + 1;
            getSysNotices();
        });
    }

    public void getSysNotices(){
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    // Requests page and size as strings, using the API keyed by this class's
                    // simple name.
                    addSubscribe(HttpManager.getInstance().getPinHuoNetCacheApi(SysmessageAty.class.getSimpleName()).SysMsgIndex(String.valueOf(page), String.valueOf(size)).compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult()).subscribeWith(new CommonSubscriber<List<SysmessageBean>>(SysmessageAty.this, false, "加载中") {
                        @Override
                        public void onNext(List<SysmessageBean> bean) {
                            super.onNext(bean);

                            // Only a non-null result updates anything. The 2000 passed to
                            // finishRefresh and finishLoadMore is the library's delay in
                            // milliseconds before the indicator closes.
                            if (bean != null){
                                if (isReresh) {
                                    // A refresh clears old rows before appending; a load-more only
                                    // appends. An empty page leaves the footer enabled.
                                    refreshLayout.finishRefresh(2000);
                                    data.clear();
                                } else {
                                    refreshLayout.finishLoadMore(2000);
                                }
                                if (!ListUtils.isEmpty(bean)){
                                    data.addAll(bean);
                                }
                                // Visibility depends on the whole list, so an empty load-more page
                                // keeps earlier rows showing.
                                empty.setVisibility(ListUtils.isEmpty(data) ? View.VISIBLE : View.GONE);
                                recyclerview.setVisibility(ListUtils.isEmpty(data) ? View.GONE : View.VISIBLE);
                                adapter.notifyDataSetChanged();
                            }

                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            // Closes whichever indicator started the request and recomputes
                            // visibility from the rows already held; data is not changed.
                            if (isReresh) {
                                refreshLayout.finishRefresh(2000);
                            } else {
                                refreshLayout.finishLoadMore(2000);
                            }
                            empty.setVisibility(ListUtils.isEmpty(data) ? View.VISIBLE : View.GONE);
                            recyclerview.setVisibility(ListUtils.isEmpty(data) ? View.GONE : View.VISIBLE);
                        }
                    }));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        },XHThis);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 every time the screen becomes visible. On first start this follows
        // straight after the call in onCreate.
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

    @Override
    public void onClick(View view) {

    }
}
