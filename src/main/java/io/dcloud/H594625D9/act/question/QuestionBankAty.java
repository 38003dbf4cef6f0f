/*
 * Lets the user tick questions from a paged, searchable question bank split into four tabs,
 * recording each pick in the shared BWApplication.problemMap. Every load goes through
 * getQuestionBankList, which sends page, size, the tab in selStatus and the search text, then
 * replaces or extends resList depending on isRefresh. Each single tick is also flipped in
 * curProMap, so the back arrow can call reduction() to undo those ticks before closing, while the
 * confirm button closes and keeps them. Tab clicks, search, pull-to-refresh and onResume all reset
 * to page 1 before loading; load-more advances the page.
 */
package io.dcloud.H594625D9.act.question;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.question.adapter.QesBankAdapter;
import io.dcloud.H594625D9.act.question.bean.QuestionBankBean;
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

public class QuestionBankAty extends BaseActivity implements View.OnClickListener {

    LinearLayout tab1;
    LinearLayout tab2;
    LinearLayout tab3;
    LinearLayout tab4;
    private TextView tab1_tv;
    private TextView tab2_tv;
    private TextView tab3_tv;
    private TextView tab4_tv;
    private View tab1_view;
    private View tab2_view;
    private View tab3_view;
    private View tab4_view;
    TextView tvsearch;

    /**
     * One-based page index sent as pageIndex; load-more increments it before requesting and
     * onError takes it back by one, so a failed page is asked for again next time.
     */
    int page = 1;
    int size = 20;
    private EditText input;
    /**
     * True when the next response should replace resList (refresh, tab change, search, resume) and
     * false when it should be appended (load-more).
     */
    private boolean isRefresh = true;
    private SmartRefreshLayout refreshLayout;
    private RelativeLayout rl_empty_tip;
    TextView tv_empty_tip;
    TextView sure;
    private ImageView ivsel;
    /**
     * Select-all toggle state; it starts false, so the first tap on selall selects every loaded
     * row.
     */
    private boolean isSelAll = false;
    QesBankAdapter qesBankAdapter;
    ListView listview;

    /**
     * Every question toggled on this screen, keyed by id. An id is kept only while it has been
     * toggled an odd number of times, and reduction() flips its membership back once.
     */
    Map<Integer, QuestionBankBean> curProMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_question_bank);
        curProMap.clear();
        findViews();
        setViews();
    }

    LinearLayout selall;

    private void findViews() {
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        // reduction() runs before finish() so the ticks made on this visit are undone in the
        // shared map; the confirm button skips it and keeps them.
        findViewById(R.id.left_iv).setOnClickListener(view -> {
            reduction();
            finish();
        });
        ((TextView) findViewById(R.id.title_tv)).setText("问题库");
        selall = findViewById(R.id.selall);
        ivsel = findViewById(R.id.iv_selall);

        tab1 = findViewById(R.id.tab1);
        tab2 = findViewById(R.id.tab2);
        tab3 = findViewById(R.id.tab3);
        tab4 = findViewById(R.id.tab4);

        tab1_tv = findViewById(R.id.tab1_tv);
        tab2_tv = findViewById(R.id.tab2_tv);
        tab3_tv = findViewById(R.id.tab3_tv);
        tab4_tv = findViewById(R.id.tab4_tv);
        tab1_tv.setText("全部");
        tab2_tv.setText("男科");
        tab3_tv.setText("妇科");
        tab4_tv.setText("我的");
        tab1_view = findViewById(R.id.tab1_view);
        tab2_view = findViewById(R.id.tab2_view);
        tab3_view = findViewById(R.id.tab3_view);
        tab4_view = findViewById(R.id.tab4_view);
        tvsearch = findViewById(R.id.tvsearch);
        listview = findViewById(R.id.listview);
        qesBankAdapter = new QesBankAdapter(XHThis, resList);
        // Row tick callback: flips the question's presence in BWApplication.problemMap and its
        // check flag, then flips it in curProMap as well.
        qesBankAdapter.setSetCheckLisitner(new QesBankAdapter.SetCheckLisitner() {
            @Override
            public void check(int pos) {
                if (BWApplication.problemMap.containsKey(resList.get(pos).getQuestionId())) {
                    BWApplication.problemMap.remove(resList.get(pos).getQuestionId());
                    resList.get(pos).setCheck(false);
                } else {
                    BWApplication.problemMap.put(resList.get(pos).getQuestionId(), resList.get(pos));
                    resList.get(pos).setCheck(true);
                }
                // remove returns null only when the id was absent, so this adds the id on an odd
                // toggle and drops it on an even one; for example, ticking id 7 twice leaves
                // curProMap without 7 and problemMap as it was.
                if (curProMap.remove(resList.get(pos).getQuestionId()) == null) {
                    curProMap.put(resList.get(pos).getQuestionId(), resList.get(pos));
                }
                qesBankAdapter.notifyDataSetChanged();
            }
        });
        listview.setAdapter(qesBankAdapter);
        input = findViewById(R.id.input);

        sure = findViewById(R.id.sure);
        sure.setOnClickListener(this);
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        tab3.setOnClickListener(this);
        tab4.setOnClickListener(this);
        tvsearch.setOnClickListener(this);
        selall.setOnClickListener(this);
    }

    //还原初始状态
    private void reduction() {
        // Each entry here was toggled an odd number of times, so flipping its membership in
        // problemMap once more restores the state from before this screen. For example, if id 7
        // was already picked and the user unticked it, problemMap lacks 7, so it is put back.
        for (Map.Entry<Integer, QuestionBankBean> entry : curProMap.entrySet()) {
            QuestionBankBean commodityBean = entry.getValue();
            int key = entry.getKey();
            if (!BWApplication.problemMap.containsKey(key)) {
                BWApplication.problemMap.put(key, commodityBean);
            } else {
                BWApplication.problemMap.remove(key);
            }
        }
    }

    private void setViews() {
        rl_empty_tip = (RelativeLayout) findViewById(R.id.rl_empty_tip);
        tv_empty_tip = (TextView) findViewById(R.id.tv_empty_tip);
        tv_empty_tip.setText("暂时还没有问题哦～");
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(XHThis));
        refreshLayout.setRefreshFooter(new ClassicsFooter(XHThis));
        //刷新
        refreshLayout.setOnRefreshListener((refreshLayout) -> {
            //刷新
            this.isRefresh = true;
            this.page = 1;
            getQuestionBankList();
        });
        //加载更多
        refreshLayout.setOnLoadMoreListener((refreshLayout) -> {
            //加载
            this.isRefresh = false;
            this.page++;
            getQuestionBankList();
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            this.isRefresh = true;
            this.page = 1;
            getQuestionBankList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int selStatus = 0;

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tab1) {
            // selStatus is sent as the request's type, so each tab value selects what the server
            // returns; changeSel then restyles the tabs and reloads.
            selStatus = 0;
            changeSel();
        } else if (viewId == R.id.tab2) {
            selStatus = 1;
            changeSel();
        } else if (viewId == R.id.tab3) {
            selStatus = 2;
            changeSel();
        } else if (viewId == R.id.tab4) {
            selStatus = 3;
            changeSel();
        } else if (viewId == R.id.sure) {
            commit();
        } else if (viewId == R.id.tvsearch) {
            // Search keeps the current tab, restarts at page 1, and getQuestionBankList reads the
            // typed text itself.
            this.isRefresh = true;
            this.page = 1;
            getQuestionBankList();
        } else if (viewId == R.id.selall) {
            changeSelAll();
        }
    }

    /**
     * Flips isSelAll, then adds every row of resList to problemMap or removes them all. Only rows
     * already loaded are affected; pages fetched later by load-more are not added.
     */
    private void changeSelAll() {
        isSelAll = !isSelAll;
        if (isSelAll) {
            ivsel.setImageResource(R.drawable.oval_sel);
            for (QuestionBankBean questionBankBean : resList) {
                BWApplication.problemMap.put(questionBankBean.getQuestionId(), questionBankBean);
            }
        } else {
            ivsel.setImageResource(R.drawable.oval_unsel);
            for (QuestionBankBean questionBankBean : resList) {
                BWApplication.problemMap.remove(questionBankBean.getQuestionId());
            }
        }
        qesBankAdapter.notifyDataSetChanged();
    }

    private void changeSel() {
        // All four tabs are reset to black, normal weight and hidden underline first, so only the
        // tab picked below ends up highlighted.
        reSetSel();
        switch (selStatus) {
            case 0://全部
                tab1_tv.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                tab1_tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tab1_tv.postInvalidate();
                tab1_view.setVisibility(View.VISIBLE);
                break;
            case 1://男科
                tab2_tv.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                tab2_tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tab2_tv.postInvalidate();
                tab2_view.setVisibility(View.VISIBLE);
                break;
            case 2://妇科
                tab3_tv.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                tab3_tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tab3_tv.postInvalidate();
                tab3_view.setVisibility(View.VISIBLE);
                break;
            case 3://我的
                tab4_tv.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                tab4_tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tab4_tv.postInvalidate();
                tab4_view.setVisibility(View.VISIBLE);
                break;
        }
        // Switching tab always restarts at page 1 and replaces the list.
        this.isRefresh = true;
        this.page = 1;
        getQuestionBankList();
    }

    private void reSetSel() {
        int dcolor = ContextCompat.getColor(XHThis, R.color.text_black);
        tab1_tv.setTextColor(dcolor);
        tab2_tv.setTextColor(dcolor);
        tab3_tv.setTextColor(dcolor);
        tab4_tv.setTextColor(dcolor);
        tab1_view.setVisibility(View.INVISIBLE);
        tab2_view.setVisibility(View.INVISIBLE);
        tab3_view.setVisibility(View.INVISIBLE);
        tab4_view.setVisibility(View.INVISIBLE);
        tab1_tv.setTypeface(Typeface.DEFAULT);
        tab2_tv.setTypeface(Typeface.DEFAULT);
        tab3_tv.setTypeface(Typeface.DEFAULT);
        tab4_tv.setTypeface(Typeface.DEFAULT);
        tab1_tv.postInvalidate();
        tab2_tv.postInvalidate();
        tab3_tv.postInvalidate();
        tab4_tv.postInvalidate();
    }

    /**
     * Rows shown by qesBankAdapter; check() indexes into it by row position, so it must hold
     * exactly what the list displays.
     */
    List<QuestionBankBean> resList = new ArrayList<>();
    List<QuestionBankBean> allList = new ArrayList<>();
    List<QuestionBankBean> manList = new ArrayList<>();
    List<QuestionBankBean> womanList = new ArrayList<>();
    List<QuestionBankBean> myList = new ArrayList<>();

    //0 - 全部 1 - 男科 2- 妇科 3-我的
    private void getQuestionBankList() {
        // The search text is read once, when the call is made, and sent as key even when empty.
        String key = this.input.getText().toString();
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                Map<String, Object> stringObjectMap = new HashMap<>();
                stringObjectMap.put("pageIndex", page);
                stringObjectMap.put("pageSize", size);
                // type carries selStatus as read when onGo runs.
                stringObjectMap.put("type", selStatus);
                stringObjectMap.put("key", key);
                addSubscribe(HttpManager.getInstance().
                        getPinHuoNoCacheApi(TAG).
                        getQuestionBankList(stringObjectMap).
                        compose(RxUtil.rxSchedulerHelper()).
                        compose(RxUtil.handleResult()).
                        subscribeWith(new CommonSubscriber<List<QuestionBankBean>>(XHThis, false, "") {
                                          @Override
                                          public void onNext(List<QuestionBankBean> qesBankBeans) {
                                              super.onNext(qesBankBeans);
                                              // isRefresh is read when the response arrives, so a
                                              // refresh replaces resList while a load-more
                                              // response is appended after the rows already shown.
                                              if (isRefresh) {
                                                  refreshLayout.finishRefresh();
                                                  resList.clear();
                                                  switch (selStatus) {
                                                      case 0:
                                                          allList.clear();
                                                          break;
                                                      case 1:
                                                          manList.clear();
                                                          break;
                                                      case 2:
                                                          womanList.clear();
                                                          break;
                                                      case 3:
                                                          myList.clear();
                                                  }
                                              } else {
                                                  refreshLayout.finishLoadMore();
                                              }
                                              // A null or empty page adds nothing; after a refresh
                                              // this leaves resList empty, and the empty tip is
                                              // shown below.
                                              if (!ListUtils.isEmpty(qesBankBeans)) {
                                                  resList.addAll(qesBankBeans);
                                                  switch (selStatus) {
                                                      case 0:
                                                          allList.addAll(qesBankBeans);
                                                          break;
                                                      case 1:
                                                          manList.addAll(qesBankBeans);
                                                          break;
                                                      case 2:
                                                          womanList.addAll(qesBankBeans);
                                                          break;
                                                      case 3:
                                                          myList.addAll(qesBankBeans);
                                                  }
                                              }
                                              qesBankAdapter.notifyDataSetChanged();
                                              // The tip depends on the whole resList, so an empty
                                              // load-more page leaves the earlier rows visible and
                                              // the tip hidden.
                                              if (ListUtils.isEmpty(resList)) {
                                                  rl_empty_tip.setVisibility(View.VISIBLE);
                                              } else {
                                                  rl_empty_tip.setVisibility(View.GONE);
                                              }
                                          }

                                          @Override
                                          public void onError(Throwable e) {
                                              super.onError(e);
                                              // Stops whichever indicator is running; a failed
                                              // load-more rolls the page back, e.g. a failed
                                              // request for page 3 leaves page at 2 so the next
                                              // load-more asks for 3 again.
                                              if (isRefresh) {
                                                  refreshLayout.finishRefresh();
                                              } else {
                                                  refreshLayout.finishLoadMore();
                                                  page--;
                                              }
                                          }
                                      }
                        )
                );
                return null;
            }
        }, XHThis);
    }

    /**
     * Closes without calling reduction(), so every tick made here stays in
     * BWApplication.problemMap.
     */
    private void commit() {
        finish();
    }
}
