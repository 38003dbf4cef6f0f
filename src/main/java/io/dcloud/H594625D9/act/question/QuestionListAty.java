/*
 * Shows the user's questionnaires as a paged list with pull-to-refresh and load-more, all loaded
 * through getQuestionList, which replaces or extends qesList and updates the total count. Adapter
 * callbacks either ask the server to flip an item's default flag, then reload page 1, or open its
 * detail screen. The add button opens a full-screen bottom popup leading to UseExistQuestionAty or
 * AddQuestionAty, and the top-right action opens QesSendHisAty. onResume reloads page 1, so the
 * list is fresh each time the screen returns.
 */
package io.dcloud.H594625D9.act.question;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.question.adapter.MyQesAdapter;
import io.dcloud.H594625D9.act.question.bean.QuestionBean;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.ViewHub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//问卷列表
public class QuestionListAty extends BaseActivity implements View.OnClickListener {
    ListView listview;
    MyQesAdapter myQesAdapter;
    SmartRefreshLayout refreshLayout;
    RelativeLayout rl_empty_tip;
    TextView tv_empty_tip;
    TextView total, right_tv;
    LinearLayout view_right;
    TextView add;
    /**
     * One-based page sent as pageIndex; load-more increments it and a failed load-more rolls it
     * back.
     */
    int page = 1;
    int size = 20;
    boolean isRefresh = true;
    /**
     * Backing list handed to MyQesAdapter; setDefault indexes into it by row position.
     */
    List<QuestionBean.QuestionnaireListBean> qesList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_question_list);
        findViews();
        setViews();
    }

    private void findViews() {
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(view -> finish());
        ((TextView) findViewById(R.id.title_tv)).setText("调查问卷");
        listview = findViewById(R.id.listview);
        myQesAdapter = new MyQesAdapter(XHThis, qesList);
        listview.setAdapter(myQesAdapter);
        myQesAdapter.setSetDefaultLisitner(new MyQesAdapter.SetDefaultLisitner() {
            @Override
            public void setDefault(int pos) {
                // Sends the opposite of the row's current default flag, so each tap toggles it;
                // the list reloads after the server replies.
                setQuestionDefault(String.valueOf(qesList.get(pos).getQuestionnaireId()), !qesList.get(pos).isIsDefault());
            }

            @Override
            public void clickItem(int questionnaireId, boolean platform) {
                startActivity(new Intent(XHThis, EditQuestionDetailAty.class)
                        .putExtra("platform", platform)
                        .putExtra("questionnaireId", questionnaireId));
            }
        });
        right_tv = findViewById(R.id.right_tv);
        total = findViewById(R.id.total);
        view_right = findViewById(R.id.view_right);
        right_tv.setText("发送记录");
        right_tv.setVisibility(View.VISIBLE);
        view_right.setVisibility(View.VISIBLE);
        view_right.setOnClickListener(this);
        add = findViewById(R.id.add);
        add.setOnClickListener(this);
    }

    private void setViews() {
        rl_empty_tip = (RelativeLayout) findViewById(R.id.rl_empty_tip);
        tv_empty_tip = (TextView) findViewById(R.id.tv_empty_tip);
        tv_empty_tip.setText("暂时还没有调查问卷哦～");
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(XHThis));
        refreshLayout.setRefreshFooter(new ClassicsFooter(XHThis));
        //刷新
        refreshLayout.setOnRefreshListener((refreshLayout) -> {
            //刷新
            this.isRefresh = true;
            this.page = 1;
            getQuestionList();
        });
        //加载更多
        refreshLayout.setOnLoadMoreListener((refreshLayout) -> {
            //加载
            this.isRefresh = false;
            this.page++;
            getQuestionList();
        });
    }


    @Override
    protected void onResume() {
        // Reloads page 1 each time the screen returns to the front.
        super.onResume();
        try {
            this.isRefresh = true;
            this.page = 1;
            getQuestionList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        int vid = view.getId();
        if (vid == R.id.view_right) {//发送记录
            startActivity(new Intent(XHThis, QesSendHisAty.class));
        } else if (vid == R.id.add) {//添加问卷
            showAddQuestionPopWindow();
        }
    }

    PopupWindow popupWindow;

    private void showAddQuestionPopWindow() {
        View contentView = LayoutInflater.from(XHThis).inflate(R.layout.pop_addquestion_bottom, null);
        // Full-screen and focusable, so the popup takes the touches until it is dismissed.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        LinearLayout sure = contentView.findViewById(R.id.sure);
        LinearLayout cancel = contentView.findViewById(R.id.cancel);
        // Both choices dismiss the popup before starting the next screen: sure opens
        // UseExistQuestionAty and cancel opens AddQuestionAty.
        sure.setOnClickListener(view -> {
            popupWindow.dismiss();
            startActivity(new Intent(XHThis, UseExistQuestionAty.class));
        });

        cancel.setOnClickListener(view -> {
            popupWindow.dismiss();
            startActivity(new Intent(XHThis, AddQuestionAty.class));
        });
        // A tap on R.id.view also dismisses it, besides touches outside the window.
        contentView.findViewById(R.id.view).setOnClickListener(view -> popupWindow.dismiss());
        popupWindow.setOutsideTouchable(true);
        try {
            contentView.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // backgroundAlpha is set to 0.7 while the popup shows and back to 1 in the dismiss
        // listener, which runs whichever way the popup is closed.
        backgroundAlpha(0.7f);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style1);
        popupWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(() -> backgroundAlpha(1f));
    }

    private void getQuestionList() {
        // Refresh mode and page are captured at call time, so a later call that changes isRefresh
        // or page cannot change how this response is handled; the request itself still reads page
        // when onGo runs.
        final boolean refresh = isRefresh;
        final int reqPage = page;
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                Map<String, Object> stringObjectMap = new HashMap<>();
                stringObjectMap.put("pageIndex", page);
                stringObjectMap.put("pageSize", size);
                addSubscribe(HttpManager.getInstance().
                        getPinHuoNoCacheApi(TAG).
                        getQuestionList(stringObjectMap).
                        compose(RxUtil.rxSchedulerHelper()).
                        compose(RxUtil.handleResult()).
                        subscribeWith(new CommonSubscriber<QuestionBean>(XHThis, true, "加载中") {
                                          @Override
                                          public void onNext(QuestionBean questionBean) {
                                              super.onNext(questionBean);
                                              // On a refresh the list is emptied before the new
                                              // page is added. A load-more response is appended
                                              // instead, as isRefresh was when the request
                                              // was made.
                                              if (refresh) {
                                                  refreshLayout.finishRefresh();
                                                  qesList.clear();
                                              } else {
                                                  refreshLayout.finishLoadMore();
                                              }
                                              // A null body adds nothing and leaves the total text
                                              // unchanged; the count shown is the one reported by
                                              // the server, not the size of qesList.
                                              if (questionBean != null) {
                                                  total.setText(FunctionHelper.getNotNullString("问卷单共" + questionBean.getCount() + "份"));
                                                  if (!ListUtils.isEmpty(questionBean.getQuestionnaireList())) {
                                                      qesList.addAll(questionBean.getQuestionnaireList());
                                                  }
                                              }
                                              myQesAdapter.notifyDataSetChanged();
                                              // The tip follows the whole list: after a refresh
                                              // with no items it is shown, after an empty
                                              // load-more the earlier rows stay.
                                              if (ListUtils.isEmpty(qesList)) {
                                                  rl_empty_tip.setVisibility(View.VISIBLE);
                                              } else {
                                                  rl_empty_tip.setVisibility(View.GONE);
                                              }
                                          }

                                          @Override
                                          public void onError(Throwable e) {
                                              super.onError(e);
                                              if (refresh) {
                                                  refreshLayout.finishRefresh();
                                              } else {
                                                  refreshLayout.finishLoadMore();
                                                  // Rolls back only if no other call has changed page
                                                  // since this request. Example: load-more for page 3
                                                  // fails while page is still 3, so it returns to 2;
                                                  // if a refresh set page to 1 meanwhile, it stays 1.
                                                  if (page == reqPage) page--;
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
     * Sends the new default flag for one questionnaire; on success it shows a toast and reloads
     * from page 1 so the rows show the server's current flags.
     */
    public void setQuestionDefault(String questionnaireId, boolean isDefault) {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    addSubscribe(HttpManager.getInstance().
                            getPinHuoNoCacheApi(TAG).
                            setQuestionDefault(questionnaireId, isDefault).
                            compose(RxUtil.rxSchedulerHelper()).
                            compose(RxUtil.handleResult()).
                            subscribeWith(new CommonSubscriber<Object>(XHThis, true, "加载中") {
                                              @Override
                                              public void onNext(Object s) {
                                                  super.onNext(s);
                                                  ViewHub.showivToast("操作成功");
                                                  isRefresh = true;
                                                  page = 1;
                                                  getQuestionList();
                                              }

                                              @Override
                                              public void onError(Throwable e) {
                                                  super.onError(e);
                                                  // A NullPointerException is handled the same as
                                                  // success, with the toast and reload; any other
                                                  // error goes only to the base handler.
                                                  if (e instanceof NullPointerException) {
                                                      ViewHub.showivToast("操作成功");
                                                      isRefresh = true;
                                                      page = 1;
                                                      getQuestionList();
                                                  }
                                              }
                                          }
                            )
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, XHThis);
    }
}
