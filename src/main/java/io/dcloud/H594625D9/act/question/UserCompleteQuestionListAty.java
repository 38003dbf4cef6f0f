/*
 * Lists, page by page, the questionnaires one member has filled in, with pull-to-refresh and
 * load-more on a ListView. Tapping a row opens CompletedQuestionDetailAty with that row's record.
 * The member comes from the memberId Intent extra, and the page, isRefresh and qesList fields are
 * shared between the refresh listeners and the response handler. qesList is also the adapter's
 * backing list.
 */
package io.dcloud.H594625D9.act.question;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.question.adapter.UserSendHisAdapter;
import io.dcloud.H594625D9.act.question.bean.SendUserBean;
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

public class UserCompleteQuestionListAty extends BaseActivity {
    ListView listview;
    UserSendHisAdapter sendHisAdapter;
    SmartRefreshLayout refreshLayout;
    RelativeLayout rl_empty_tip;
    TextView tv_empty_tip;

    int page = 1;
    int size = 20;
    boolean isRefresh = true;
    /**
     * Defaults to -1 when the extra is missing. That value only stops the initial load below; the
     * refresh listeners still send whatever memberId holds.
     */
    private int memberId;
    List<SendUserBean> qesList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_user_conplete_qeslist);
        memberId = getIntent().getIntExtra("memberId", -1);
        findViews();
        setViews();
    }

    private void findViews() {
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener((View v) -> {
            finish();
        });
        ((TextView) findViewById(R.id.title_tv)).setText("调查问卷");

        listview = (ListView) findViewById(R.id.listview);
        sendHisAdapter = new UserSendHisAdapter(XHThis, qesList);
        // The adapter reports only a position, and the record at that index of qesList is put into
        // the Intent as the obj extra.
        sendHisAdapter.setSetDefaultLisitner(position -> {
            startActivity(new Intent(XHThis, CompletedQuestionDetailAty.class).putExtra("obj", qesList.get(position)));
        });
        listview.setAdapter(sendHisAdapter);
    }


    private void setViews() {
        rl_empty_tip = (RelativeLayout) findViewById(R.id.rl_empty_tip);
        tv_empty_tip = (TextView) findViewById(R.id.tv_empty_tip);
        tv_empty_tip.setText("患者暂时还没有填写过调查问卷哦～");

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(XHThis));
        refreshLayout.setRefreshFooter(new ClassicsFooter(XHThis));
        // Refresh restarts from page 1 and replaces the list. Load-more moves to the next page and
        // appends to it.
        refreshLayout.setOnRefreshListener((refreshlayout) -> {
            isRefresh = true;
            page = 1;
            getSendRecords();
        });
        refreshLayout.setOnLoadMoreListener((refreshlayout) -> {
            isRefresh = false;
            page++;
            getSendRecords();
        });

        if (memberId != -1)
            getSendRecords();
    }

    private void getSendRecords() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                Map<String, Object> map = new HashMap<>();
                map.put("pageIndex", page);
                map.put("pageSize", size);
                // Each request carries page, size and memberId, so the page size is fixed at 20
                // records.
                map.put("memberId", memberId);
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getSendRecords(map)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<List<SendUserBean>>(XHThis, true, "加载中") {
                            @Override
                            public void onNext(List<SendUserBean> questionBean) {
                                super.onNext(questionBean);
                                // Clearing only on refresh lets load-more pages accumulate. For
                                // example, after pages 1 and 2, the list can hold up to 40
                                // records.
                                if (isRefresh) {
                                    refreshLayout.finishRefresh();
                                    qesList.clear();
                                } else {
                                    refreshLayout.finishLoadMore();//加载完成
                                }
                                // A null body leaves the list unchanged.
                                if (questionBean != null) {

                                    qesList.addAll(questionBean);
                                }
                                // Only the empty tip is toggled here; the ListView's visibility is
                                // left alone.
                                if (ListUtils.isEmpty(qesList)) {
                                    rl_empty_tip.setVisibility(View.VISIBLE);
                                } else {
                                    rl_empty_tip.setVisibility(View.GONE);
                                }
                                sendHisAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                // A failed load-more rolls page back. If loading page 2 fails,
                                // page returns to 1 and the next pull retries page 2. A failed
                                // refresh keeps the old rows.
                                if (isRefresh) {
                                    refreshLayout.finishRefresh();
                                } else {
                                    refreshLayout.finishLoadMore();
                                    page--;
                                }
                            }
                        }));

                return null;
            }
        }, XHThis);
    }
}
