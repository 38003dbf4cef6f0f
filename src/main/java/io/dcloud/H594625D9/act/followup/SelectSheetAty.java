/*
 * Lets the user pick check items from a paged, searchable list fetched from the server, collecting
 * the picks in the shared BWApplication.sheetMap keyed by check id. onCreate binds the views, then
 * setViews wires refresh, load-more, search and item taps and loads page 1. Every load goes
 * through getSheet, which is driven by the shared fields page, isRefresh and searchText. Tapping
 * an item adds it to the map and updates the counter badge. Tapping the badge returns RESULT_OK
 * with the map still filled, while the back arrow clears the map before finishing.
 */
package io.dcloud.H594625D9.act.followup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.followup.adapter.SheetAdapter;
import io.dcloud.H594625D9.act.followup.model.SheetBean;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.exception.ApiException;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectSheetAty extends BaseActivity implements View.OnClickListener{
    EditText et_search;
    TextView tv_search;
    ImageView clear;
    RelativeLayout sheetCar;
    TextView sheetNum;

    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    View empty;
    SheetAdapter sheetAdapter;

    /**
     * page is 1-based and is moved by the listeners before the request is sent; size is the fixed
     * page length sent with every request. isRefresh tells the reply handlers whether to replace
     * or append, so it must be set before getSheet is called.
     */
    int page = 1;
    int size = 20;
    boolean isRefresh = true;
    // Search text of the current query, taken when a first page is requested.
    private String searchText = "";
    // Number of the latest request; an older request's reply is ignored.
    int requestSeq = 0;

    /**
     * Backing list handed to the adapter; a refresh reply clears it and a load-more reply appends
     * to it.
     */
    List<SheetBean> sheetList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_followup_seltips);
        findViews();
        setViews();
    }

    private void findViews(){
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        // the layout is shared with SelTipsContentAty, whose search bar and list this screen hides
        findViewById(R.id.ll_search_tips).setVisibility(View.GONE);
        findViewById(R.id.data_xlv).setVisibility(View.GONE);
        findViewById(R.id.left_iv).setOnClickListener(v -> {
            // Back discards every pick in the shared map; the badge path in backFinish keeps them.
            BWApplication.sheetMap.clear();
            finish();
        });
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("选择检查内容");

        et_search = (EditText) findViewById(R.id.et_search);
        tv_search = (TextView) findViewById(R.id.tv_search);
        clear = (ImageView) findViewById(R.id.clear);

        sheetCar = (RelativeLayout) findViewById(R.id.sheetCar);
        sheetNum = (TextView) findViewById(R.id.sheetNum);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        empty = findViewById(R.id.empty);

        // Shows the count of entries already in the shared map when the screen opens, for example
        // 3 if it holds 3.
        if (!ListUtils.isEmpty(BWApplication.sheetMap)){
            sheetNum.setText(String.valueOf(BWApplication.sheetMap.size()));
        }
    }

    private void setViews(){
        sheetCar.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        clear.setOnClickListener(v -> { et_search.setText(""); });

        refreshLayout.setRefreshHeader(new ClassicsHeader(XHThis));
        refreshLayout.setRefreshFooter(new ClassicsFooter(XHThis));

        // Pull-down restarts from page 1 and takes the current search box text.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            isRefresh = true;
            page = 1;
            getSheet();
        });

        // page is raised before the call; onError lowers it again if this page fails.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            isRefresh = false;
            page++;
            getSheet();
        });

        sheetAdapter = new SheetAdapter(XHThis);
        sheetAdapter.setItemClickListener(pos -> {
            // Picks are only added, keyed by checkId: tapping an item already in the map leaves
            // the map as it is, and nothing here removes an entry.
            if (!BWApplication.sheetMap.containsKey(sheetList.get(pos).getCheckId())) {
                BWApplication.sheetMap.put(sheetList.get(pos).getCheckId(), sheetList.get(pos));
            }
            // Redraws only the tapped row, then refreshes the badge count and visibility.
            sheetAdapter.notifyItemChanged(pos);
            changeSheetCarUI();
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(XHThis));
        recyclerView.setAdapter(sheetAdapter);

        isRefresh = true;
        page = 1;
        getSheet();

    }

    //点击购物车 --> 返回
    private void backFinish(){
        // The result Intent carries no data; the picks stay in BWApplication.sheetMap, which this
        // path does not clear.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    private void changeSheetCarUI(){
        // The badge shows the map size when the map is non-empty and is hidden otherwise.
        if (!ListUtils.isEmpty(BWApplication.sheetMap)){
            sheetNum.setText(String.valueOf(BWApplication.sheetMap.size()));
            sheetCar.setVisibility(View.VISIBLE);
        } else {
            sheetCar.setVisibility(View.GONE);
        }
    }

    /**
     * 检查题库
     */
    public void getSheet() {
        // The search box is read when a first page is requested. A load-more reuses that text.
        if (isRefresh) {
            searchText = et_search.getText().toString().trim();
        }
        String str = searchText;
        // Each call takes a new number, and the handlers drop the reply if a newer request has
        // started since, because page and isRefresh are shared fields the newer request has
        // already overwritten. For example, a search sends seq 4, a pull-down sends seq 5, then
        // reply 4 arrives: 4 != 5, so it neither clears nor appends.
        final int seq = ++requestSeq;
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    // page and size are read when the request is built inside onGo; str is the
                    // text captured above, so a load-more keeps the query of its first page.
                    addSubscribe(HttpManager.getInstance().getPinHuoNetCacheApi(TAG)
                            .CheckItemList(String.valueOf(page), String.valueOf(size), str)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<List<SheetBean>>(XHThis, true, "加载中") {
                                @Override
                                public void onNext(List<SheetBean> sheetBeans) {
                                    super.onNext(sheetBeans);
                                    if (seq != requestSeq) {
                                        return;
                                    }
                                    if (isRefresh){
                                        refreshLayout.finishRefresh();
                                        sheetList.clear();
                                    } else {
                                        refreshLayout.finishLoadMore();
                                    }
                                    // A null or empty page adds nothing to the list.
                                    if (!ListUtils.isEmpty(sheetBeans)){
                                        sheetList.addAll(sheetBeans);
                                    }
                                    // The empty view and the list swap visibility based on the
                                    // whole list, not this page, so an empty last page keeps the
                                    // earlier rows visible.
                                    empty.setVisibility(ListUtils.isEmpty(sheetList) ? View.VISIBLE : View.GONE);
                                    recyclerView.setVisibility(ListUtils.isEmpty(sheetList) ? View.GONE : View.VISIBLE);
                                    sheetAdapter.setNewData(sheetList);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    if (seq != requestSeq) {
                                        return;
                                    }
                                    if (isRefresh){
                                        refreshLayout.finishRefresh();
                                    } else {
                                        refreshLayout.finishLoadMore();
                                        // Undoes the page++ of the load-more listener, so the next
                                        // load-more asks for the same page: a failed page 3 drops
                                        // page back to 2, and the retry requests 3 again.
                                        page--;
                                    }
                                    empty.setVisibility(ListUtils.isEmpty(sheetList) ? View.VISIBLE : View.GONE);
                                    recyclerView.setVisibility(ListUtils.isEmpty(sheetList) ? View.GONE : View.VISIBLE);
                                    // Only an ApiException gets its message shown; other errors
                                    // get no toast from this handler.
                                    if(e instanceof ApiException) {
                                        ApiException apiException = (ApiException) e;
                                        String err = apiException.getErrorMessage();
                                        Toast.makeText(XHThis, err, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, XHThis);
    }


    @Override
    public void onClick(View v) {
        // The search button starts a fresh query, and the box text is read because isRefresh is
        // true.
        if (v.getId() == R.id.tv_search) {
            isRefresh = true;
            page = 1;
            getSheet();
        } else if (v.getId() == R.id.sheetCar) {
            backFinish();
        }
    }
}
