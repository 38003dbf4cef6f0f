/*
 * Lists recommendable check items by class with search and paging, and opens TestSheetDetailAty
 * for a tapped item, passing the patient id along. At start it loads the classes, marks the first
 * one selected and loads its first page. Picking a class, pressing search or pulling to refresh
 * reloads page 1, while load-more asks for the next page. All item loads share the page,
 * isRefresh, searchText and classId fields, and a sequence number lets only the latest request's
 * reply touch the list. A refresh reply replaces dataList, a load-more reply appends to it, and
 * the empty view shows whenever the list ends up empty.
 */
package io.dcloud.H594625D9.act.genetest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.genetest.adapter.TestDataAdapter;
import io.dcloud.H594625D9.act.genetest.adapter.TestTypeAdapter;
import io.dcloud.H594625D9.act.genetest.bean.CommoditeBean;
import io.dcloud.H594625D9.act.genetest.bean.ReDationClassBean;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.exception.ApiException;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 检验申请单List
 */
public class TestSheetListAty extends BaseActivity implements View.OnClickListener {

    private EditText et_search;
    private SmartRefreshLayout refreshLayout;

    /**
     * recyclerview shows the classes and listview the items of the selected class.
     */
    RecyclerView recyclerview;
    RecyclerView listview;
    /**
     * Shown in place of listview when dataList is empty after a reply.
     */
    View empty;

    TextView tv_search;

    TestTypeAdapter typeAdapter;
    TestDataAdapter dataAdapter;
    /**
     * Page index sent as pageIndex, starting at 1; size is the fixed pageSize of 20.
     */
    int page = 1;
    int size = 20;
    /**
     * True for a first-page load, false for load-more; read again when the reply arrives to choose
     * between replacing and appending.
     */
    boolean isRefresh = true;
    // Search text of the current query, taken when a first page is requested.
    private String searchText = "";
    // Number of the latest request; an older request's reply is ignored.
    int requestSeq = 0;
    /**
     * Items currently shown, in server order across loaded pages; adapter positions index into it.
     */
    List<CommoditeBean> dataList = new ArrayList<>();
    List<ReDationClassBean> typeList = new ArrayList<>();
    /**
     * Id of the selected class; left out of the request while empty.
     */
    private String classId = "";

    /**
     * Patient id from the intent, passed on to the detail screen.
     */
    private String mid = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_recommendtest);

        mid = this.getIntent().getStringExtra("mid");

        findViews();
    }

    private void findViews() {
        tv_search = findViewById(R.id.tv_search);

        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(v -> TestSheetListAty.this.finish());
        ((TextView) findViewById(R.id.title_tv)).setText("推荐检查");

        et_search = findViewById(R.id.et_search);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(linearLayoutManager);
        typeAdapter = new TestTypeAdapter(XHThis);
        // Exactly one class ends up selected: all are cleared, the tapped one is set, and the
        // items reload from page 1 for its id.
        typeAdapter.setItemClickListener(position -> {
            for (ReDationClassBean bean : typeList) {
                bean.setSelect(false);
            }
            typeList.get(position).setSelect(true);
            typeAdapter.setDatas(typeList);
            classId = String.valueOf(typeList.get(position).getId());
            isRefresh = true;
            page = 1;
            getRecommendationCommodities();
        });
        recyclerview.setAdapter(typeAdapter);


        listview = (RecyclerView) findViewById(R.id.listview);
        empty= findViewById(R.id.empty);
        LinearLayoutManager linearLayoutManager2= new LinearLayoutManager(this);
        linearLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        listview.setLayoutManager(linearLayoutManager2);
        dataAdapter = new TestDataAdapter(XHThis);
        // The position indexes dataList, the list last given to the adapter, so the item passed is
        // the one shown in that row.
        dataAdapter.setItemClickListener(position -> startActivity(new Intent(XHThis,TestSheetDetailAty.class)
                .putExtra("mid",mid)
                .putExtra("testsheet",dataList.get(position))));
        listview.setAdapter(dataAdapter);


        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(XHThis));
        refreshLayout.setRefreshFooter(new ClassicsFooter(XHThis));
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            isRefresh = true;
            page = 1;
            getRecommendationCommodities();
        });
        // page is incremented before the call; onError undoes it if the load fails.
        refreshLayout.setOnLoadMoreListener(refreshlayout -> {
            isRefresh = false;
            page++;
            getRecommendationCommodities();
        });

        tv_search.setOnClickListener(this);

        // Item loading starts only after the classes arrive, so the first item request carries a
        // classId.
        getRecommendationClass();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search:
                isRefresh = true;
                page = 1;
                getRecommendationCommodities();
                break;
        }

    }

    private void getRecommendationClass() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                HashMap<String, Object> params = new HashMap<>();
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(BaseActivity.TAG)
                        .getRecommendationClass(params)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<List<ReDationClassBean>>(XHThis, false, "") {
                            @Override
                            public void onNext(List<ReDationClassBean> data) {
                                super.onNext(data);
                                if (!ListUtils.isEmpty(data)) {
                                    // Classes are appended without clearing, and this request is
                                    // started once, from findViews. When the reply is empty, no
                                    // class is selected and no item request starts, but the
                                    // adapter is still set.
                                    typeList.addAll(data);
                                    classId = String.valueOf(typeList.get(0).getId());
                                    typeList.get(0).setSelect(true);
                                    getRecommendationCommodities();
                                }
                                typeAdapter.setDatas(typeList);
                            }


                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                if (t instanceof ApiException) {
                                    String errorMessage = ((ApiException) t).getErrorMessage();
                                    Toast.makeText(XHThis, errorMessage, Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                );

                return null;
            }
        }, XHThis);


    }

    private void getRecommendationCommodities() {
        // The keyword is read when a first page is requested. A load-more reuses that text.
        if (isRefresh) {
            searchText = et_search.getText().toString();
        }
        final String keyword = searchText;
        // Each call takes a new number, and the callbacks compare it with requestSeq: if a search
        // takes 4 and a load-more then takes 5, the late reply for 4 is dropped. Since only the
        // latest call's reply is used, isRefresh still holds that call's value when it lands.
        final int seq = ++requestSeq;

        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                Map<String, Object> params = new HashMap<>();
                // page and classId are read from the fields here, unlike the keyword captured
                // above.
                params.put("pageIndex", page);
                params.put("pageSize", size);
                params.put("key", keyword);
                if (!StringUtil.isEmpty(classId)) {
                    params.put("classId", classId);
                }
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(BaseActivity.TAG)
                        .getRecommendationCommodities(params)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<List<CommoditeBean>>(XHThis, false, "") {
                            @Override
                            public void onNext(List<CommoditeBean> data) {
                                super.onNext(data);
                                if (seq != requestSeq) {
                                    return;
                                }
                                // A refresh clears before adding, so its first page of up to 20
                                // replaces everything; a load-more appends, e.g. pages 1 and 2
                                // together give up to 40 rows.
                                if (isRefresh) {
                                    dataList.clear();
                                    refreshLayout.finishRefresh();
                                } else {
                                    refreshLayout.finishLoadMore();
                                }
                                if (!ListUtils.isEmpty(data)) {
                                    dataList.addAll(data);
                                }

                                dataAdapter.setDatas(dataList);

                                // Visibility follows the combined list, so an empty load-more
                                // reply on a filled list still shows the rows.
                                empty.setVisibility(ListUtils.isEmpty(dataList)?View.VISIBLE:View.GONE);
                                listview.setVisibility(ListUtils.isEmpty(dataList)?View.GONE:View.VISIBLE);
                            }


                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                // Stale failures are ignored like stale replies, leaving page and
                                // the refresh indicator to the newer request.
                                if (seq != requestSeq) {
                                    return;
                                }
                                if (isRefresh) {
                                    refreshLayout.finishRefresh();
                                } else {
                                    refreshLayout.finishLoadMore();
                                    // Undoes the load-more increment: if page 3 fails it goes back
                                    // to 2, so the next load-more asks for 3 again.
                                    page--;
                                }
                                if (t instanceof ApiException) {
                                    String errorMessage = ((ApiException) t).getErrorMessage();
                                    Toast.makeText(XHThis, errorMessage, Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                );

                return null;
            }
        }, XHThis);
    }
}
