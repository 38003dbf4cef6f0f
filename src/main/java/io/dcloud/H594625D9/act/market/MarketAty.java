/*
 * Shows a searchable, paged list of marketing packages and opens a detail screen for a tapped one.
 * Pull-to-refresh and the search button both reset page to 1 and set isRefresh; pull-up load-more
 * clears isRefresh and advances page. Each path then calls getMarketList. The response callbacks
 * read page and isRefresh when they arrive. They use them to replace or append to data, which
 * MarketAdapter shares by reference, and to toggle load-more and the empty tip. Load-more starts
 * disabled and is turned on only after a refresh returns a full page.
 */
package io.dcloud.H594625D9.act.market;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lib.common.xlistview.XListView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.market.adapter.MarketAdapter;
import io.dcloud.H594625D9.act.market.bean.MarketingBean;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.DateUtil;
import io.dcloud.H594625D9.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/*
 * 营销套餐
 * */
public class MarketAty extends BaseActivity implements View.OnClickListener {

    private XListView dataLv;
    private EditText input;
    private TextView tvsearch;


    TextView tv_empty_tip;
    private RelativeLayout rl_empty_tip;

    /**
     * 1-based page index sent to the server; it is stepped back if a load-more request fails.
     */
    int page = 1;
    /**
     * Page size; a refresh that returns exactly this many items is taken to mean more pages may
     * exist.
     */
    int size = 20;
    /**
     * Chooses replace (true) or append (false) when a response arrives.
     */
    boolean isRefresh = true;
    /**
     * Keyword of the last refresh, reused by load-more.
     */
    String searchKeyword = "";

    /**
     * Backing list shared with the adapter. It is cleared and refilled in place, never reassigned,
     * so the adapter keeps seeing it.
     */
    List<MarketingBean> data = new ArrayList<MarketingBean>();
    MarketAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_market);
        findViews();
        setViews();
    }

    private void findViews() {
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title_tv)).setText("营销套餐");

        dataLv = findViewById(R.id.data_xlv);
        input = findViewById(R.id.input);
        tvsearch = findViewById(R.id.tvsearch);

        rl_empty_tip = findViewById(R.id.rl_empty_tip);
        tv_empty_tip = findViewById(R.id.tv_empty_tip);
        tv_empty_tip.setText("暂无内容哦～");
    }

    private void setViews() {

        tvsearch.setOnClickListener(this);

        adapter = new MarketAdapter(XHThis, data);

        dataLv.setAdapter(adapter);
        // Load-more stays off until a refresh returns a full page.
        dataLv.setPullLoadEnable(false);
        dataLv.setPullRefreshEnable(true);
        dataLv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                page = 1;
                getMarketList();
            }

            @Override
            public void onLoadMore() {
                isRefresh = false;
                page++;
                getMarketList();
            }
        });
        // Row positions are offset by one: position 0 is ignored, and row n opens data[n - 1],
        // passing its name and id to MarketDetailAty.
        dataLv.setOnItemClickListener((parent, view, position, id) -> {
            if (position < 1) return;
            startActivity(new Intent(XHThis, MarketDetailAty.class).putExtra("name", data.get(position - 1).getName()).putExtra("id",data.get(position - 1).getId()));
        });

        // The initial load runs as a refresh, since isRefresh starts true and page starts at 1.
        getMarketList();
    }

    /**
     * The keyword is read from the input on refresh, and load-more reuses the keyword of the last
     * refresh.
     */
    public void getMarketList() {
        if (isRefresh) {
            searchKeyword = input.getText().toString().trim();
        }
        // Copied into a local so the anonymous callback captures a fixed value.
        String keyword = searchKeyword;
        // The request is built inside onGo, the callback handed to BaseHttpUtils.goAuthorization;
        // page and size are read when onGo runs.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    addSubscribe(HttpManager.getInstance().getPinHuoNetCacheApi("MarketAty")
                            .MarketingActivity(String.valueOf(page), String.valueOf(size), keyword)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<List<MarketingBean>>(XHThis, true, "加载中") {
                                @Override
                                public void onNext(List<MarketingBean> list) {
                                    super.onNext(list);
                                    if (isRefresh) {
                                        // A full page enables load-more: 20 items returned turns
                                        // it on, while 13 turns it off.
                                        dataLv.setPullLoadEnable(list != null && list.size() == size);
                                        dataLv.setPullRefreshEnable(true);
                                    } else if (ListUtils.isEmpty(list)) {
                                        dataLv.setPullLoadEnable(false);
                                    }
                                    // Stops both pull animations before the data changes.
                                    onLoad();
                                    if (list != null) {
                                        if (isRefresh) {
                                            // A refresh replaces the list; an empty result shows
                                            // the empty tip instead of rows.
                                            data.clear();
                                            if (ListUtils.isEmpty(list)) {
                                                rl_empty_tip.setVisibility(View.VISIBLE);
                                            } else {
                                                data.addAll(list);
                                                rl_empty_tip.setVisibility(View.GONE);
                                            }
                                        } else {
                                            // Load-more only appends and leaves the empty tip as
                                            // it was.
                                            if (!ListUtils.isEmpty(list)) {
                                                data.addAll(list);
                                            }
                                        }
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        // A null body on either path shows the empty tip without
                                        // touching data.
                                        rl_empty_tip.setVisibility(View.VISIBLE);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    // A NullPointerException is treated as "no data": refresh
                                    // shows the empty tip, and load-more stops paging. Other
                                    // errors stop the animations, and a failed load-more steps page back.
                                    onLoad();
                                    if (e instanceof NullPointerException) {
                                        if (isRefresh) {
                                            rl_empty_tip.setVisibility(View.VISIBLE);
                                        } else {
                                            dataLv.setPullLoadEnable(false);
                                        }
                                    } else if (!isRefresh) {
                                        page--;
                                    }
                                }
                            }));
                } catch (Exception e) {
                    // Errors thrown while building the request are only logged.
                    e.printStackTrace();
                }
                return null;
            }
        }, XHThis);
    }

    /**
     * Ends both the refresh and load-more animations and stamps the header with the current time;
     * it is called after both success and error.
     */
    private void onLoad() {
        dataLv.stopRefresh();
        dataLv.stopLoadMore();
        dataLv.setRefreshTime(DateUtil.getCurrentDate());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Search acts as a refresh, so the typed keyword is read again and results restart at
            // page 1.
            case R.id.tvsearch: {
                isRefresh = true;
                page = 1;
                getMarketList();
            }
            break;
            default:
                break;
        }
    }
}
