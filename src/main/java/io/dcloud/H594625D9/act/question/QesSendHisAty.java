/*
 * Shows a paged, pull-to-refresh list of questionnaire send records and opens the per-recipient
 * list for a tapped record. Pull-down and load-more set `page` and `isRefresh`, then call
 * getSendRecordsCount, which requests one page of `size` items. The response callback reads
 * `isRefresh` to decide whether to replace or extend `resList`, toggles the empty tip and redraws
 * the adapter. A failed load-more rolls `page` back, so the next attempt asks for the same page
 * again.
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
import io.dcloud.H594625D9.act.question.adapter.QesSendHisAdapter;
import io.dcloud.H594625D9.act.question.bean.SendBean;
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

public class QesSendHisAty extends BaseActivity {
    private SmartRefreshLayout refreshLayout;
    RelativeLayout rl_empty_tip;
    TextView tv_empty_tip;
    /**
     * The adapter receives `resList` once in findViews; afterwards the list is only cleared or
     * appended in place and followed by notifyDataSetChanged, so the field should not be
     * reassigned.
     */
    QesSendHisAdapter sendHisAdapter;
    ListView listview;
    /**
     * `page` is 1-based and sent as pageIndex; `size` is the fixed page length sent as pageSize.
     */
    int page = 1, size = 20;
    /**
     * Set by the refresh and load-more listeners before each request and read in the response
     * callback to choose replace versus append.
     */
    boolean isRefresh = true;
    List<SendBean> resList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_qes_sendhistory);
        // findViews must run first: setViews starts the first request, and that request's callback
        // uses the adapter created in findViews.
        findViews();
        setViews();
    }

    private void findViews() {
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title_tv)).setText("发送记录");
        listview = findViewById(R.id.listview);
        sendHisAdapter = new QesSendHisAdapter(XHThis, resList);
        // A tapped record's name and questionnaireId travel as Intent extras under the keys "name"
        // and "questionnaireId", which the recipient list screen reads back.
        sendHisAdapter.setSetDefaultLisitner((name, questionnaireId) -> {
            startActivity(new Intent(XHThis, QesSendHisUserListAty.class).putExtra("name", name).putExtra("questionnaireId",questionnaireId));
        });
        listview.setAdapter(sendHisAdapter);
    }

    private void setViews() {
        rl_empty_tip = findViewById(R.id.rl_empty_tip);
        tv_empty_tip = findViewById(R.id.tv_empty_tip);
        tv_empty_tip.setText("暂时还没有发送记录哦~");
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(XHThis));
        refreshLayout.setRefreshFooter(new ClassicsFooter(XHThis));
        // A refresh restarts at page 1; the old rows are cleared only when the response arrives,
        // so the list stays visible while loading.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            isRefresh = true;
            page = 1;
            getSendRecordsCount();
        });
        // Example: after page 1 is shown, load-more requests page 2 and its rows are appended
        // below the first 20.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            isRefresh = false;
            page++;
            getSendRecordsCount();
        });
        getSendRecordsCount();
    }

    private void getSendRecordsCount() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                Map<String, Object> map = new HashMap<>();
                map.put("pageIndex", page);
                map.put("pageSize", size);
                // The request is built inside onGo, which is handed to
                // BaseHttpUtils.goAuthorization; onGo's null return value is not used here.
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getSendRecordsCount(map)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<List<SendBean>>(XHThis, false, "") {
                            @Override
                            public void onNext(List<SendBean> dataBeen) {
                                super.onNext(dataBeen);
                                // Only a refresh clears `resList`; a load-more keeps the rows
                                // already shown and adds to them.
                                if (isRefresh) {
                                    refreshLayout.finishRefresh();
                                    resList.clear();
                                } else {
                                    refreshLayout.finishLoadMore();
                                }
                                // A null page adds nothing, but the empty check below still runs
                                // against everything accumulated so far.
                                if (dataBeen != null) {
                                    resList.addAll(dataBeen);
                                }
                                if (ListUtils.isEmpty(resList)) {
                                    rl_empty_tip.setVisibility(View.VISIBLE);
                                } else {
                                    rl_empty_tip.setVisibility(View.GONE);
                                }
                                sendHisAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                // On a failed refresh the old rows stay in place; only the header
                                // animation is stopped.
                                if (isRefresh) {
                                    refreshLayout.finishRefresh();
                                } else {
                                    refreshLayout.finishLoadMore();
                                    // Undoes the increment from the load-more listener: if page 2
                                    // fails, `page` returns to 1, so the next load-more requests
                                    // page 2 again.
                                    page--;
                                }
                            }
                        }));
                return null;
            }
        }, XHThis);
    }

}
