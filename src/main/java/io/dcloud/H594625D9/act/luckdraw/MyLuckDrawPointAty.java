/*
 * Shows the user's point total and a paged list of point entries, loaded by getLotteryPoints when
 * the screen is created and again on each pull-to-refresh or load-more. The two listeners set
 * isRefresh and pageIndex before calling getLotteryPoints, and its callbacks read them to choose
 * between replacing or appending hisList and between closing the refresh header or the load-more
 * footer.
 */
package io.dcloud.H594625D9.act.luckdraw;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.luckdraw.adapter.LuckDrawPointHisAdapter;
import io.dcloud.H594625D9.act.luckdraw.model.LuckDrawPointHisBean;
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

public class MyLuckDrawPointAty extends BaseActivity {

    LuckDrawPointHisAdapter luckDrawPointHisAdapter;
    TextView point;
    ListView listview;
    RelativeLayout rl_empty_tip;
    SmartRefreshLayout refreshLayout;
    /**
     * True means the next response replaces hisList and closes the header; false means it appends
     * and closes the footer.
     */
    boolean isRefresh = true;
    /**
     * A failed load-more decrements this, so the same page is requested again; for example, 2 goes
     * back to 1 and the next load-more retries page 2.
     */
    int pageIndex = 1;
    int pageSize = 10;
    /**
     * Given to the adapter in findViews and only mutated in place afterwards, so
     * notifyDataSetChanged is enough to redraw it.
     */
    List<LuckDrawPointHisBean.PointListBean> hisList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_myluckdrawpoint);

        findViews();
        getLotteryPoints();
    }


    private void findViews(){
        findViewById(R.id.left_iv).setOnClickListener(v -> {
            finish();
        });
        ((TextView)findViewById(R.id.title_tv)).setText("积分明细");
        listview = (ListView) findViewById(R.id.listview);
        luckDrawPointHisAdapter = new LuckDrawPointHisAdapter(XHThis,hisList);
        listview.setAdapter(luckDrawPointHisAdapter);
        point = (TextView) findViewById(R.id.point);
        rl_empty_tip = (RelativeLayout) findViewById(R.id.rl_empty_tip);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(XHThis));
        refreshLayout.setRefreshFooter(new ClassicsFooter(XHThis));
        // A pull resets paging to the first page, and the list is cleared only once the response
        // arrives.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            isRefresh = true;
            pageIndex = 1;
            getLotteryPoints();
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            isRefresh = false;
            pageIndex++;
            getLotteryPoints();
        });
    }

    /**
     * Sends pageIndex, pageSize and a fixed activityId of 0 as strings; each response carries both
     * the point total and one page of entries, so the total is refreshed on every page.
     */
    private void getLotteryPoints(){
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                Map<String, Object> map = new HashMap<>();
                map.put("pageIndex", String.valueOf(pageIndex));
                map.put("pageSize", String.valueOf(pageSize));
                map.put("activityId", String.valueOf(0));
                addSubscribe(
                        HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                                .getLotteryPoints(map).compose(RxUtil.rxSchedulerHelper())
                                .compose(RxUtil.handleResult()).subscribeWith(new CommonSubscriber<LuckDrawPointHisBean>(XHThis,false,"") {
                                    @Override
                                    public void onNext(LuckDrawPointHisBean bean) {
                                        super.onNext(bean);
                                        // The clear comes before the null check, so a null
                                        // response to a refresh leaves the list empty.
                                        if (isRefresh) {
                                            hisList.clear();
                                            refreshLayout.finishRefresh();
                                        } else {
                                            refreshLayout.finishLoadMore();
                                        }
                                        if(null != bean){
                                            point.setText(String.valueOf(bean.getJfTotal()));
                                            if(!ListUtils.isEmpty(bean.getPointList())){
                                                hisList.addAll(bean.getPointList());
                                            }
                                            luckDrawPointHisAdapter.notifyDataSetChanged();
                                            // Emptiness is judged on the merged list, so a
                                            // load-more page with no entries keeps the tip hidden
                                            // when earlier rows exist.
                                            if(ListUtils.isEmpty(hisList)){
                                                rl_empty_tip.setVisibility(View.VISIBLE);
                                            }else{
                                                rl_empty_tip.setVisibility(View.GONE);
                                            }
                                        }else{
                                            luckDrawPointHisAdapter.notifyDataSetChanged();
                                            rl_empty_tip.setVisibility(View.VISIBLE);
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        // The indicator is closed on failure as well, otherwise
                                        // the header or footer would keep spinning.
                                        if (isRefresh) {
                                            refreshLayout.finishRefresh();
                                        } else {
                                            refreshLayout.finishLoadMore();
                                            pageIndex--;
                                        }
                                    }
                                })
                );
                return null;
            }
        },XHThis);
    }
}
