/*
 * Shows a paged list of activity records fetched from the server, filtered by a shipping-status
 * dropdown. onCreate wires up the dropdown, the pull-to-refresh list and row taps. Each of these
 * resets or advances page and sets isRefresh, then calls getData. getData sends status, page and
 * size, and its success callback replaces data on a refresh or appends to it on a load-more before
 * handing it to the adapter. Tapping a row opens ChufangDetailActivity with that record's medical
 * id.
 */
package io.dcloud.H594625D9.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.lib.common.xlistview.XListView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.patient.ChufangDetailActivity;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.adapter.DrActivityAdapter;
import io.dcloud.H594625D9.di.http.model.DrActivityBean;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.DateUtil;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.widget.DropDownView;
import io.dcloud.H594625D9.widget.SelectBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityRecordsActivity extends BaseActivity implements View.OnClickListener{
    XListView dataLv;
    DrActivityAdapter adapter;
    private View rl_empty_tip;
    DropDownView tv_sort_01;
    List<SelectBean> sortOptions = new ArrayList<>();

    /**
     * Tells the network callbacks whether the current request replaces the list (page 1) or
     * appends to it (load-more). Every caller sets it before calling getData, because the
     * callbacks read it only when the response arrives.
     */
    private boolean isRefresh = true;
    /**
     * page starts at 1 and goes back to 1 on each refresh or filter change. status starts at 0,
     * which is also what a cleared dropdown sets; the two options below supply 1 and -1.
     */
    int page = 1, size = 20,status;
    List<DrActivityBean> data = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_records);
        ((TextView) findViewById(R.id.title_tv)).setText("活动明细");
        findViewById(R.id.left_iv).setOnClickListener(this);
        tv_sort_01 = findViewById(R.id.dv_send);
        tv_sort_01.setNUSELETED_SHOW_NAME("发货状态");
        tv_sort_01.setType(1);
        // Any selection restarts from page 1. Only selectType 1 changes status, and a null bean
        // resets it to 0. For example, choosing the second option sets status to -1 and reloads
        // page 1.
        tv_sort_01.setOnItemClickListener((SelectBean selectedBean, int oldSelected, int newSelected, int selectType) -> {
            isRefresh = true;
            page = 1;
            if (selectType == 1){
                if (selectedBean != null){
                    status = selectedBean.getID();
                }else{
                    status =0;
                }
            }
            getData();
        });
        // These IDs are sent unchanged as the request's status value, so they must match what the
        // server expects.
        SelectBean sbSend = new SelectBean();
        sbSend.setID(1);
        sbSend.setName("已发货");

        SelectBean sbNoSend = new SelectBean();
        sbNoSend.setID(-1);
        sbNoSend.setName("未发货");

        sortOptions.add(sbSend);
        sortOptions.add(sbNoSend);

        rl_empty_tip = findViewById(R.id.view_empty_none);
        tv_sort_01.setupDataList(sortOptions);
        dataLv = findViewById(R.id.data_xlv);
        adapter = new DrActivityAdapter(XHThis);
        dataLv.setAdapter(adapter);
        // Load-more starts enabled. onNext turns it off only when a load-more page comes back
        // empty, and turns it on again on the next refresh.
        dataLv.setPullLoadEnable(true);
        dataLv.setPullRefreshEnable(true);
        dataLv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                page = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                isRefresh = false;
                // The page goes up before the request. onError lowers it again when a load-more
                // fails with anything other than a NullPointerException.
                page ++;
                getData();
            }
        });
        // The i-1 offset assumes one header row ahead of the data, so position 1 opens data[0].
        // Taps outside the data range throw inside the try and are only logged.
        dataLv.setOnItemClickListener((adapterView, view, i, l) -> {
            try{
                DrActivityBean sb = data.get(i-1);
                Intent intent = new Intent(XHThis, ChufangDetailActivity.class);
                intent.putExtra("itemId",sb.getMedical_id()+"");
                startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
            }
        });
        // First load uses page 1, status 0 and isRefresh true.
        getData();
    }
    /**
     * Ends both the pull-down and pull-up animations and stamps the refresh time. It is called on
     * every success and every error, so the list never stays stuck spinning.
     */
    private void onLoad(){
        dataLv.stopRefresh();
        dataLv.stopLoadMore();
        dataLv.setRefreshTime(DateUtil.getCurrentDate());
    }
    /**
     * The request map is built inside onGo, so it reads status and page as they are when the
     * request is actually sent. st_dt and ed_dt are always sent empty.
     */
    private void getData(){
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                Map<String,Object> jParam = new HashMap<>();
                jParam.put("status",status);
                jParam.put("st_dt","");
                jParam.put("ed_dt","");
                jParam.put("pageindex",page);
                jParam.put("pagesize",size);
                addSubscribe(
                        HttpManager.getInstance().getPinHuoNoCacheApi(BaseActivity.TAG).getActivityRecords(jParam)
                                .compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult())
                                .subscribeWith(new CommonSubscriber<List<DrActivityBean>>(XHThis, true, "获取信息中....") {
                                    @Override
                                    public void onNext(List<DrActivityBean> drActivityBeans) {
                                        super.onNext(drActivityBeans);
                                        // A refresh turns load-more back on. A load-more that
                                        // returns an empty or null list turns it off, so pulling
                                        // up stops asking for further pages.
                                        if (isRefresh){
                                            dataLv.setPullLoadEnable(true);
                                            dataLv.setPullRefreshEnable(true);
                                        }else{
                                            if (ListUtils.isEmpty(drActivityBeans)) {
                                                dataLv.setPullLoadEnable(false);
                                            }
                                        }
                                        onLoad();
                                        // A null list leaves data and the adapter untouched. On a
                                        // refresh, data is cleared and then either refilled or the
                                        // empty tip is shown; on a load-more, only non-empty pages
                                        // are appended. For example, a second page of 20 rows
                                        // grows data from 20 to 40.
                                        if (drActivityBeans != null){
                                            if (isRefresh){
                                                data.clear();
                                                if (ListUtils.isEmpty(drActivityBeans)){
                                                    rl_empty_tip.setVisibility(View.VISIBLE);
                                                }else{
                                                    data.addAll(drActivityBeans);
                                                    rl_empty_tip.setVisibility(View.GONE);
                                                }
                                            }else{
                                                if (!ListUtils.isEmpty(drActivityBeans)){
                                                    data.addAll(drActivityBeans);
                                                }
                                            }
                                            // The same list instance is passed every time, so the
                                            // adapter always sees every page loaded so far.
                                            adapter.setData(data);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        // Only a NullPointerException updates the empty tip or
                                        // load-more here. Other errors stop the spinners and step
                                        // a failed load-more back.
                                        if (e instanceof NullPointerException){
                                            onLoad();
                                            if (isRefresh){
                                                rl_empty_tip.setVisibility(View.VISIBLE);
                                            }else{
                                                dataLv.setPullLoadEnable(false);
                                            }
                                        }else{
                                            onLoad();
                                            if (!isRefresh) page--;
                                        }
                                    }
                                }));
                return null;
            }
        },XHThis);

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.left_iv) {
            finish();
        }
    }
}
