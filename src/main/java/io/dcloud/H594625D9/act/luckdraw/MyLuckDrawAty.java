/*
 * Shows the user's point total, the lucky-draw activities they can open and a paged history of
 * their lottery records, all under one pull-to-refresh layout. Every load starts in
 * getLuckDrawList, which replaces the activity list and, only on success, chains into
 * getLotteryRecords for the history page named by pageIndex. The fields isRefresh and pageIndex
 * are shared by the refresh listeners, onPostResume and both response callbacks, and decide
 * whether history is replaced or appended and which page is requested. Tapping an activity opens
 * LuckDrawWebAty, and the right header text opens MyLuckDrawPointAty.
 */
package io.dcloud.H594625D9.act.luckdraw;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.luckdraw.adapter.LuckDrawAdapter;
import io.dcloud.H594625D9.act.luckdraw.adapter.LuckDrawHisAdapter;
import io.dcloud.H594625D9.act.luckdraw.model.LuckDrawBean;
import io.dcloud.H594625D9.act.luckdraw.model.LuckDrawHisBean;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyLuckDrawAty extends BaseActivity implements View.OnClickListener{

    LuckDrawAdapter luckDrawAdapter;
    LuckDrawHisAdapter luckDrawHisAdapter;
    TextView point,right_tv,nohis,noluckdraw;
    ListViewForScrollView lv_luckdraw,lv_luckdrawhis;
    SmartRefreshLayout refreshLayout;
    /**
     * Both lists are handed to their adapters in findViews and afterwards are only cleared or
     * appended to, never reassigned, so each change is followed by notifyDataSetChanged rather
     * than by building a new adapter.
     */
    List<LuckDrawBean.ActivityListBean> luckList;
    List<LuckDrawHisBean> hisList;
    /**
     * True when the next history response should replace hisList and close the refresh header;
     * false when it should be appended and close the load-more footer.
     */
    boolean isRefresh = true;
    /**
     * History page number, reset to 1 by a pull and increased by load-more; for example, after one
     * load-more it is 2, and if that request fails an error handler sets it back to 1 so the next
     * load-more asks for page 2 again.
     */
    int pageIndex = 1;
    int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_myluckdraw);
        // The lists are created before findViews because the adapters are built from them there.
        luckList = new ArrayList<>();
        hisList = new ArrayList<>();
        findViews();
        getLuckDrawList();
    }

    private void findViews(){
        findViewById(R.id.back).setOnClickListener(v -> {
            finish();
        });
        point = (TextView) findViewById(R.id.point);
        right_tv = (TextView) findViewById(R.id.right_tv);
        nohis = (TextView) findViewById(R.id.nohis);
        noluckdraw = (TextView) findViewById(R.id.noluckdraw);
        lv_luckdraw = (ListViewForScrollView) findViewById(R.id.lv_luckdraw);
        lv_luckdrawhis = (ListViewForScrollView) findViewById(R.id.lv_luckdrawhis);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(XHThis));
        refreshLayout.setRefreshFooter(new ClassicsFooter(XHThis));
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            isRefresh = true;
            pageIndex = 1;
            getLuckDrawList();
        });
        // Load-more still goes through getLuckDrawList, so the activity list is reloaded in full
        // each time and only the history is paged.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            isRefresh = false;
            pageIndex++;
            getLuckDrawList();
        });
        luckDrawAdapter = new LuckDrawAdapter(XHThis,luckList);
        lv_luckdraw.setAdapter(luckDrawAdapter);
        luckDrawHisAdapter = new LuckDrawHisAdapter(XHThis,hisList);
        lv_luckdrawhis.setAdapter(luckDrawHisAdapter);
        // The id is put as a String extra, so the receiving screen has to read it as a String.
        luckDrawAdapter.setLuckDrawLister(bean -> {
            startActivity(new Intent(XHThis, LuckDrawWebAty.class)
                    .putExtra("name",bean.getActivityName())
                    .putExtra("url",bean.getLinkUrl())
                    .putExtra("id",String.valueOf(bean.getActivityId()))
            );
        });

        right_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.right_tv:
                startActivity(new Intent(XHThis,MyLuckDrawPointAty.class));
                break;
        }
    }

    /**
     * Requests the activity list with no parameters and replaces luckList rather than paging it;
     * it only then fetches history, so the refresh header or footer stays open until
     * getLotteryRecords answers.
     */
    private void getLuckDrawList(){
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                Map<String, Object> map = new HashMap<>();
                addSubscribe(
                        HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                                .getLuckDrawList(map).compose(RxUtil.rxSchedulerHelper())
                                .compose(RxUtil.handleResult()).subscribeWith(new CommonSubscriber<LuckDrawBean>(XHThis,false,"") {
                                    @Override
                                    public void onNext(LuckDrawBean bean) {
                                        super.onNext(bean);
                                        // Cleared before the null check, so a null body leaves the
                                        // activity list empty and shows noluckdraw.
                                        luckList.clear();
                                        if(null != bean){
                                            point.setText(bean.getJfTotal());
                                            if(!ListUtils.isEmpty(bean.getActivityList()))
                                                luckList.addAll(bean.getActivityList());
                                        }
                                        luckDrawAdapter.notifyDataSetChanged();
                                        if(ListUtils.isEmpty(luckList)){
                                            noluckdraw.setVisibility(View.VISIBLE);
                                        }else{
                                            noluckdraw.setVisibility(View.GONE);
                                        }

                                        // Chained here so the history request runs only after a
                                        // successful activity response; if this request fails,
                                        // history is not fetched at all.
                                        getLotteryRecords();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        // Because the history call never runs after this failure,
                                        // the indicator is closed here, and a failed load-more
                                        // gives back its page number.
                                        if (isRefresh) {
                                            refreshLayout.finishRefresh();
                                        } else {
                                            pageIndex--;
                                            refreshLayout.finishLoadMore();
                                        }
                                    }
                                })
                );
                return null;
            }
        },XHThis);
    }

    /**
     * Runs each time the screen comes to the front, including the first show, and resets to page 1
     * so the history is rebuilt from scratch, for example after returning from LuckDrawWebAty.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        isRefresh = true;
        pageIndex = 1;
        getLuckDrawList();
    }

    private void getLotteryRecords() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                Map<String, Object> map = new HashMap<>();
                // pageIndex is read when the request is built, so it reflects the last refresh,
                // load-more or resume; activityId is always sent as 0.
                map.put("pageIndex", String.valueOf(pageIndex));
                map.put("pageSize", String.valueOf(pageSize));
                map.put("activityId", String.valueOf(0));
                addSubscribe(
                        HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                                .getLotteryRecords(map).compose(RxUtil.rxSchedulerHelper())
                                .compose(RxUtil.handleResult()).subscribeWith(new CommonSubscriber<List<LuckDrawHisBean>>(XHThis,false,"") {
                                    @Override
                                    public void onNext(List<LuckDrawHisBean> itemsBeans) {
                                        super.onNext(itemsBeans);
                                        // The refresh clear happens when the response arrives, not
                                        // when the pull starts, so the old history stays visible
                                        // until new rows replace it.
                                        if (isRefresh) {
                                            hisList.clear();
                                            refreshLayout.finishRefresh();
                                        } else {
                                            refreshLayout.finishLoadMore();
                                        }
                                        if(!ListUtils.isEmpty(itemsBeans)){
                                            hisList.addAll(itemsBeans);
                                        }

                                        luckDrawHisAdapter.notifyDataSetChanged();
                                        // Checked after merging, so an empty load-more page keeps
                                        // the earlier rows and keeps nohis hidden.
                                        if(ListUtils.isEmpty(hisList)){
                                            nohis.setVisibility(View.VISIBLE);
                                        }else{
                                            nohis.setVisibility(View.GONE);
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        if (isRefresh) {
                                            refreshLayout.finishRefresh();
                                        } else {
                                            pageIndex--;
                                            refreshLayout.finishLoadMore();
                                        }
                                    }
                                })
                );
                return null;
            }
        },XHThis);
    }

}
