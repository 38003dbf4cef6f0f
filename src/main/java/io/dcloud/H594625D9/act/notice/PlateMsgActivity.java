/*
 * Shows platform notices as a paged pull-to-refresh list, 20 per request, loaded once when the
 * screen is created and not reloaded when it is resumed. Refresh resets to page 1 and replaces
 * msgList; load-more advances page and appends. A failed load-more steps page back so the same
 * page is asked for again. Tapping a row routes by its type, either to the follow-up plan list or
 * to a web detail page for that notice.
 */
package io.dcloud.H594625D9.act.notice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.adnotice.SysNoticeWebDetailAty;
import io.dcloud.H594625D9.act.adnotice.model.SysNoticeBean;
import io.dcloud.H594625D9.act.followup.FollowPlanListActivity;
import io.dcloud.H594625D9.act.notice.adapter.PlateMsgAdapter;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class PlateMsgActivity extends BaseActivity {
    PlateMsgAdapter plateMsgAdapter;
    View empty;
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    /**
     * One-based page number; reset to 1 on refresh and stepped back by one when a load-more fails.
     */
    int page=1;
    int size=20;
    /**
     * Chooses between replacing and appending in onNext and which indicator to stop; each listener
     * sets it before requesting.
     */
    boolean isRefresh=true;
    /**
     * Items from every page loaded since the last refresh; the click handler indexes into this
     * list by row position.
     */
    List<SysNoticeBean> msgList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plate_msg);

        findView();
        setView();
        // Sets up the first load; because this runs only in onCreate, returning to the screen
        // shows the existing items without a new request.
        isRefresh=true;
        page=1;
        getSysNotices();
    }

    private void findView(){
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(view -> finish());
        ((TextView)findViewById(R.id.title_tv)).setText("平台公告");
        refreshLayout=findViewById(R.id.refreshLayout);
        recyclerView=findViewById(R.id.recyclerView);
        empty= findViewById(R.id.empty);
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
           page++;
           getSysNotices();

        });
        plateMsgAdapter=new PlateMsgAdapter(XHThis);
        // Position is used as an index into msgList, the same list handed to the adapter. Type 7
        // opens FollowPlanListActivity with curTabPos 1; every other type opens
        // SysNoticeWebDetailAty with the notice's pkid converted to a string as itemId.
        plateMsgAdapter.setItemClickListener(position->{
            if(msgList.get(position).getType()==7){
                startActivity(new Intent(XHThis, FollowPlanListActivity.class).putExtra("curTabPos",1));
            }else {
                startActivity(new Intent(XHThis, SysNoticeWebDetailAty.class)
                        .putExtra("itemId",String.valueOf(msgList.get(position).getPkid())));
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(XHThis));
        recyclerView.setAdapter(plateMsgAdapter);

    }


    /**
     * Sends page and size as strings from inside the onGo callback passed to
     * BaseHttpUtils.goAuthorization; exceptions thrown while building the call are caught and
     * printed.
     */
    public void getSysNotices(){
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    addSubscribe(HttpManager.getInstance().
                            getPinHuoNetCacheApi(TAG)
                            .SysNoticeRecords(String.valueOf(page),String.valueOf(size)) .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<List<SysNoticeBean>>(XHThis,false,"加载中"){
                                @Override
                                public void onNext(List<SysNoticeBean> response) {
                                    super.onNext(response);

                                    // On refresh the old items are dropped only when a response
                                    // arrives, so the earlier list stays visible during the
                                    // request.
                                    if(isRefresh){
                                        msgList.clear();
                                        refreshLayout.finishRefresh();
                                    }else{
                                        refreshLayout.finishLoadMore();
                                    }
                                    // Empty pages leave msgList unchanged, so a final empty
                                    // load-more keeps every row already loaded.
                                    if(!ListUtils.isEmpty(response)){
                                        msgList.addAll(response);
                                    }
                                    // The adapter receives msgList after the new page has been
                                    // appended, and visibility is then derived from the whole
                                    // list.
                                    plateMsgAdapter.setNewData(msgList);
                                    empty.setVisibility(ListUtils.isEmpty(msgList)? View.VISIBLE:View.GONE);
                                    recyclerView.setVisibility(ListUtils.isEmpty(msgList)?View.GONE:View.VISIBLE);

                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    if(isRefresh){
                                        refreshLayout.finishRefresh();
                                    }else{
                                        // Undoes the increment from the load-more listener. For
                                        // example, if page 3 fails, page returns to 2, and the
                                        // next load-more asks for 3 again.
                                        page--;
                                        refreshLayout.finishLoadMore();
                                    }
                                    empty.setVisibility(ListUtils.isEmpty(msgList)? View.VISIBLE:View.GONE);
                                    recyclerView.setVisibility(ListUtils.isEmpty(msgList)?View.GONE:View.VISIBLE);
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
