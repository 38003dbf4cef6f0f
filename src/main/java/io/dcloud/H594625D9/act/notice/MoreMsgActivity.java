/*
 * Shows a screen of system messages loaded from the server 20 at a time in a pull-to-refresh list.
 * A refresh or a return to the screen starts again from page 1, and load-more asks for the next
 * page. Each response either replaces or extends sysList, depending on isRefresh, which the
 * listeners set before each request. The filled list then goes to the adapter, and either the list
 * or the empty placeholder is shown depending on whether anything has loaded.
 */
package io.dcloud.H594625D9.act.notice;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.adnotice.model.SysmessageBean;
import io.dcloud.H594625D9.act.notice.adapter.MoreMsgAdapter;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class MoreMsgActivity extends BaseActivity {

    MoreMsgAdapter moreMsgAdapter;
    View empty;
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;

    /**
     * One-based page number sent with each request; reset to 1 by refresh and resume, advanced by
     * load-more.
     */
    int page = 1;
    /**
     * Read by the response handlers to decide whether to replace or append to sysList, and which
     * indicator to stop, so it must be set before each request.
     */
    boolean isRefresh = true;
    /**
     * Holds every page loaded since the last refresh; this same instance is handed to the adapter
     * after each response.
     */
    List<SysmessageBean> sysList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_msg);
        // findView must come first because setView configures the views it looks up.
        findView();
        setView();
    }


    private void findView(){
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(view -> finish());
        ((TextView)findViewById(R.id.title_tv)).setText("系统消息");
        refreshLayout=findViewById(R.id.refreshLayout);
        recyclerView=findViewById(R.id.recyclerView);
        empty= findViewById(R.id.empty);
    }

    @Override
    protected void onResume() {
        // onResume runs after onCreate and again each time the screen returns to the foreground,
        // so the first load happens here and the list reloads from page 1 on every return.
        super.onResume();
        isRefresh=true;
        page=1;
        getSysNotices();
    }

    private void setView(){
        refreshLayout.setRefreshHeader(new ClassicsHeader(XHThis));
        refreshLayout.setRefreshFooter(new ClassicsFooter(XHThis));
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            isRefresh=true;
         page=1;
            getSysNotices();
        });
        refreshLayout.setOnLoadMoreListener(refreshlayout -> {
        isRefresh=false;
           // The page is advanced before the request, so after pages 1 and 2 have loaded this
           // sends 3.
           page++;
        getSysNotices();

        });
        moreMsgAdapter=new MoreMsgAdapter(XHThis);
        recyclerView.setLayoutManager(new LinearLayoutManager(XHThis));
        recyclerView.setAdapter(moreMsgAdapter);

    }
    /**
     * The request is built inside the onGo callback passed to BaseHttpUtils.goAuthorization, so it
     * is sent only if that callback runs. The subscription is registered through addSubscribe.
     */
    public void getSysNotices(){
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    addSubscribe(HttpManager.getInstance().
                            getPinHuoNetCacheApi(TAG)
                            .SysMsgIndex(String.valueOf(page), "20") .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<List<SysmessageBean>>(XHThis,false,"加载中"){
                                @Override
                                public void onNext(List<SysmessageBean> response) {
                                    super.onNext(response);

                                    // A null response skips every update below, including stopping
                                    // the indicator.
                                    if(response!=null ){
                                        if(isRefresh){
                                            refreshLayout.finishRefresh();
                                            // Old rows are cleared only once a response has
                                            // arrived, so a refresh keeps the previous items on
                                            // screen until then.
                                            sysList.clear();
                                        }else{
                                            refreshLayout.finishLoadMore();
                                        }
                                        // An empty page adds nothing: if 40 items are loaded and
                                        // page 3 returns [], the 40 stay.
                                        if(!ListUtils.isEmpty(response)){
                                            sysList.addAll(response);
                                        }
                                        // Visibility depends on the accumulated list, not on this
                                        // page, so an empty later page still shows the list.
                                        empty.setVisibility(ListUtils.isEmpty(sysList)? View.VISIBLE:View.GONE);
                                        recyclerView.setVisibility(ListUtils.isEmpty(sysList)?View.GONE:View.VISIBLE);
                                        moreMsgAdapter.setNewData(sysList);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    // The failing request's indicator is stopped and sysList is
                                    // kept, so rows already loaded stay visible.
                                    if(isRefresh){
                                        refreshLayout.finishRefresh();
                                    }else{
                                        refreshLayout.finishLoadMore();
                                    }
                                    empty.setVisibility(ListUtils.isEmpty(sysList)? View.VISIBLE:View.GONE);
                                    recyclerView.setVisibility(ListUtils.isEmpty(sysList)?View.GONE:View.VISIBLE);
                                }

                            }));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, XHThis);

    }
}
