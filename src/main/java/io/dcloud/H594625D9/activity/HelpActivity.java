/*
 * Shows a paged list of tutorials with pull-to-refresh and load-more, and opens a tapped tutorial
 * as a generated HTML page. onCreate wires the list and refresh layout, then loads page 1;
 * onMyRefresh and onMyLoadMore set the shared page and isRefresh fields before calling getData.
 * getData sends the request inside an authorization step. Its subscriber reads isRefresh to decide
 * whether the shared data list is replaced or appended to. Item clicks index into that same list.
 */
package io.dcloud.H594625D9.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.adapter.HelpAdapter;
import io.dcloud.H594625D9.di.http.model.HelpBean;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 使用教程
 */
public class HelpActivity extends BaseActivity {

    RecyclerView dataLv;
    private SmartRefreshLayout refreshLayout;
    private HelpAdapter adapter;
    /**
     * 1-based page index sent as pageindex; load-more increments it, and a failed load-more
     * decrements it again.
     */
    int page = 1;
    int size = 15;
    /**
     * Read when a response arrives: true replaces data, false appends to it. It must be set before
     * getData is called.
     */
    boolean isRefresh = true;
    /**
     * Rows from all loaded pages in server order; the adapter is handed this list, and click
     * positions index into it.
     */
    List<HelpBean> data = new ArrayList<>();
    private View rl_empty_tip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        ((TextView) findViewById(R.id.title_tv)).setText("使用教程");
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());

        dataLv = (RecyclerView) findViewById(R.id.data_xlv);
        rl_empty_tip = findViewById(R.id.rl_empty_tip);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // The header and footer give the refresh and load-more indicators that onNext and onError
        // close with finishRefresh or finishLoadMore.
        refreshLayout.setRefreshHeader(new ClassicsHeader(XHThis));
        refreshLayout.setRefreshFooter(new ClassicsFooter(XHThis));
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(refreshLayout -> onMyRefresh());
        refreshLayout.setOnLoadMoreListener(refreshLayout -> onMyLoadMore());
        adapter = new HelpAdapter(XHThis);
        dataLv.setAdapter(adapter);
        dataLv.setLayoutManager(new LinearLayoutManager(XHThis));
        // Builds a standalone HTML page with centred title and full-width images, and passes it to
        // XiHaoWebActivity under the "url" extra; any exception, such as a position outside data,
        // is only printed.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            try {
                HelpBean bean = data.get(position);
                Intent intent = new Intent(XHThis, XiHaoWebActivity.class);
                intent.putExtra("title", "教程详情");
                StringBuilder sb = new StringBuilder();
                sb.append("<html><head>");
                sb.append("<style type=\"text/css\">");
                sb.append("h3 {text-align: center;}");
                sb.append("p {margin-left: 10px;margin-right:10px}");
                sb.append("img {text-align:center;vertical-align:middle;width: 100%;display: table-cell;margin: 0 auto;}");
                sb.append("</style>");
                sb.append("</head><body>");

                // An empty title produces no heading; the content is appended as stored.
                if (!TextUtils.isEmpty(bean.getTitle())) {
                    sb.append("<h3>");
                    sb.append(bean.getTitle());
                    sb.append("</h3>");
                }


                sb.append(bean.getContent());
                sb.append("</body></html>");
                intent.putExtra("url", sb.toString());
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // isRefresh starts true, so this first response replaces the empty list rather than
        // appending.
        page = 1;
        getData();
    }

    private void getData() {
        // The request is built inside onGo, so it runs only after goAuthorization proceeds; the
        // return value is not used here.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                Map<String, Object> map = new HashMap<>();
                map.put("pageindex", page);
                // Page size is fixed at 15 per request.
                map.put("pagesize", size);
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                        .getUseHelpList(map)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<List<HelpBean>>(XHThis, true, "加载中") {
                            @Override
                            public void onNext(List<HelpBean> data) {
                                super.onNext(data);
                                // Closes whichever indicator started this request; on refresh, old
                                // rows are cleared only now, so the list stays visible while
                                // loading.
                                if (isRefresh) {
                                    HelpActivity.this.data.clear();
                                    refreshLayout.finishRefresh();
                                } else {
                                    refreshLayout.finishLoadMore();
                                }
                                // An empty or null page adds nothing, so a load-more past the end
                                // leaves the list unchanged.
                                if (!ListUtils.isEmpty(data)) {
                                    HelpActivity.this.data.addAll(data);
                                }
                                // The empty tip depends on the whole accumulated list, not the
                                // last page, so an empty later page does not show it.
                                rl_empty_tip.setVisibility(ListUtils.isEmpty(HelpActivity.this.data) ? View.VISIBLE : View.GONE);
                                adapter.setNewData(HelpActivity.this.data);
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                // A failed refresh keeps the old rows and re-enables load-more,
                                // which onMyRefresh turned off.
                                if (isRefresh) {
                                    adapter.setEnableLoadMore(true);
                                    refreshLayout.finishRefresh();
                                } else {
                                    refreshLayout.finishLoadMore();
                                    // Undoes the increment from onMyLoadMore so the same page is
                                    // asked for again: page 2 fails, page goes back to 1, and the
                                    // next load-more requests 2 again.
                                    page -= 1;
                                }
                            }
                        }));
                return null;
            }
        }, XHThis);
    }

    public void onMyRefresh() {
        isRefresh = true;
        page = 1;
        // Load-more is turned off while a refresh runs, so the two requests cannot overlap on page
        // and isRefresh.
        adapter.setEnableLoadMore(false);
        getData();
    }

    public void onMyLoadMore() {
        isRefresh = false;
        // Page 1 loaded, so this asks for page 2.
        page += 1;
        getData();
    }

}
