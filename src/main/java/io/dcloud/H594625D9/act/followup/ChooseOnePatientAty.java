/*
 * Lists the doctor's patients page by page from the DrPatientList request, with a keyword search,
 * pull-to-refresh and load-more. Tapping a row turns that patient into a UserBriefBean, returns it
 * with RESULT_OK and closes the screen. One shared page counter decides which page is requested
 * and whether the response replaces the list (page 1) or is appended to it. The first load, search
 * and refresh all ask for page 1; load-more increments the counter and a failed request rolls it
 * back.
 */
package io.dcloud.H594625D9.act.followup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.followup.adapter.ChooseOnePatientAdapter;
import io.dcloud.H594625D9.act.followup.bean.UserBriefBean;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.presenter.data.PatientNewData;
import io.dcloud.H594625D9.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the patient of a new follow-up plan from the doctor's patients (searchable, paged) and
 * hands the choice back as the "user" extra, a UserBriefBean.
 */
public class ChooseOnePatientAty extends BaseActivity {
    /**
     * A 1-based page counter. Every caller changes it before calling getDrPatientList, and the
     * response handlers read it to decide between replacing and appending.
     */
    private int page = 1;
    /**
     * The page size sent with each request. A reply with exactly this many rows is taken to mean
     * another page may follow.
     */
    private final int size = 20;
    private EditText input;
    private SmartRefreshLayout refreshLayout;
    private View empty;
    private ChooseOnePatientAdapter adapter;
    /**
     * The backing list the adapter shows. Tap positions from the adapter index into it, so it must
     * stay in step with what was passed to setNewData.
     */
    private final List<PatientNewData> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_choose_one_patient);
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title_tv)).setText("选择患者");
        input = findViewById(R.id.input);
        empty = findViewById(R.id.empty);
        // A search restarts at page 1 so its results replace the current list instead of being
        // added after it.
        findViewById(R.id.tvsearch).setOnClickListener(v -> {
            page = 1;
            getDrPatientList();
        });
        adapter = new ChooseOnePatientAdapter(XHThis);
        adapter.setLister(pos -> {
            // Ignores positions outside the list, for example a tap reported while the list is
            // empty or after a refresh shrank it.
            if (pos < 0 || pos >= data.size()) {
                return;
            }
            PatientNewData p = data.get(pos);
            // The member id is turned into a String for the bean. Name, age and gender are passed
            // as they come.
            UserBriefBean user = new UserBriefBean(p.getMembername(), p.getAge(), p.getGender(), String.valueOf(p.getMid()));
            setResult(RESULT_OK, new Intent().putExtra("user", user));
            finish();
        });
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(XHThis));
        recyclerView.setAdapter(adapter);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(layout -> {
            page = 1;
            getDrPatientList();
        });
        // The counter is raised before the request, so the request asks for the next page. onError
        // lowers it again if the request fails.
        refreshLayout.setOnLoadMoreListener(layout -> {
            page++;
            getDrPatientList();
        });
        getDrPatientList();
    }

    private void getDrPatientList() {
        // The keyword is read each time a request is built, so refresh and load-more reuse
        // whatever is in the search box. A blank box sends an empty keyword.
        String keyword = input.getText().toString().trim();
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                addSubscribe(HttpManager.getInstance().getPinHuoNetCacheApi(TAG).DrPatientList(keyword, String.valueOf(page), String.valueOf(size))
                        .compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<List<PatientNewData>>(XHThis, false, "加载中") {
                            @Override
                            public void onNext(List<PatientNewData> mlist) {
                                super.onNext(mlist);
                                // Only page 1 clears the list. For later pages the rows are
                                // appended, so page 2 follows the 20 rows of page 1.
                                if (page == 1) {
                                    data.clear();
                                }
                                // A null or empty reply adds nothing, but it still runs the paging
                                // and empty-view updates below.
                                if (!ListUtils.isEmpty(mlist)) {
                                    data.addAll(mlist);
                                }
                                refreshLayout.finishRefresh();
                                refreshLayout.finishLoadMore();
                                // Load-more stays on only after a full page. With size 20, a reply
                                // of 20 rows enables it, while 13 rows, an empty list or null
                                // disables it. When the total is an exact multiple of 20, one more
                                // request returns an empty page before load-more turns off.
                                refreshLayout.setEnableLoadMore(mlist != null && mlist.size() == size);
                                // The empty view depends on the whole accumulated list, not on
                                // this reply, so an empty later page keeps the rows already shown.
                                empty.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
                                adapter.setNewData(data);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // A failed load-more undoes its increment so the next attempt asks
                                // for the same page again. Page 1 is never lowered.
                                if (page > 1) {
                                    page--;
                                }
                                // Both finish calls run because the failure may come from either a
                                // refresh or a load-more, and each stops only its own indicator.
                                refreshLayout.finishRefresh();
                                refreshLayout.finishLoadMore();
                            }
                        }));
                return null;
            }
        }, XHThis);
    }
}
