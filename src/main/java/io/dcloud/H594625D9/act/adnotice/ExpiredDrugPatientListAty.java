/*
 * Lists patients whose medication has expired, for the item passed in the itemId extra, in pages
 * of 20 through a pull-to-refresh XListView. Refresh resets page to 1 and replaces the rows; load
 * more increments page and appends. The isReresh flag, set by the listener before each request,
 * tells the shared callbacks which mode a reply belongs to, and data is the one list handed to the
 * adapter. An empty first page shows a tip view, and load more is switched on only when a full
 * page came back.
 */
package io.dcloud.H594625D9.act.adnotice;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lib.common.xlistview.XListView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.adnotice.adapter.ExpiredDrugAdapter;
import io.dcloud.H594625D9.act.adnotice.model.ExpiredDrugBean;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.DateUtil;
import io.dcloud.H594625D9.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class ExpiredDrugPatientListAty extends BaseActivity {

    private ExpiredDrugAdapter adapter;
    private XListView dataLv;
    /**
     * One-based page number sent with each request; load more raises it before asking.
     */
    private int page = 1;
    /**
     * Page size; a refresh reply with exactly this many items is taken as a sign that more may
     * follow.
     */
    private int size = 20;
    /**
     * True for a refresh of the first page, false for load more; onNext and onError read it to
     * choose between replacing and appending.
     */
    private boolean isReresh = true;
    /**
     * Rows gathered across pages; the adapter is given this same list after each reply.
     */
    private List<ExpiredDrugBean> data = new ArrayList<ExpiredDrugBean>();
    private RelativeLayout rl_empty_tip, rl_empty_none;
    private TextView tv_empty_tip;

    /**
     * Replaced in onCreate by the intent extra, which is null if the extra is missing.
     */
    private String itemId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_expireddurgpatientlist);
        itemId = getIntent().getStringExtra("itemId");
        data.clear();
        findViews();
        getDrugExpiredList();
    }

    private void findViews() {
        dataLv = (XListView) findViewById(R.id.data_xlv);
        adapter = new ExpiredDrugAdapter(XHThis);
        rl_empty_tip = (RelativeLayout) findViewById(R.id.rl_empty_tip);
        rl_empty_none = (RelativeLayout) findViewById(R.id.rl_empty_none);
        tv_empty_tip = (TextView) findViewById(R.id.tv_empty_tip);
        tv_empty_tip.setText("暂时还没有用药到期患者哦～");
        dataLv.setAdapter(adapter);
        // Load more starts off and is switched on only once a refresh returns a full page, so no
        // paging happens before the first reply.
        dataLv.setPullLoadEnable(false);
        dataLv.setPullRefreshEnable(true);

        dataLv.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                isReresh = true;
                page = 1;
                getDrugExpiredList();
            }

            @Override
            public void onLoadMore() {
                isReresh = false;
                // Example: after a full first page, page goes from 1 to 2 and that reply is
                // appended to the 20 rows already shown.
                page++;
                getDrugExpiredList();
            }
        });

        ((ImageView) findViewById(R.id.left_iv))
                .setImageResource(R.drawable.topbar_back);


        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());

        ((TextView) findViewById(R.id.title_tv)).setText("用药到期患者列表");

    }

    /**
     * Reads itemId, page and size when it is called, so the listener sets page and isReresh before
     * calling it.
     */
    public void getDrugExpiredList() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    addSubscribe(
                            HttpManager.getInstance().getPinHuoNetCacheApi("ExpiredDrugPatientListAty")
                                    .DrugExpiredList(itemId, String.valueOf(page), String.valueOf(size))
                                    .compose(RxUtil.<List<ExpiredDrugBean>>rxSchedulerHelper())
                                    .compose(RxUtil.<List<ExpiredDrugBean>>handleResult())
                                    .subscribeWith(new CommonSubscriber<List<ExpiredDrugBean>>(ExpiredDrugPatientListAty.this, false, "加载中") {
                                        @Override
                                        public void onNext(List<ExpiredDrugBean> expiredDrugBeanList) {
                                            super.onNext(expiredDrugBeanList);
                                            if (isReresh) {
                                                // Example: with size 20, a first page of 20 items
                                                // turns load more on, while 7 items or a null reply
                                                // turn it off.
                                                dataLv.setPullLoadEnable(expiredDrugBeanList != null && expiredDrugBeanList.size() == size);
                                                dataLv.setPullRefreshEnable(true);
                                            } else {
                                                // On load more only an empty or null page turns
                                                // paging off; a short page such as 5 of 20 leaves it
                                                // on, so one more pull returns nothing and then
                                                // disables it.
                                                if (ListUtils.isEmpty(expiredDrugBeanList)) {
                                                    dataLv.setPullLoadEnable(false);
                                                }
                                            }
                                            // Both indicators stop before the data check, so a
                                            // null reply still ends the spinner.
                                            onLoad();
                                            // A null list changes nothing on screen: the rows and
                                            // the tip stay as they were.
                                            if (expiredDrugBeanList != null) {
                                                if (isReresh) {
                                                    data.clear();
                                                    // On refresh the old rows are dropped first, so an
                                                    // empty reply leaves an empty list behind the tip.
                                                    if (ListUtils.isEmpty(expiredDrugBeanList)) {
                                                        rl_empty_tip.setVisibility(View.VISIBLE);
                                                    } else {
                                                        data.addAll(expiredDrugBeanList);
                                                        rl_empty_tip.setVisibility(View.GONE);
                                                    }
                                                } else {
                                                    if (!ListUtils.isEmpty(expiredDrugBeanList)) {
                                                        data.addAll(expiredDrugBeanList);
                                                    }
                                                }
                                                // The same list object is passed each time, and
                                                // notifyDataSetChanged then redraws the rows from
                                                // it.
                                                adapter.setData(data);
                                                adapter.notifyDataSetChanged();
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            super.onError(e);
                                            // Every error stops both pull indicators, and a failed
                                            // load more steps the page back so it is requested again.
                                            // Only a NullPointerException is treated as "no data".
                                            // On refresh the tip is shown; on load more, paging is
                                            // switched off.
                                            onLoad();
                                            if (!isReresh) {
                                                page--;
                                            }
                                            if (e instanceof NullPointerException) {
                                                if (isReresh) {
                                                    rl_empty_tip.setVisibility(View.VISIBLE);
                                                    // The list stays visible together with the tip
                                                    // rather than being replaced by it.
                                                    dataLv.setVisibility(View.VISIBLE);
                                                } else {
                                                    dataLv.setPullLoadEnable(false);
                                                }
                                            }
                                        }
                                    })
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, XHThis);
    }

    /**
     * Stops both indicators whichever one was running, and stamps the current date as the last
     * refresh time shown in the header.
     */
    private void onLoad() {
        dataLv.stopRefresh();
        dataLv.stopLoadMore();
        dataLv.setRefreshTime(DateUtil.getCurrentDate());
    }


}
