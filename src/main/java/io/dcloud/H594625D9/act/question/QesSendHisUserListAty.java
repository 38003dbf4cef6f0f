/*
 * Lists the patients a single questionnaire was sent to, paged and filtered by a type chosen in a
 * full-screen popup, and opens the completed answers of a patient who has submitted. The
 * questionnaire name and id arrive as Intent extras. Pull-down, load-more, and the popup's Reset
 * and Done buttons all set `page` and `isRefresh`, then call getSendRecords, which sends the
 * current page, `size`, `curSelType` and the questionnaire id. Tapping a filter option only
 * updates `curSelType` and the highlight; a request is sent only when Reset or Done is tapped, or
 * when the list is refreshed or paged.
 */
package io.dcloud.H594625D9.act.question;

import android.content.Intent;
import android.graphics.Color;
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

import androidx.core.content.ContextCompat;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.question.adapter.QesSendUserHisAdapter;
import io.dcloud.H594625D9.act.question.bean.SendUserBean;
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

public class QesSendHisUserListAty extends BaseActivity implements View.OnClickListener {
    private SmartRefreshLayout refreshLayout;
    RelativeLayout rl_empty_tip;
    TextView tv_empty_tip;
    QesSendUserHisAdapter sendUserHisAdapter;
    ListView listview;
    /**
     * tv1 to tv3 are the three filter options inside the popup; they are null until
     * showFilterPopWindow has run once and are rebound on each later showing.
     */
    TextView right_tv, tv1, tv2, tv3;
    LinearLayout view_right;
    PopupWindow popupWindow;
    int page = 1, size = 20;
    private boolean isRefresh = true;
    List<SendUserBean> resList = new ArrayList<>();
    private String name;
    private int questionnaireId;

    /*
     筛选类型（请求参数 type）：0、1、2 分别对应筛选弹窗中的 tv1、tv2、tv3
     */
    private int curSelType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_qes_sendhis_userlist);
        name = getIntent().getStringExtra("name");
        // If the extra is missing the id falls back to -1, and that -1 is sent unchanged as
        // questionnaireId in every request.
        questionnaireId = getIntent().getIntExtra("questionnaireId", -1);
        findViews();
        setViews();
    }

    private void findViews() {
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title_tv)).setText(name);

        right_tv = findViewById(R.id.right_tv);
        view_right = findViewById(R.id.view_right);
        right_tv.setText("筛选");
        right_tv.setVisibility(View.VISIBLE);
        view_right.setVisibility(View.VISIBLE);

        listview = findViewById(R.id.listview);
        sendUserHisAdapter = new QesSendUserHisAdapter(XHThis, resList);
        // The callback receives a position into `resList`; only a submitted record opens the
        // detail screen, where the whole bean is passed under the extra key "obj".
        sendUserHisAdapter.setSetDefaultLisitner(position -> {
            SendUserBean bean = resList.get(position);
            // A null bean is treated the same as an unsubmitted one and only shows the toast.
            if (bean!=null && bean.isSubmit()){
                //已填写：查看详情
                startActivity(new Intent(XHThis, CompletedQuestionDetailAty.class)
                        .putExtra("obj", resList.get(position)));
            }else {
                ViewHub.showToast(XHThis,"患者暂未填写问卷哦~");
            }

        });
        listview.setAdapter(sendUserHisAdapter);

        right_tv.setOnClickListener(this);
        view_right.setOnClickListener(this);
    }

    private void setViews() {
        rl_empty_tip = findViewById(R.id.rl_empty_tip);
        tv_empty_tip = findViewById(R.id.tv_empty_tip);
        tv_empty_tip.setText("暂时还没有发送给患者哦~");
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(XHThis));
        refreshLayout.setRefreshFooter(new ClassicsFooter(XHThis));
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            isRefresh = true;
            page = 1;
            getSendRecords();
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            isRefresh = false;
            page++;
            getSendRecords();
        });
        getSendRecords();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.right_tv:
            case R.id.view_right:
                // The fast-click check drops repeated taps, so two popups are not stacked on top
                // of each other.
                if (FunctionHelper.isFastClick()) {
                    return;
                }
                showFilterPopWindow();
                break;
            // The three option cases are reached only through the listeners set in
            // showFilterPopWindow, so tv1 to tv3 are already bound when setTab runs here.
            case R.id.tv1:
                curSelType = 0;
                setTab();
                break;
            case R.id.tv2:
                curSelType = 1;
                setTab();
                break;
            case R.id.tv3:
                curSelType = 2;
                setTab();
                break;
        }
    }


    /**
     * Builds a new popup on each call. It covers the whole screen, is focusable, and is anchored
     * to parent_ll at the bottom. The window behind it is dimmed until the popup is dismissed.
     */
    private void showFilterPopWindow() {
        View popupView = LayoutInflater.from(XHThis).inflate(R.layout.pop_question_user_right, null);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView resetTv = popupView.findViewById(R.id.tv_reset);
        TextView doneTv = popupView.findViewById(R.id.tv_done);
        // The option views are rebound to this popup's layout, so setTab and onClick always act on
        // the popup currently showing.
        tv1 = popupView.findViewById(R.id.tv1);
        tv2 = popupView.findViewById(R.id.tv2);
        tv3 = popupView.findViewById(R.id.tv3);
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        // Highlights the option matching the current `curSelType`, so reopening the popup shows
        // the filter that was last applied or tapped.
        setTab();
        //重置
        resetTv.setOnClickListener(v -> {
            // Reset goes back to type 0 and reloads from page 1.
            popupWindow.dismiss();
            isRefresh = true;
            page = 1;
            curSelType = 0;
            getSendRecords();
        });
        //完成
        doneTv.setOnClickListener(v -> {
            // Done keeps whatever option was last tapped and reloads from page 1 with that type.
            popupWindow.dismiss();
            isRefresh = true;
            page = 1;
            getSendRecords();
        });
        //点击空白部分关闭
        popupView.findViewById(R.id.view).setOnClickListener(v -> {
            // Closing through the blank area sends no request, but an option tapped before closing
            // stays in `curSelType` and is used by the next refresh or load-more.
            popupWindow.dismiss();
        });
        popupWindow.setOutsideTouchable(true);
        try {
            popupView.measure(0, 0); //通知view自己计算尺寸大小
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Dims the background to 0.7; the dismiss listener restores it to 1 for every way of
        // closing the popup.
        backgroundAlpha(0.7f);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(() -> {
            backgroundAlpha(1f);
        });

    }

    /**
     * Highlighting is done in two steps: reSet greys out all three options, then the case for
     * `curSelType` marks one of them. A value outside 0 to 2 would leave all three grey.
     */
    private void setTab() {
        reSet();
        switch (curSelType) {
            case 0:
                tv1.setBackgroundResource(R.drawable.bg_box_shenlan);
                tv1.setTextColor(Color.WHITE);
                break;
            case 1:
                tv2.setBackgroundResource(R.drawable.bg_box_shenlan);
                tv2.setTextColor(Color.WHITE);
                break;
            case 2:
                tv3.setBackgroundResource(R.drawable.bg_box_shenlan);
                tv3.setTextColor(Color.WHITE);
                break;
        }
    }

    //重置按钮
    private void reSet() {
        // Puts all three options back to the unselected look; the selected look is applied only
        // afterwards by setTab.
        int textColor = ContextCompat.getColor(XHThis, R.color.text_black);
        tv1.setTextColor(textColor);
        tv2.setTextColor(textColor);
        tv3.setTextColor(textColor);
        tv1.setBackgroundResource(R.drawable.bg_stoke_gray);
        tv2.setBackgroundResource(R.drawable.bg_stoke_gray);
        tv3.setBackgroundResource(R.drawable.bg_stoke_gray);

    }


    /**
     * Called both for paging and after filtering; it reads `page`, `curSelType` and
     * `questionnaireId` at the time onGo runs, not when the tap happened.
     */
    private void getSendRecords() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                Map<String, Object> map = new HashMap<>();
                map.put("pageIndex", page);
                map.put("pageSize", size);
                // The filter type goes to the server as-is: 0, 1 or 2 for tv1, tv2 and tv3.
                map.put("type", curSelType);
                map.put("questionnaireId", questionnaireId);

                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getSendRecords(map)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<List<SendUserBean>>(XHThis, false, "") {
                            @Override
                            public void onNext(List<SendUserBean> dataBeen) {
                                super.onNext(dataBeen);
                                // A refresh, Reset or Done replaces the rows only once the
                                // response arrives; a load-more appends to the rows already shown.
                                if (isRefresh) {
                                    refreshLayout.finishRefresh();
                                    resList.clear();
                                } else {
                                    refreshLayout.finishLoadMore();
                                }
                                if (dataBeen != null) {
                                    resList.addAll(dataBeen);
                                }
                                // The empty tip is based on the accumulated list, so a load-more
                                // that returns no rows keeps the earlier rows and leaves the tip
                                // hidden.
                                if (ListUtils.isEmpty(resList)) {
                                    rl_empty_tip.setVisibility(View.VISIBLE);
                                } else {
                                    rl_empty_tip.setVisibility(View.GONE);
                                }
                                sendUserHisAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                if (isRefresh) {
                                    refreshLayout.finishRefresh();
                                } else {
                                    refreshLayout.finishLoadMore();
                                    // Rolls back the load-more increment so the failed page is
                                    // requested again next time; a failed refresh leaves `page` at
                                    // 1 and keeps the old rows.
                                    page--;
                                }
                            }
                        }));
                return null;
            }
        }, XHThis);
    }

}
