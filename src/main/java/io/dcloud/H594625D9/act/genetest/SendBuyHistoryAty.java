/*
 * Lists recommendation order records under four status tabs, with a search box, pull-to-refresh
 * and load-more, and opens RecommendDetailAty for a tapped row. findViews wires the views and
 * calls selTab(curTab), which highlights a tab, resets to page 1 and starts
 * getRecommendationRecords. Search taps, tab taps and pulls all reach that same method, while
 * load-more advances page. Each call stamps a request number so only the latest response or error
 * updates dataList, which the adapter is built over and redraws through notifyDataSetChanged.
 */
package io.dcloud.H594625D9.act.genetest;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.genetest.adapter.SendBuyRecordAdapter;
import io.dcloud.H594625D9.act.genetest.bean.RecommendationRecordBean;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.exception.ApiException;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推荐订单记录
 */
public class SendBuyHistoryAty extends BaseActivity implements View.OnClickListener {

    SendBuyRecordAdapter sendBuyRecordAdapter;
    EditText et_search;
    TextView tv_search;
    View empty;
    ListView listview;
    SmartRefreshLayout refreshLayout;
    LinearLayout tab1, tab2, tab3, tab4;
    private TextView tab1_tv, tab2_tv, tab3_tv, tab4_tv;
    private View tab1_view, tab2_view, tab3_view, tab4_view;
    /**
     * Index of the selected tab, 0 to 3, sent as the "type" filter. The first tab is 0.
     */
    private int curTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_sendbuy_history);
        findViews();
    }

    private void findViews() {
        listview = findViewById(R.id.listview);
        // Responses change dataList in place and then call notifyDataSetChanged, rather than
        // handing the adapter a new list.
        sendBuyRecordAdapter = new SendBuyRecordAdapter(XHThis, dataList);
        listview.setAdapter(sendBuyRecordAdapter);
        et_search = findViewById(R.id.et_search);
        tv_search = findViewById(R.id.tv_search);

        empty = findViewById(R.id.empty);
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title_tv)).setText("推荐记录");

        tab1 = findViewById(R.id.tab1);
        tab2 = findViewById(R.id.tab2);
        tab3 = findViewById(R.id.tab3);
        tab4 = findViewById(R.id.tab4);
        tab1_tv = findViewById(R.id.tab1_tv);
        tab2_tv = findViewById(R.id.tab2_tv);
        tab3_tv = findViewById(R.id.tab3_tv);
        tab4_tv = findViewById(R.id.tab4_tv);
        tab1_tv.setText("全部");
        tab2_tv.setText("未下单");
        tab3_tv.setText("已下单");
        tab4_tv.setText("已完成");
        tab1_view = findViewById(R.id.tab1_view);
        tab2_view = findViewById(R.id.tab2_view);
        tab3_view = findViewById(R.id.tab3_view);
        tab4_view = findViewById(R.id.tab4_view);
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        tab3.setOnClickListener(this);
        tab4.setOnClickListener(this);
        tv_search.setOnClickListener(this);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(XHThis));
        refreshLayout.setRefreshFooter(new ClassicsFooter(XHThis));
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(refreshLayout1 -> {
            isRefresh = true;
            page = 1;
            getRecommendationRecords();
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout1 -> {
            isRefresh = false;
            page++;
            getRecommendationRecords();
        });
        // position indexes dataList directly. That row's recommendation id and member id go out as
        // "pid" and "memberId".
        listview.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(XHThis, RecommendDetailAty.class)
                .putExtra("pid", dataList.get(position).getRecommendationId()).putExtra("memberId", dataList.get(position).getMemberId())));


        selTab(curTab);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Search restarts at page 1 so that the text in the box is captured again.
        if (id == R.id.tv_search) {
            isRefresh = true;
            page = 1;
            getRecommendationRecords();
        } else if (id == R.id.tab1) {
            // curTab must be set before selTab, because the request reads curTab for its "type"
            // filter.
            curTab = 0;
            selTab(0);
        } else if (id == R.id.tab2) {
            curTab = 1;
            selTab(1);
        } else if (id == R.id.tab3) {
            curTab = 2;
            selTab(2);
        } else if (id == R.id.tab4) {
            curTab = 3;
            selTab(3);
        }
    }

    /**
     * Returns all four tabs to the unselected look, so selTab only has to highlight one.
     */
    private void reSetTab() {
        int normalColor = ContextCompat.getColor(XHThis, R.color.text_black);
        tab1_tv.setTextColor(normalColor);
        tab2_tv.setTextColor(normalColor);
        tab3_tv.setTextColor(normalColor);
        tab4_tv.setTextColor(normalColor);
        tab1_view.setVisibility(View.INVISIBLE);
        tab2_view.setVisibility(View.INVISIBLE);
        tab3_view.setVisibility(View.INVISIBLE);
        tab4_view.setVisibility(View.INVISIBLE);
        tab1_tv.setTypeface(Typeface.DEFAULT);
        tab2_tv.setTypeface(Typeface.DEFAULT);
        tab3_tv.setTypeface(Typeface.DEFAULT);
        tab4_tv.setTypeface(Typeface.DEFAULT);
        tab1_tv.postInvalidate();
        tab2_tv.postInvalidate();
        tab3_tv.postInvalidate();
        tab4_tv.postInvalidate();
    }

    /**
     * Reloads from page 1 every time, even when the already selected tab is tapped again. An index
     * outside 0 to 3 leaves every tab unhighlighted but still reloads.
     */
    private void selTab(int index) {
        int selectColor = ContextCompat.getColor(XHThis, R.color.text_mainblue);
        reSetTab();
        switch (index) {
            case 0:
                tab1_tv.setTextColor(selectColor);
                tab1_view.setVisibility(View.VISIBLE);
                break;
            case 1:
                tab2_tv.setTextColor(selectColor);
                tab2_view.setVisibility(View.VISIBLE);
                break;
            case 2:
                tab3_tv.setTextColor(selectColor);
                tab3_view.setVisibility(View.VISIBLE);
                break;
            case 3:
                tab4_tv.setTextColor(selectColor);
                tab4_view.setVisibility(View.VISIBLE);
                break;
        }
        isRefresh = true;
        page = 1;
        getRecommendationRecords();
    }

    //每页数量
    int size = 20;
    //页码
    int page = 1;
    //下拉上拉标识
    boolean isRefresh = true;
    //数据集合
    List<RecommendationRecordBean> dataList = new ArrayList<>();
    //最近一次请求序号
    int requestSeq = 0;
    // Search text of the current query, taken when a first page is requested.
    private String searchKey = "";

    /**
     * A refresh takes the current search text, and a load-more reuses the text of the query it
     * extends, so typing without searching does not mix filters across pages.
     */
    private void getRecommendationRecords() {
        // The search text is read when a first page is requested, and a load-more reuses it. An
        // empty box sends "" as the key.
        if (isRefresh) {
            searchKey = et_search.getText().toString();
        }
        String key = searchKey;
        // Each call takes a new number, and the callbacks drop themselves if a later call has
        // started. For example, a search (seq 1) followed by a tab tap (seq 2): if the search's
        // reply arrives last, 1 != 2 and it is ignored.
        final int seq = ++requestSeq;
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                Map<String, Object> map = new HashMap<>();
                map.put("pageIndex", page);
                map.put("pageSize", size);
                map.put("key", key);
                // curTab and page are read when onGo runs, while key was fixed before the
                // authorization step.
                map.put("type", curTab);
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(BaseActivity.TAG).getRecommendationRecords(map)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<List<RecommendationRecordBean>>(XHThis, false, "") {
                            @Override
                            public void onNext(List<RecommendationRecordBean> records) {
                                super.onNext(records);
                                if (seq != requestSeq) {
                                    return;
                                }
                                // A refresh replaces the list, and a load-more appends to it. Each
                                // branch stops its own indicator.
                                if (isRefresh) {
                                    dataList.clear();
                                    refreshLayout.finishRefresh();
                                } else {
                                    refreshLayout.finishLoadMore();
                                }
                                if (!ListUtils.isEmpty(records)) {
                                    dataList.addAll(records);
                                }
                                sendBuyRecordAdapter.notifyDataSetChanged();
                                // Unlike the check-sheet list, the empty view follows the whole
                                // dataList, so an empty load-more page keeps the existing rows
                                // visible.
                                empty.setVisibility(ListUtils.isEmpty(dataList) ? View.VISIBLE : View.GONE);
                                listview.setVisibility(ListUtils.isEmpty(dataList) ? View.GONE : View.VISIBLE);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // Stale errors return after the base handling, so they neither
                                // stop the latest request's indicator nor change page.
                                if (seq != requestSeq) {
                                    return;
                                }
                                if (isRefresh) {
                                    refreshLayout.finishRefresh();
                                } else {
                                    refreshLayout.finishLoadMore();
                                    // Undoes the increment made by the load-more listener. If page
                                    // 3 fails, page goes back to 2, and the next load-more asks
                                    // for page 3 again.
                                    page--;
                                }
                                // Only an ApiException's message is shown. Other errors just end
                                // the indicator.
                                if (e instanceof ApiException) {
                                    String msg = ((ApiException) e).getErrorMessage();
                                    Toast.makeText(XHThis, msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }));
                return null;
            }
        }, XHThis);
    }
}
