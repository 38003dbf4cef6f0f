/*
 * Shows the questionnaires already created, in a paged grid with pull-to-refresh and load-more,
 * and acts on a tapped item in one of two ways chosen by the launching Intent. With isSend set, it
 * marks the item, asks for confirmation in a popup, posts the questionnaire to the single member
 * mid, hands the results to ChatUtls and closes. Otherwise it fetches the questionnaire detail and
 * opens AddQuestionAty with it. The fields page, isRefresh and qesList are shared between the
 * refresh listeners and the response handlers, and qesList is the same list the adapter draws
 * from.
 */
package io.dcloud.H594625D9.act.question;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.question.adapter.UseExistQesAdapter;
import io.dcloud.H594625D9.act.question.bean.QuestionBean;
import io.dcloud.H594625D9.act.question.bean.QuestionDetailBean;
import io.dcloud.H594625D9.act.question.bean.SendMemberResult;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.ChatUtls;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.ViewHub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UseExistQuestionAty extends BaseActivity {
    GridView girdview;
    UseExistQesAdapter useExistQesAdapter;
    SmartRefreshLayout refreshLayout;
    RelativeLayout rl_empty_tip;
    TextView tv_empty_tip;

    /**
     * Pages are 1-based. A refresh resets page to 1 and load-more increments it before the
     * request. A failed load-more decrements it again, so after each finished request it names the
     * last page that loaded.
     */
    int page = 1;
    int size = 20;
    boolean isRefresh = true;
    /**
     * This one instance is handed to the adapter and never reassigned, so the grid shows only what
     * is added here, once notifyDataSetChanged is called.
     */
    List<QuestionBean.QuestionnaireListBean> qesList = new ArrayList<>();
    /**
     * Both values come from the launching Intent. mid defaults to 0 when the extra is absent and
     * is read only by sendToMember.
     */
    private boolean isSend;
    private int mid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_use_exist_question);
        isSend = getIntent().getBooleanExtra("isSend", false);
        mid = getIntent().getIntExtra("mid", 0);
        findViews();
        setViews();
    }

    private void findViews() {
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title_tv)).setText("已有问卷");
        findViewById(R.id.left_iv).setOnClickListener((View v) -> {
            finish();
        });
        girdview = (GridView) findViewById(R.id.girdview);
        useExistQesAdapter = new UseExistQesAdapter(XHThis, qesList);
        // The adapter reports the tapped position and questionnaireId. isSend decides between the
        // send-confirmation path and loading the detail for editing.
        useExistQesAdapter.setSetDefaultLisitner((position, questionnaireId) -> {
            if (isSend) {
                send(position, questionnaireId);
            } else {
                getQuestionDetail(questionnaireId);
            }
        });
        girdview.setAdapter(useExistQesAdapter);
    }

    /**
     * Every item is cleared before the tapped one is set, so exactly one shows as selected. For
     * example, tapping position 2 after position 0 leaves only 2 marked. The mark stays if the
     * popup is cancelled.
     */
    private void send(int position, int questionnaireId) {
        for (QuestionBean.QuestionnaireListBean questionnaireListBean : qesList) {
            questionnaireListBean.setSelect(false);
        }
        qesList.get(position).setSelect(true);
        useExistQesAdapter.notifyDataSetChanged();

        showTipsPopWindow("确定发送该问卷？", questionnaireId);
    }

    private void setViews() {
        rl_empty_tip = (RelativeLayout) findViewById(R.id.rl_empty_tip);
        tv_empty_tip = (TextView) findViewById(R.id.tv_empty_tip);
        tv_empty_tip.setText("暂时还没有调查问卷哦～");

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(XHThis));
        refreshLayout.setRefreshFooter(new ClassicsFooter(XHThis));
        // A pull-down restarts from page 1, and isRefresh tells the response handler to replace
        // the list rather than append to it.
        refreshLayout.setOnRefreshListener((refreshlayout) -> {
            isRefresh = true;
            page = 1;
            getQuestionList();
        });
        refreshLayout.setOnLoadMoreListener((refreshlayout) -> {
            isRefresh = false;
            page++;
            getQuestionList();
        });

        // The first load uses the field defaults (page 1, isRefresh true), so it behaves like a
        // refresh.
        getQuestionList();
    }

    private void getQuestionList() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                Map<String, Object> map = new HashMap<>();
                map.put("pageIndex", page);
                map.put("pageSize", size);
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getQuestionList(map)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<QuestionBean>(XHThis, false, "") {
                            @Override
                            public void onNext(QuestionBean questionBean) {
                                super.onNext(questionBean);
                                // The flag picks which SmartRefreshLayout animation to end. Only a
                                // refresh clears the list, so load-more pages accumulate: after
                                // pages 1 and 2 of size 20, the list holds up to 40 items.
                                if (isRefresh) {
                                    refreshLayout.finishRefresh();
                                    qesList.clear();
                                } else {
                                    refreshLayout.finishLoadMore();//加载完成
                                }
                                // A null body or an empty page adds nothing, so a load-more past
                                // the end keeps the existing items.
                                if (questionBean != null) {
                                    if (!ListUtils.isEmpty(questionBean.getQuestionnaireList()))
                                        qesList.addAll(questionBean.getQuestionnaireList());
                                }
                                useExistQesAdapter.notifyDataSetChanged();

                                // The empty tip and the grid are toggled as a pair from the
                                // combined list, not from the latest page alone.
                                if (ListUtils.isEmpty(qesList)) {
                                    rl_empty_tip.setVisibility(View.VISIBLE);
                                    girdview.setVisibility(View.GONE);
                                } else {
                                    rl_empty_tip.setVisibility(View.GONE);
                                    girdview.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                // A failed refresh leaves the current list as it was. A failed
                                // load-more rolls page back, so if loading page 3 fails, page
                                // returns to 2 and the next pull asks for page 3 again.
                                if (isRefresh) {
                                    refreshLayout.finishRefresh();
                                } else {
                                    refreshLayout.finishLoadMore();
                                    page--;
                                }
                            }
                        }));
                return null;
            }
        }, XHThis);
    }

    /**
     * Requests the detail with the questionnaireId and a type sent as the string "1". On success
     * it starts AddQuestionAty with isEdit and isAdd both true and the detail object as editObj.
     */
    private void getQuestionDetail(int questionnaireId) {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                Map<String, Object> map = new HashMap<>();
                map.put("questionnaireId", questionnaireId);
                map.put("type", String.valueOf(1));
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getQuestionDetail(map)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<QuestionDetailBean>(XHThis, false, "") {
                            @Override
                            public void onNext(QuestionDetailBean questionDetailBean) {
                                super.onNext(questionDetailBean);
                                if (questionDetailBean != null) {
                                    // The outer activity is named explicitly because plain this
                                    // inside the subscriber would refer to the anonymous
                                    // CommonSubscriber.
                                    UseExistQuestionAty.this.startActivity(new Intent(XHThis, AddQuestionAty.class).putExtra("isEdit", true).putExtra("isAdd", true).putExtra("editObj", questionDetailBean));
                                } else {
                                    ViewHub.showToast(XHThis, "");
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                            }
                        }));
                return null;
            }
        }, XHThis);
    }

    /**
     * Builds a full-screen confirm/cancel popup whose text is title. Only the confirm button goes
     * on to sendToMember with the given questionnaireId.
     */
    private void showTipsPopWindow(String title, int questionnaireId) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_content_sureandcancel, null);
        // The popup fills the parent in both directions and is created focusable, so it takes
        // input while shown.
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView okTV = (TextView) contentView.findViewById(R.id.tv_item_ok);
        TextView cancelTV = (TextView) contentView.findViewById(R.id.tv_item_cancel);
        TextView tv_content = (TextView) contentView.findViewById(R.id.tv_content);
        tv_content.setText(title);
        okTV.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
        cancelTV.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
        //为按钮绑定事件
        okTV.setOnClickListener((View view) -> {
            popupWindow.dismiss();
            sendToMember(questionnaireId);
        });
        cancelTV.setOnClickListener((View view) -> {
            popupWindow.dismiss();
        });

        //点击其他地方消失
        popupWindow.setOutsideTouchable(true);
        try {
            contentView.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //背景
        backgroundAlpha(0.7f);
        popupWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);

        //popupWindow隐藏时恢复屏幕正常透明度
        popupWindow.setOnDismissListener(() -> {
            backgroundAlpha(1f);
        });
    }

    /**
     * Posts a JSON body of the form {"massSend":false,"memberIds":[mid],"questionnaireId":id},
     * always with a one-element member array.
     */
    private void sendToMember(int questionnaireId) {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("massSend", false);
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(mid);
                    jsonObject.put("memberIds", jsonArray);
                    jsonObject.put("questionnaireId", questionnaireId);

                    // The JSON text is sent as the raw request body with a UTF-8 JSON content
                    // type, not as form fields.
                    okhttp3.RequestBody requestBody = okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).sendToMember(requestBody)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<List<SendMemberResult>>(XHThis, false, "问卷发送中...") {
                                @Override
                                public void onNext(List<SendMemberResult> sendMemberResults) {
                                    super.onNext(sendMemberResults);
                                    // Each result gets the questionnaireId written into it before
                                    // it is passed on, so ChatUtls receives the id together with
                                    // every result.
                                    for (SendMemberResult sendMemberResult : sendMemberResults) {
                                        sendMemberResult.setQuestionnaireId(questionnaireId);
                                    }
                                    sendSuccess(sendMemberResults);
                                }

                                @Override
                                public void onError(Throwable t) {
                                    super.onError(t);
                                    ViewHub.showErrorToast("发送失败");
                                }
                            }));

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return null;
            }
        }, XHThis);

    }

    /**
     * After the success toast, the results go to ChatUtls.sendQuestionMsg, and then the activity
     * closes, returning the user to the screen that launched it.
     */
    private void sendSuccess(List<SendMemberResult> sendMemberResults) {
        ViewHub.showivToast("发送成功");
        ChatUtls.sendQuestionMsg(XHThis, sendMemberResults);
        finish();
    }


}
