/*
 * Lists the items of one system-notice group, chosen by the itemId extra, in a pull-to-refresh
 * list of 20 per page. Creation loads page 1, refresh reloads from page 1 and replaces msgList,
 * and load-more appends the next page. Each request sends the same itemId together with the
 * current page. Tapping a row routes on its type to the follow-up plan list, a patient list keyed
 * by business ids, or a web detail page.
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
import io.dcloud.H594625D9.act.adnotice.ExpiredDrugPatientListAty;
import io.dcloud.H594625D9.act.adnotice.SysNoticeWebDetailAty;
import io.dcloud.H594625D9.act.adnotice.model.SysmsgBean;
import io.dcloud.H594625D9.act.followup.FollowPlanListActivity;
import io.dcloud.H594625D9.act.notice.adapter.SystemMsgAdapter;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class SystemMsgActivity extends BaseActivity {

    SystemMsgAdapter systemMsgAdapter;
    View empty;
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;

    /**
     * One-based page number; reset on refresh, advanced on load-more, and stepped back when a
     * load-more fails.
     */
    int page=1;
    int size=20;
    /**
     * Set by each listener before requesting; onNext uses it to clear or append and to pick which
     * indicator to stop.
     */
    boolean isRefresh=true;
    List<SysmsgBean> msgList=new ArrayList<>();
    /**
     * The empty default is replaced in onCreate by the intent extra, which is null if the caller
     * supplied none.
     */
    private String itemId="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_msg);

        // Read before the first request because every fetch, including refresh and load-more,
        // sends this value.
        itemId=getIntent().getStringExtra("itemId");
        findView();
        setView();
        isRefresh=true;
        page=1;
        getSysMsgItems();
    }

    private void findView(){
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(view -> finish());
        ((TextView)findViewById(R.id.title_tv)).setText("系统通知");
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
            getSysMsgItems();

        });
        refreshLayout.setOnLoadMoreListener(refreshlayout -> {
           isRefresh=false;
           page++;
           getSysMsgItems();

        });
        systemMsgAdapter=new SystemMsgAdapter(XHThis);
        // Type 7 opens FollowPlanListActivity on tab 1, type 2 opens ExpiredDrugPatientListAty
        // with the row's business ids as itemId, and any other type opens SysNoticeWebDetailAty
        // with pkid as a string. Position indexes msgList, the list given to the adapter.
        systemMsgAdapter.setItemClickListener(position->{
            if(msgList.get(position).getType()==7){
                startActivity(new Intent(XHThis, FollowPlanListActivity.class).putExtra("curTabPos",1));
            }else if(msgList.get(position).getType()==2){
                startActivity(new Intent(XHThis, ExpiredDrugPatientListAty.class)
                        .putExtra("itemId",msgList.get(position).getBusinessIds()));
            }else {
                startActivity(new Intent(XHThis, SysNoticeWebDetailAty.class)
                        .putExtra("itemId",String.valueOf(msgList.get(position).getPkid())));
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(XHThis));
        recyclerView.setAdapter(systemMsgAdapter);

    }


    /**
     * Builds the request inside the onGo callback given to BaseHttpUtils.goAuthorization, sending
     * itemId, page and size as strings; exceptions while building it are caught and printed.
     */
    public void getSysMsgItems(){
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    addSubscribe(HttpManager.getInstance().
                            getPinHuoNetCacheApi(TAG)
                            .SysMsgItems(itemId,String.valueOf(page),String.valueOf(size)) .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<List<SysmsgBean>>(XHThis,true,"加载中"){
                                @Override
                                public void onNext(List<SysmsgBean> response) {
                                    super.onNext(response);

                                    // Clearing waits for a response, so a refresh keeps the
                                    // previous rows until new data arrives.
                                    if(isRefresh){
                                        msgList.clear();
                                        refreshLayout.finishRefresh();
                                    }else{
                                        refreshLayout.finishLoadMore();
                                    }
                                    // A later empty page adds nothing: with 20 items loaded and
                                    // page 2 returning [], 20 remain and the list stays visible.
                                    if(!ListUtils.isEmpty(response)){
                                        msgList.addAll(response);
                                    }
                                    // The adapter is given the whole accumulated list, and the
                                    // placeholder and list visibility are derived from it
                                    // afterwards.
                                    systemMsgAdapter.setNewData(msgList);
                                    empty.setVisibility(ListUtils.isEmpty(msgList)? View.VISIBLE:View.GONE);
                                    recyclerView.setVisibility(ListUtils.isEmpty(msgList)?View.GONE:View.VISIBLE);

                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Failure keeps earlier pages. The indicator is stopped, a
                                    // failed load-more steps page back, and the visibility is recomputed.
                                    super.onError(e);
                                    if(isRefresh){
                                        refreshLayout.finishRefresh();
                                    }else{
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
