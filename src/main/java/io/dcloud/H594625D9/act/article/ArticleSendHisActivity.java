/*
 * Shows a paged, pull-to-refresh list of article send records loaded from the server. onCreate
 * binds the views, then setView wires the adapter and the refresh and load-more listeners and
 * fires the first request. Both listeners set the shared isRefresh flag and page counter before
 * calling getNewsSendingRecords. The response callbacks read those same fields to decide whether
 * to replace or append to hisList and which refresh animation to finish. hisList is the one list
 * handed to the adapter, so expand toggles change its items in place.
 */
package io.dcloud.H594625D9.act.article;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.article.adapter.ArticleSendHisAdapter;
import io.dcloud.H594625D9.act.article.mode.NewsSendRecordBean;
import io.dcloud.H594625D9.base.BaseActivity;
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
 * 推文发送记录
 */
public class ArticleSendHisActivity extends BaseActivity {
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    View empty;
    ArticleSendHisAdapter sendHisAdapter;
    /**
     * True means the next response replaces hisList; false means it is appended. It starts true so
     * the first load in setView behaves like a refresh.
     */
    boolean isRefresh=true;
    /**
     * One-based page index sent as "pageindex"; for example, after two load-mores from a fresh
     * list it is 3.
     */
    int  page=1;
    /**
     * Fixed page size sent as "pagesize" with every request.
     */
    int size=20;
    /**
     * Backing list shared with the adapter through setNewData; refresh clears it and load-more
     * appends to it.
     */
    List<NewsSendRecordBean> hisList=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_send_his);
        findView();
        setView();
    }

    private void findView() {
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(e->finish());
        ((TextView) findViewById(R.id.title_tv)).setText("发送记录");
        recyclerView=findViewById(R.id.recyclerView);
        refreshLayout=findViewById(R.id.refreshLayout);
        empty=findViewById(R.id.empty);
    }

    private void setView(){
        sendHisAdapter=new ArticleSendHisAdapter(XHThis);
        // Flips the tapped record's expand flag and redraws only that row; pos is used directly as
        // an index into hisList, so the adapter must show hisList in the same order.
        sendHisAdapter.setLister(pos -> {
            hisList.get(pos).setExpend(!hisList.get(pos).isExpend());
            sendHisAdapter.notifyItemChanged(pos);
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(sendHisAdapter);
        // Binds the empty list at once, so the adapter holds the shared list before the first
        // response arrives.
        sendHisAdapter.setNewData(hisList);
        refreshLayout.setRefreshHeader(new ClassicsHeader(XHThis));
        refreshLayout.setRefreshFooter(new ClassicsFooter(XHThis));
        refreshLayout.setOnRefreshListener(e->{
            isRefresh=true;
            // Pull-to-refresh always restarts from page 1.
            page=1;
            getNewsSendingRecords();
        });
        refreshLayout.setOnLoadMoreListener(e->{
            isRefresh=false;
            // The page is advanced before the request; if it fails, onError steps it back so the
            // next load-more asks for the same page again.
            page++;
            getNewsSendingRecords();
        });
        getNewsSendingRecords();
    }

    public void getNewsSendingRecords() {
        try {
            // The request is built and subscribed inside onGo of the callback passed to
            // goAuthorization; exceptions thrown while building it are only logged.
            BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
                @Override
                public Object onGo() {
                    try {
                        Map<String,Object> map = new HashMap<>();
                        map.put("pageindex", page);
                        map.put("pagesize", size);
                        addSubscribe(HttpManager.getInstance().getPinHuoNetCacheApi(TAG).getNewsSendingRecords(map)
                                .compose(RxUtil.rxSchedulerHelper()).
                                        compose(RxUtil.handleResult())
                                .subscribeWith(new io.dcloud.H594625D9.di.http.CommonSubscriber<List<NewsSendRecordBean>>(XHThis) {
                                    @Override
                                    public void onNext(List<NewsSendRecordBean> dataList) {
                                        super.onNext(dataList);
                                        // On refresh the old rows are cleared before adding, so
                                        // page 1 replaces them; on load-more they are kept.
                                        // Example: 20 rows shown and a load-more returning 5 gives
                                        // 25.
                                        if(isRefresh){
                                            hisList.clear();
                                            refreshLayout.finishRefresh();
                                        }else{
                                            refreshLayout.finishLoadMore();
                                        }
                                        if(!ListUtils.isEmpty(dataList)){
                                            hisList.addAll(dataList);
                                        }
                                        // Visibility is decided from hisList rather than dataList,
                                        // so an empty load-more page leaves the existing rows on
                                        // screen.
                                        empty.setVisibility(ListUtils.isEmpty(hisList)?View.VISIBLE:View.GONE);
                                        recyclerView.setVisibility(ListUtils.isEmpty(hisList)?View.GONE:View.VISIBLE);
                                        sendHisAdapter.setNewData(hisList);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        if(isRefresh){
                                            refreshLayout.finishRefresh();
                                        }else{
                                            refreshLayout.finishLoadMore();
                                            // Rolls back the increment made in the load-more
                                            // listener, keeping page equal to the last page that
                                            // loaded.
                                            page--;
                                        }
                                        // Only ApiException errors show their message in a toast;
                                        // other errors are left to the superclass handler.
                                        if (e instanceof ApiException) {
                                            ApiException httpException = (ApiException) e;
                                            String errorMessage = httpException.getErrorMessage();
                                            Toast.makeText(XHThis, errorMessage,
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            }, XHThis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
