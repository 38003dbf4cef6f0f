/*
 * Shows one patient's profile header and a paged, grouped list of that patient's medical records,
 * with the patient identified by the "userId" extra. From here the doctor can open chat, write a
 * record, prescribe, and open the group, test and questionnaire screens. onCreate reads the
 * extras, registers a refresh broadcast, binds the views (most of them from a header view inflated
 * apart from the activity layout) and loads record page 1. onResume reloads the patient detail and
 * the unread-check flag every time the screen returns. The refresh, load-more and response
 * callbacks share page, isRefresh and data. Prescribing runs as a chain: a signature check, then
 * an information-completeness check, then an optional patient notification, before goPrescribing
 * opens a drug screen.
 */
package io.dcloud.H594625D9.act.patient;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.ConstData;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.chinesedrug.OpenChineseDrugAty;
import io.dcloud.H594625D9.act.chineseorder.ChineseNoOrderDetailAty;
import io.dcloud.H594625D9.act.genetest.RecommendListAty;
import io.dcloud.H594625D9.act.index.RoomRecommendActivity;
import io.dcloud.H594625D9.act.question.UserCompleteQuestionListAty;
import io.dcloud.H594625D9.act.sign.OpenSignAty;
import io.dcloud.H594625D9.act.sign.moudle.SignBean;
import io.dcloud.H594625D9.act.subaccount.SubUtils;
import io.dcloud.H594625D9.activity.ServiceTimeActivity;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.adapter.MedicalRecordsAdapter;
import io.dcloud.H594625D9.di.http.model.MedicalRecordsBean;
import io.dcloud.H594625D9.di.http.model.PatientDetailBean;
import io.dcloud.H594625D9.dialog.RDialog;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.hyphenate.chatui.ui.ChatActivity;
import io.dcloud.H594625D9.hyphenate.chatui.utils.InvalidChat;
import io.dcloud.H594625D9.utils.AuthStatusUtls;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.GlideUtls;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.PreferenceUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 患者详情
 */

public class PatientDetailActivity extends BaseActivity {
    /**
     * Pull-to-refresh calls onMyRefresh and pull-up calls onMyLoadMore; each response callback
     * must call finishRefresh or finishLoadMore to stop the indicator.
     */
    private SmartRefreshLayout refreshLayout;
    private RecyclerView dataLv;
    private MedicalRecordsAdapter adapter;
    /**
     * Inflated with no parent in findViews and attached as the adapter's first header in setViews,
     * so its children are looked up through getHead() rather than the activity.
     */
    private View head;
    private ImageView iv_header, iv_sex;
    private TextView tv_name, tv_sexage, tv_mobile;//基本信息
    private ImageView iv_check_dot;//检测提醒
    private RelativeLayout ll_user, tab1, tab2, tab3;
    private TextView tv_bottom_mid, tv_bottom_right;
    /**
     * Patient id from the "userId" extra. It goes as-is into every request and intent, and is
     * parsed to an int for the questionnaire tab and the notification request.
     */
    private String userId;
    /**
     * Back-to-top button: the scroll listener shows it once the first visible position passes 5,
     * and a tap scrolls to 0 and hides it.
     */
    private ImageView iv_up;
    LinearLayout expand1, expand2, expand3, expand4;
    TextView expandTextView1, expandTextView2, expandTextView3, expandTextView4;
    ImageView expandImageView1, expandImageView2, expandImageView3, expandImageView4;
    TextView no1, no2, no3, no4;
    ImageView mTopLeftIv;
    private TextView mTopRightTv;
    LinearLayout view_send_message;
    /**
     * One flag per expandable text section; false means the text is clamped to one line. onClick
     * toggles them, and refreshUI does not reset them.
     */
    boolean isExpand1, isExpand2, isExpand3;// 是否展开
    boolean isExpand4 = false;
    /**
     * Placeholder added as an extra adapter header on a refresh and on a failed refresh. It is
     * removed only when a response carries at least one record group.
     */
    private View layout_empty;
    TextView tv_empty_tip;

    /**
     * Null until the first getPatientDetail response. The readers outside refreshUI check for null
     * and fall back to blank values, while refreshUI is only reached after a non-null check.
     */
    private PatientDetailBean itemData = null;

    /**
     * Holds the activity for the chat callback in goToChatActicity.
     */
    private PatientDetailActivity thisActivity;
    /**
     * True when opened with "isChatToChat"; then the send-message button only finishes this screen
     * instead of opening a new chat.
     */
    private boolean isChatToChat;

    private View getHead() {
        return head;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_patient_detail);
        thisActivity = this;
        // A missing extra leaves userId null, and it would then be sent to every request below.
        userId = getIntent().getStringExtra("userId");
        isChatToChat = getIntent().getBooleanExtra("isChatToChat", false);
        // Order matters: setViews attaches listeners to the views bound in findViews, creates the
        // adapter and starts the first records load, which needs userId already read.
        registerBoradcast();
        findViews();
        setViews();
    }

    private void findViews() {
        // The header layout is not part of the activity's content view, so every header child
        // below is found on head, not with findViewById on the activity.
        head = LayoutInflater.from(XHThis).inflate(
                R.layout.patient_head, null);
        //list
        refreshLayout = (SmartRefreshLayout) getMyThis().findViewById(
                R.id.refreshLayout);
        dataLv = (RecyclerView) getMyThis().findViewById(
                R.id.data_xlv);
        layout_empty = LayoutInflater.from(XHThis).inflate(R.layout.layout_empty, null);
        // Explicit MATCH_PARENT params are needed because the view was inflated without a parent
        // and has no layout params of its own.
        layout_empty.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tv_empty_tip = (TextView) layout_empty.findViewById(R.id.tv_empty_tip);
        tv_empty_tip.setText("您暂时还没有诊疗记录哦～");
        iv_up = (ImageView) getMyThis().findViewById(R.id.iv_up);
        // Jumps to position 0 without animation and hides itself; the scroll listener may show it
        // again on the next scroll-state change.
        iv_up.setOnClickListener((v) -> {
            if (dataLv != null) {
                dataLv.scrollToPosition(0);
            }
            iv_up.setVisibility(View.GONE);
        });
        ((TextView) getMyThis().findViewById(R.id.title_tv)).setText("患者详情");
        mTopLeftIv = (ImageView) getMyThis().findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);
        mTopRightTv = (TextView) getMyThis().findViewById(R.id.right_tv);
        mTopRightTv.setVisibility(View.VISIBLE);
        mTopRightTv.setText("付费设置");
        mTopRightTv.setTextColor(ContextCompat.getColor(XHThis, R.color.color_main));
        mTopRightTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTopRightTv.setOnClickListener(onClick);

        view_send_message = (LinearLayout) getMyThis().findViewById(R.id.view_send_message);
        view_send_message.setOnClickListener(onClick);
        // When BWApplication.isNoPass_Auth_Status() is true the send button only looks disabled;
        // clicks still reach onClick, where AuthStatusUtls.checkAuthState wraps the chat action.
        if (BWApplication.isNoPass_Auth_Status()) {//未认证
            ((TextView) findViewById(R.id.tv_bottom_left)).setTextColor(ContextCompat.getColor(XHThis, R.color.text_black1f));
            view_send_message.setBackgroundResource(R.drawable.bg_btn_less_gray);
        } else {
            ((TextView) findViewById(R.id.tv_bottom_left)).setTextColor(ContextCompat.getColor(XHThis, R.color.color_main));
            view_send_message.setBackgroundResource(R.drawable.bg_btn_lessmain);
        }
        tv_bottom_mid = (TextView) getMyThis().findViewById(R.id.tv_bottom_mid);
        tv_bottom_right = (TextView) getMyThis().findViewById(R.id.tv_bottom_right);
        //head
        iv_sex = (ImageView) getHead().findViewById(R.id.iv_sex);
        iv_header = (ImageView) getHead().findViewById(R.id.iv_header);
        tv_name = (TextView) getHead().findViewById(R.id.tv_name);
        tv_sexage = (TextView) getHead().findViewById(R.id.tv_sexage);
        tv_mobile = (TextView) getHead().findViewById(R.id.tv_mobile);
        iv_check_dot = (ImageView) getHead().findViewById(R.id.iv_check_dot);
        //展开布局
        expand1 = (LinearLayout) getHead().findViewById(R.id.expand1);
        expand2 = (LinearLayout) getHead().findViewById(R.id.expand2);
        expand3 = (LinearLayout) getHead().findViewById(R.id.expand3);
        expand4 = (LinearLayout) getHead().findViewById(R.id.expand4);
        expandTextView1 = (TextView) getHead().findViewById(R.id.expandTextView1);
        expandTextView2 = (TextView) getHead().findViewById(R.id.expandTextView2);
        expandTextView3 = (TextView) getHead().findViewById(R.id.expandTextView3);
        expandTextView4 = (TextView) getHead().findViewById(R.id.expandTextView4);
        expandImageView1 = (ImageView) getHead().findViewById(R.id.expandImageView1);
        expandImageView2 = (ImageView) getHead().findViewById(R.id.expandImageView2);
        expandImageView3 = (ImageView) getHead().findViewById(R.id.expandImageView3);
        expandImageView4 = (ImageView) getHead().findViewById(R.id.expandImageView4);
        ll_user = (RelativeLayout) getHead().findViewById(R.id.ll_user);
        tab1 = (RelativeLayout) getHead().findViewById(R.id.tab1);
        tab2 = (RelativeLayout) getHead().findViewById(R.id.tab2);
        tab3 = (RelativeLayout) getHead().findViewById(R.id.tab3);
        no1 = (TextView) getHead().findViewById(R.id.no1);
        no2 = (TextView) getHead().findViewById(R.id.no2);
        no3 = (TextView) getHead().findViewById(R.id.no3);
        no4 = (TextView) getHead().findViewById(R.id.no4);
        iv_header.setFocusable(true);
        iv_header.setFocusableInTouchMode(true);
        iv_header.requestFocus();
        expand1.setOnClickListener(onClick);
        expand2.setOnClickListener(onClick);
        expand3.setOnClickListener(onClick);
        expand4.setOnClickListener(onClick);
        // Runs after mTopRightTv is bound and overrides the color set on it above, so the
        // sub-account permission decides the final look.
        initSubView();
    }

    /**
     * 按钮权限控制
     */
    private void initSubView() {
        int color_main = ContextCompat.getColor(XHThis, R.color.color_main);
        int wheel_timebtn_pre = ContextCompat.getColor(XHThis, R.color.wheel_timebtn_pre);
        //付费设置
        if (SubUtils.isOpenFunction("付费设置")) {
            mTopRightTv.setTextColor(color_main);
            mTopRightTv.setEnabled(true);
        } else {
            mTopRightTv.setTextColor(wheel_timebtn_pre);
            mTopRightTv.setEnabled(false);
        }
    }

    private void setViews() {
        tv_bottom_mid.setOnClickListener(onClick);
        tv_bottom_right.setOnClickListener(onClick);
        tab1.setOnClickListener(onClick);
        tab2.setOnClickListener(onClick);
        tab3.setOnClickListener(onClick);
        ll_user.setOnClickListener(onClick);
        // The header and footer must be set before the listeners fire; load-more is enabled from
        // the start, so the first pull-up requests page 2.
        refreshLayout.setRefreshHeader(new ClassicsHeader(XHThis));
        refreshLayout.setRefreshFooter(new ClassicsFooter(XHThis));
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            onMyRefresh();
        });
        refreshLayout.setOnLoadMoreListener(refreshlayout -> onMyLoadMore());
        adapter = new MedicalRecordsAdapter(XHThis);
        // The header is added before setAdapter, so it occupies adapter position 0 and every
        // record row is shifted by one in positions seen by the scroll listener.
        adapter.addHeaderView(getHead());//头布局
        dataLv.setAdapter(adapter);
        dataLv.setLayoutManager(new LinearLayoutManager(XHThis));
        dataLv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    int firstItem = layoutManager.findFirstVisibleItemPosition();
                    // Positions count the header and, when present, the empty placeholder. With
                    // only the profile header, the arrow appears once the seventh row or later is
                    // at the top (position 6 or more).
                    if (firstItem > 5) {//当滑动到item的第五个元素位置时
                        iv_up.setVisibility(View.VISIBLE);
                    } else {
                        iv_up.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Only records whose isCurrentDoctor() is true open a detail. Type 0 opens
        // RecordCaseDetailActivity, type 1 a prescription screen, and type 2
        // PatientRecordAddActivity with both the patient and record ids. Any other type does
        // nothing, and exceptions are printed rather than thrown.
        adapter.setLister((bean) -> {
            if (bean != null) {
                try {
                    if (bean.isCurrentDoctor()) {//是本医生的记录
                        switch (bean.getType()) {
                            case 0://记录
                                Intent intent = new Intent(XHThis, RecordCaseDetailActivity.class);
                                intent.putExtra("itemId", "" + bean.getId());
                                startActivity(intent);
                                break;
                            case 1://处方
                                Intent intent2;
                                // A non-empty getZx() equal to "z" in either case selects
                                // ChineseNoOrderDetailAty keyed by medical_id. Any other value, or
                                // an empty one, goes to ChufangDetailActivity with the record id
                                // and its efile URL.
                                if (!StringUtil.isEmpty(bean.getZx()) && bean.getZx().equalsIgnoreCase("z")) {
                                    intent2 = new Intent(XHThis, ChineseNoOrderDetailAty.class);
                                    intent2.putExtra("medical_id", String.valueOf(bean.getId()));
                                    intent2.putExtra("isFromIm", true);
                                } else {
                                    intent2 = new Intent(XHThis, ChufangDetailActivity.class);
                                    intent2.putExtra("itemId", "" + bean.getId());
                                    intent2.putExtra("url", bean.getEfileUrl());
                                }
                                startActivity(intent2);
                                break;
                            case 2://病历
                                Intent intent3 = new Intent(XHThis, PatientRecordAddActivity.class);
                                intent3.putExtra("mid", userId);//患者ID
                                intent3.putExtra("pkid", "" + bean.getId());//病历ID
                                startActivity(intent3);
                                break;
                        }
                    } else {//不是本医生的记录
                        ViewHub.showToast(XHThis, "不支持查看其他医生的处方详情");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // isRefresh starts true, so this first load clears data, shows the empty placeholder and
        // ends with finishRefresh, like a pull-to-refresh.
        page = 1;
        getMRecordsData();
    }

    /**
     * 未设置问诊时段提示弹窗
     */
    private void showColsePopWindow(String content) {
        // Clearing the flag first means onResume, which checks it, will not show this popup again
        // on later resumes.
        BWApplication.isFisrtStartViceoCall = false;//防止弹窗过多，多次显示
        View view = LayoutInflater.from(XHThis).inflate(R.layout.pop_content_sureandcancel, null);
        // A full-screen focusable popup whose content view holds the dialog box. The background is
        // dimmed to 0.7 before it shows, and its dismiss listener restores full opacity.
        PopupWindow relationMoreWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView tv_item_ok = (TextView) view.findViewById(R.id.tv_item_ok);
        TextView tv_item_cancel = (TextView) view.findViewById(R.id.tv_item_cancel);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_content.setText(content);
        tv_item_ok.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
        tv_item_cancel.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
        tv_item_cancel.setText("关闭");
        tv_item_ok.setText("去设置");
        // Dismissing first also runs the dismiss listener, so the dim is undone before
        // ServiceTimeActivity opens.
        tv_item_ok.setOnClickListener((v) -> {
            relationMoreWindow.dismiss();
            Intent intent = new Intent(XHThis, ServiceTimeActivity.class);
            startActivity(intent);
        });
        tv_item_cancel.setOnClickListener((v) -> relationMoreWindow.dismiss());
        relationMoreWindow.setOutsideTouchable(true);
        try {
            // measure(0, 0) runs with unspecified size specs; any exception is printed and the
            // popup is still shown.
            view.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        backgroundAlpha(0.7f);
        // The popup is anchored to parent_ll, so the activity layout must contain that id or there
        // is no anchor view.
        final View rootview = findViewById(R.id.parent_ll);
        relationMoreWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
        relationMoreWindow.setOnDismissListener(() -> backgroundAlpha(1f));
    }

    /**
     * 安全判断
     * 推荐用药
     */
    private void judeRecommended() {
        // Asks the server through getIsFullInfo(userId) whether the patient's information is
        // complete. False shows a dialog and true goes straight to goPrescribing. Reached only
        // from getSignatureInfo once the signature is set.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getIsFullInfo(userId)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<Boolean>(XHThis, false, "加载中") {
                            @Override
                            public void onNext(Boolean aBoolean) {
                                super.onNext(aBoolean);
                                if (aBoolean == false) {//未完善
                                    // Any RDialog already showing is closed before getInstance is
                                    // used again to build this prompt, so only one prompt is
                                    // visible.
                                    RDialog rDialog = RDialog.getInstance(XHThis);
                                    if (rDialog != null) {
                                        rDialog.closeDialog();
                                    }
                                    RDialog.getInstance(XHThis)
                                            .setHasTittle(true)
                                            .setTitle("推荐用药提示")
                                            .setMessage("当前用户的资料还没有实名认证，是否提示用户先进行用户资料补充？")
                                            .setNegative("提示患者", (v) -> pushImproveInfoNotifyToMem())
                                            .setPositive("不提示患者", (v) -> goPrescribing())
                                            .show();
                                } else {
                                    goPrescribing();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                            }
                        }));
                return null;
            }
        }, XHThis);
    }

    private void goPrescribing() {
        // The getChineseFirst preference picks the screen. When true, OpenChineseDrugAty always
        // gets isShowRight. Otherwise RoomRecommendActivity gets isShowRight only when
        // getChineseState() is 2.
        if (PreferenceUtils.getInstance().getChineseFirst()) {//中药代煎
            Intent intent = new Intent(XHThis, OpenChineseDrugAty.class);
            intent.putExtra("pid", userId);
            intent.putExtra("isShowRight", true);
            // The name, age and sex extras are added only once the detail has loaded. Age is
            // turned into text by concatenation, so an age of 35 is sent as "35".
            if (itemData != null) {
                intent.putExtra("name", itemData.getName());
                intent.putExtra("age", "" + itemData.getAge());
                intent.putExtra("sex", itemData.getGender());
            }
            intent.putExtra("msgId", 0);
            startActivity(intent);
        } else {
            Intent intent = new Intent(XHThis, RoomRecommendActivity.class);
            if (PreferenceUtils.getInstance().getChineseState() == 2) {// 显示右上角选择推荐方式
                intent.putExtra("isShowRight", true);
            }
            intent.putExtra("pid", userId);//患者id
            if (itemData != null) {
                intent.putExtra("name", itemData.getName());
                intent.putExtra("age", "" + itemData.getAge());
                intent.putExtra("sex", itemData.getGender());
            }
            intent.putExtra("msgId", 0);
            startActivity(intent);
        }
    }

    /**
     * 发消息
     */
    private void goToChatActicity() {
        // When this screen was opened from a chat, finishing returns to that chat instead of
        // stacking a second one.
        if (isChatToChat) {
            finish();
        } else {
            // The display name prefers remarks unless they are null or the literal text "null",
            // and falls back to the real name. It stays empty when the detail has not loaded.
            String name = "";
            if (itemData != null) {
                if (itemData.getRemarks() != null && !itemData.getRemarks().equals("null")) {
                    name = itemData.getRemarks();
                } else {
                    name = itemData.getName();
                }
            }
            // getCurrentMsgIsClosed is given the display name and the patient id. Its callback
            // data supplies every chat extra below; null data gives a toast and opens nothing.
            getCurrentMsgIsClosed(name, "" + userId, (data) -> {
                if (data != null) {
                    Intent intent = new Intent(thisActivity, ChatActivity.class);
                    intent.putExtra("chatType", 1);//单聊
                    intent.putExtra("userId", data.getHzHxUserid());//环信用户id
                    intent.putExtra("userName", data.getHz_name());//聊天名称
                    intent.putExtra("bu_chat_id", data.getBu_chat_id());//"会话id"
                    intent.putExtra("hz_head", data.getHz_head());//"会话头像"
                    intent.putExtra("hz_mid", data.getMid());//"会话mid"
                    intent.putExtra("is_closed", data.isIsClosed());//"会话隐藏"
                    intent.putExtra("EXTRA_Chat_Bean", data);
                    intent.putExtra("is_charge", data.isIs_charge());//是否收费
                    startActivity(intent);
                } else {
                    ViewHub.showShortToast(thisActivity, "信息为空");
                }
            });
        }
    }

    /**
     * 刷新ui
     */
    private void refreshUI() {
        //过敏药物史
        if (StringUtil.isEmpty(itemData.getAllergicDrugsHis())) {
            expandTextView1.setText("");
            expandImageView1.setVisibility(View.GONE);
            no1.setVisibility(View.VISIBLE);
        } else {
            no1.setVisibility(View.GONE);
            expandTextView1.setText(itemData.getAllergicDrugsHis());
            setExpandImageViewVisibility(1);
        }
        //既往史
        if (StringUtil.isEmpty(itemData.getPreviousHis())) {
            expandTextView2.setText("");
            expandImageView2.setVisibility(View.GONE);
            no2.setVisibility(View.VISIBLE);
        } else {
            no2.setVisibility(View.GONE);
            expandTextView2.setText(itemData.getPreviousHis());
            setExpandImageViewVisibility(2);
        }
        //手术史
        if (StringUtil.isEmpty(itemData.getSurgeryHis())) {
            expandTextView3.setText("");
            expandImageView3.setVisibility(View.GONE);
            no3.setVisibility(View.VISIBLE);
        } else {
            no3.setVisibility(View.GONE);
            expandTextView3.setText(itemData.getSurgeryHis());
            setExpandImageViewVisibility(3);
        }
        if (StringUtil.isEmpty(itemData.getChiefComplaint())) {
            no4.setVisibility(View.VISIBLE);
            expandTextView4.setText("");
            expandImageView4.setVisibility(View.GONE);
        } else {
            no4.setVisibility(View.GONE);
            expandTextView4.setText(itemData.getChiefComplaint());
            setExpandImageViewVisibility(4);
        }
        // Here any non-empty remarks value wins over the name, with no check for the text "null".
        if (!StringUtil.isEmpty(itemData.getRemarks())) {
            tv_name.setText(itemData.getRemarks());
        } else {
            tv_name.setText(itemData.getName());
        }
        // getGender() is trimmed before the empty test, so it must not be null. Whitespace-only
        // hides the icon, "男" selects h_man, and any other value selects h_women.
        if (StringUtil.isEmpty(itemData.getGender().trim())) {
            iv_sex.setVisibility(View.GONE);
        } else {
            iv_sex.setVisibility(View.VISIBLE);
            if (itemData.getGender().equals("男")) {
                iv_sex.setImageResource(R.drawable.h_man);
            } else {
                iv_sex.setImageResource(R.drawable.h_women);
            }
        }
        // The age is always concatenated with "岁" first, so the helper never receives null. An age
        // of 35 shows "35岁".
        tv_sexage.setText(FunctionHelper.getNotNullString(itemData.getAge() + "岁"));
        tv_mobile.setText(FunctionHelper.getNotNullString(itemData.getMobileNo()));
        // The avatar is loaded as a circle, with ic_header_default as the fallback drawable.
        GlideUtls.glideCirclePic(this, itemData.getHead(), iv_header, R.drawable.ic_header_default);
    }

    /**
     * 文字超过一行时，展示展开按钮
     *
     * @param which 哪一个
     */
    private void setExpandImageViewVisibility(int which) {
        // Each branch posts to its TextView so it runs after layout, when getWidth() gives the
        // real width. A StaticLayout at that width counts the full wrapped lines regardless of the
        // view's current maxLines.
        if (which == 1) {
            expandTextView1.post(() -> {
                TextPaint paint = expandTextView1.getPaint();
                int leftWidth = expandTextView1.getWidth();
                StaticLayout layout = new StaticLayout(expandTextView1.getText(), paint,
                        leftWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                // More than one line shows the arrow, and one line makes it INVISIBLE so the row
                // keeps its space. Text that wraps to three lines gets an arrow, and tapping the
                // row then toggles maxLines between 1 and 99.
                int lineNums = layout.getLineCount();//判断行数
                // The posted block already runs on the main thread, so runOnUiThread executes this
                // immediately. The arrow is reset to up2down whatever the isExpand flag holds.
                runOnUiThread(() -> {
                    expandImageView1.setVisibility(lineNums > 1 ? View.VISIBLE : View.INVISIBLE);
                    expandImageView1.setBackgroundResource(R.drawable.up2down);
                });
            });
        } else if (which == 2) {
            expandTextView2.post(() -> {
                TextPaint paint = expandTextView2.getPaint();
                int leftWidth = expandTextView2.getWidth();
                StaticLayout layout = new StaticLayout(expandTextView2.getText(), paint,
                        leftWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                int lineNums = layout.getLineCount();//判断行数
                runOnUiThread(() -> {
                    expandImageView2.setVisibility(lineNums > 1 ? View.VISIBLE : View.INVISIBLE);
                    expandImageView2.setBackgroundResource(R.drawable.up2down);
                });
            });
        } else if (which == 3) {
            expandTextView3.post(() -> {
                TextPaint paint = expandTextView3.getPaint();
                int leftWidth = expandTextView3.getWidth();
                StaticLayout layout = new StaticLayout(expandTextView3.getText(), paint,
                        leftWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                int lineNums = layout.getLineCount();//判断行数
                runOnUiThread(() -> {
                    expandImageView3.setVisibility(lineNums > 1 ? View.VISIBLE : View.INVISIBLE);
                    expandImageView3.setBackgroundResource(R.drawable.up2down);
                });
            });
        } else if (which == 4) {
            expandTextView4.post(() -> {
                TextPaint paint = expandTextView4.getPaint();
                int leftWidth = expandTextView4.getWidth();
                StaticLayout layout = new StaticLayout(expandTextView4.getText(), paint,
                        leftWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                int lineNums = layout.getLineCount();//判断行数
                runOnUiThread(() -> {
                    expandImageView4.setVisibility(lineNums > 1 ? View.VISIBLE : View.INVISIBLE);
                    expandImageView4.setBackgroundResource(R.drawable.up2down);
                });
            });
        }
    }

    /**
     * 获取患者详情数据
     */
    private void getPatientDetail() {
        // Called on every onResume, so the header refreshes each time the screen becomes visible.
        // The response replaces itemData even when it is null, and later readers then fall back to
        // blank values.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getPatientDetail(userId)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<PatientDetailBean>(XHThis, true, "加载中") {
                            @Override
                            public void onNext(PatientDetailBean data) {
                                super.onNext(data);
                                itemData = data;
                                if (itemData != null) {
                                    refreshUI();
                                } else {
                                    ViewHub.showShortToast(XHThis, "信息为空");
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                            }
                        }));
                return null;
            }
        }, XHThis);
    }

    /**
     * 检验
     */
    private void getChkUnread() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                // Reports whether the patient has unread check results, and drives the dot on the
                // check tab.
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                        .getChkUnread(userId)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<Boolean>(XHThis, false, "加载中") {
                            @Override
                            public void onNext(Boolean data) {
                                super.onNext(data);
                                // A null or false result hides the dot. Tapping tab2 also hides it
                                // locally until the next onResume asks again.
                                if (data != null && data) {
                                    iv_check_dot.setVisibility(View.VISIBLE);
                                } else {
                                    iv_check_dot.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                            }
                        }));
                return null;
            }
        }, XHThis);
    }

    //###################Adapter部分##########################
    int page = 1;
    int size = 15;
    boolean isRefresh = true;
    List<MultiItemEntity> data = new ArrayList<>();

    /**
     * 刷新
     */
    public void onMyRefresh() {
        // Called from pull-to-refresh and from the refresh broadcast. The adapter's own load-more
        // is switched off while the first page reloads.
        isRefresh = true;
        page = 1;
        adapter.setEnableLoadMore(false);
        getMRecordsData();
    }

    /**
     * 加载更多
     */
    public void onMyLoadMore() {
        isRefresh = false;
        // page is incremented before the request; onError decrements it again so the next pull-up
        // retries the same page.
        page = page + 1;
        getMRecordsData();
    }

    /**
     * 获取数据
     */
    private void getMRecordsData() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                // Each request carries the current page, the page size and the patient id as mid;
                // userId is sent unchanged.
                Map<String, Object> map = new HashMap<>();
                map.put("pageindex", page);
                map.put("pagesize", size);
                map.put("mid", userId);
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                        .getMedicalRcd(map)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<List<MedicalRecordsBean>>(XHThis, false, "加载中") {
                            @Override
                            public void onNext(List<MedicalRecordsBean> data) {
                                super.onNext(data);
                                // On refresh the shared list is cleared and the empty placeholder
                                // is re-added. It is removed first so it is never attached twice.
                                // On load-more only the footer is finished.
                                if (isRefresh) {//刷新
                                    PatientDetailActivity.this.data.clear();
                                    adapter.setNewData(PatientDetailActivity.this.data);
                                    if (layout_empty != null) {
                                        adapter.removeHeaderView(layout_empty);
                                        adapter.addHeaderView(layout_empty);
                                    }
                                    refreshLayout.finishRefresh();
                                } else {
                                    refreshLayout.finishLoadMore();
                                }
                                // An empty response stops here. After a refresh the placeholder
                                // stays visible, and after a load-more nothing is appended and the
                                // end-of-list check below is skipped.
                                if (ListUtils.isEmpty(data)) return;

                                int count = 0;
                                List<MultiItemEntity> mdata = new ArrayList<>();
                                for (MedicalRecordsBean bean : data) {
                                    List<MedicalRecordsBean.MonthsBean> months = bean.getMonths();
                                    if (ListUtils.isEmpty(months)) continue;
                                    // count adds up records (months entries), not groups, so it
                                    // can be compared with size, which counts records per page.
                                    count += months.size();
                                    if (!ListUtils.isEmpty(PatientDetailActivity.this.data)) {
                                        // 已有同一年月的分组时，只追加其下的记录
                                        List<String> haveym = new ArrayList<>();
                                        // A group whose non-empty yearMonth already exists in data
                                        // has its records appended as plain items, not nested
                                        // under the existing group. Only groups with a new
                                        // yearMonth are added with their records as sub-items.
                                        // Groups already in mdata from this same response are not
                                        // checked.
                                        for (MultiItemEntity item : PatientDetailActivity.this.data) {
                                            if (item instanceof MedicalRecordsBean) {
                                                MedicalRecordsBean existing = (MedicalRecordsBean) item;
                                                if (existing.getYearMonth().equals(bean.getYearMonth()) &&
                                                        !TextUtils.isEmpty(existing.getYearMonth()) &&
                                                        !TextUtils.isEmpty(bean.getYearMonth())) {
                                                    haveym.add(bean.getYearMonth());
                                                    mdata.addAll(bean.getMonths());
                                                }
                                            }
                                        }

                                        if (!haveym.contains(bean.getYearMonth())) {
                                            //展开起来
                                            bean.setSubItems(bean.getMonths());
                                            mdata.add(bean);
                                        }
                                    } else {
                                        //展开起来
                                        bean.setSubItems(bean.getMonths());
                                        mdata.add(bean);
                                    }
                                }
                                // New items are appended at the end of data, so continuation
                                // records from a matched group follow the last group already
                                // shown.
                                if (mdata != null && mdata.size() > 0) {
                                    PatientDetailActivity.this.data.addAll(mdata);
                                }
                                // Reached only when at least one group came back, so the
                                // placeholder is dropped. expandAll then opens every group so its
                                // sub-items are listed under it.
                                adapter.removeHeaderView(layout_empty);
                                adapter.setNewData(PatientDetailActivity.this.data);
                                adapter.expandAll();
                                // Fewer records than size marks the end of the list. If data holds
                                // group K and the next page returns 4 more records for K plus a
                                // new group L with 11 records, count is 15, equal to size, so
                                // loadMoreComplete allows another page; with 9 records it would be
                                // loadMoreEnd.
                                if (count < size) {
                                    adapter.loadMoreEnd(isRefresh);
                                } else {
                                    adapter.loadMoreComplete();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // A failed refresh shows the empty placeholder and stops the
                                // spinner. A failed load-more rolls page back, marks the adapter's
                                // load as failed and stops the footer.
                                if (isRefresh) {
                                    if (layout_empty != null) {
                                        adapter.removeHeaderView(layout_empty);
                                        adapter.addHeaderView(layout_empty);
                                    }
                                    refreshLayout.finishRefresh();
                                } else {
                                    page = page - 1;
                                    adapter.loadMoreFail();
                                    refreshLayout.finishLoadMore();
                                }
                            }
                        }));
                return null;
            }
        }, XHThis);
    }
    //##################### 监听事件部分#########################

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Single listener for the top bar, header sections, tabs and bottom buttons,
            // dispatched by view id.
            switch (v.getId()) {
                case R.id.left_iv://返回
                    finish();
                    break;
                case R.id.expand1:
                    isExpand1 = !isExpand1;
                    // 99 lines acts as unclamped. The arrow art is swapped only when the arrow is
                    // visible, that is, when setExpandImageViewVisibility found the text longer
                    // than one line.
                    expandTextView1.setMaxLines(isExpand1 ? 99 : 1);
                    if (expandImageView1.getVisibility() == View.VISIBLE) {
                        expandImageView1.setBackgroundResource(isExpand1 ? R.drawable.down2up : R.drawable.up2down);
                    }
                    break;
                case R.id.expand2:
                    isExpand2 = !isExpand2;
                    expandTextView2.setMaxLines(isExpand2 ? 99 : 1);
                    if (expandImageView2.getVisibility() == View.VISIBLE) {
                        expandImageView2.setBackgroundResource(isExpand2 ? R.drawable.down2up : R.drawable.up2down);
                    }
                    break;
                case R.id.expand3:
                    isExpand3 = !isExpand3;
                    expandTextView3.setMaxLines(isExpand3 ? 99 : 1);
                    if (expandImageView3.getVisibility() == View.VISIBLE) {
                        expandImageView3.setBackgroundResource(isExpand3 ? R.drawable.down2up : R.drawable.up2down);
                    }
                    break;
                case R.id.expand4:
                    isExpand4 = !isExpand4;
                    expandTextView4.setMaxLines(isExpand4 ? 99 : 1);
                    if (expandImageView4.getVisibility() == View.VISIBLE) {
                        expandImageView4.setBackgroundResource(isExpand4 ? R.drawable.down2up : R.drawable.up2down);
                    }
                    break;
                case R.id.right_tv://设置
                    Intent settingItent = new Intent(XHThis, PatientSetttingActivity.class);
                    settingItent.putExtra("userId", userId);
                    // userName is added only once the detail has loaded; the patient id is always
                    // passed.
                    if (itemData != null) {//姓名
                        settingItent.putExtra("userName", itemData.getName());
                    }
                    startActivity(settingItent);
                    break;
                case R.id.view_send_message://发消息
                    // Two gates before chatting: the "咨询" sub-account permission, then
                    // AuthStatusUtls.checkAuthState, which is handed goToChatActicity as the
                    // action to run.
                    if (SubUtils.isOpenFunction("咨询")) {
                        AuthStatusUtls.checkAuthState(XHThis, ConstData.Au_Tip_Message, () -> goToChatActicity());
                    } else {
                        ViewHub.showToast(XHThis, "请联系您的主管医生开通该权限");
                    }
                    break;
                case R.id.tv_bottom_mid://写病历
                    Intent intent1 = new Intent(XHThis, PatientRecordAddActivity.class);
                    intent1.putExtra("mid", userId);
                    startActivity(intent1);
                    break;
                case R.id.tv_bottom_right://开药
                    // Taps that FunctionHelper.isFastClick(500) flags are dropped, so a double tap
                    // does not start two prescribing chains.
                    if (FunctionHelper.isFastClick(500)) {
                        return;
                    }
                    // Starts the prescribing chain: getSignatureInfo, then judeRecommended, then
                    // goPrescribing, each step reached only from the previous response.
                    getSignatureInfo();
                    break;
                case R.id.tab1://分组
                    String label = "";
                    // The label is empty when the detail has not loaded yet.
                    if (itemData != null) {
                        label = itemData.getLabelName();
                    }
                    Intent intent3 = new Intent(XHThis, PatientGroupActivity.class);
                    intent3.putExtra("userId", userId);
                    intent3.putExtra("labelName", label);
                    startActivity(intent3);
                    break;
                case R.id.tab2://检验
                    // The unread dot is hidden before the screen opens; getChkUnread on the next
                    // onResume decides whether it returns.
                    iv_check_dot.setVisibility(View.GONE);
                    Intent intent5 = new Intent(XHThis, RecommendListAty.class);
                    intent5.putExtra("userId", userId);

                    startActivity(intent5);
                    break;
                case R.id.ll_user://姓名
                    Intent intent2 = new Intent(XHThis, PatientInfoActivity.class);
                    intent2.putExtra("userId", userId);
                    startActivity(intent2);
                    break;
                case R.id.tab3://调查问卷
                    // The questionnaire screen receives memberId as an Integer parsed from userId,
                    // so the id must be numeric for this branch.
                    if (SubUtils.isOpenFunction("调查问卷")) {
                        startActivity(new Intent(XHThis, UserCompleteQuestionListAty.class)
                                .putExtra("memberId", Integer.valueOf(userId)));
                    } else {
                        ViewHub.showToast(XHThis, "请联系您的主管医生开通该权限");
                    }
                    break;
            }
        }
    };

    /**
     * 获取签名信息
     */
    private void getSignatureInfo() {
        // Posts an empty map to getSignatureInfo. A null result does nothing. An unopened
        // signature shows the setup popup, and an open one continues to judeRecommended.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                HashMap<String, Object> map = new HashMap<>();
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getSignatureInfo(map)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<SignBean>(XHThis, true, "加载中") {
                            @Override
                            public void onNext(SignBean aBoolean) {
                                super.onNext(aBoolean);
                                if (aBoolean != null) {
                                    if (!aBoolean.isIsOpen()) {//未设置
                                        showSignPopWindow(ConstData.SIGN_TIPS);
                                    } else {//已设置
                                        judeRecommended();
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                            }
                        }));
                return null;
            }
        }, XHThis);
    }


    /**
     * 显示设置签名弹窗
     */
    private void showSignPopWindow(String content) {
        // Same full-screen dimmed popup as showColsePopWindow, but the confirm button opens
        // OpenSignAty, the cancel button keeps the layout's own text, and the BWApplication flag
        // is left untouched.
        View view = LayoutInflater.from(this).inflate(R.layout.pop_content_sureandcancel, null);
        PopupWindow relationMoreWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView tv_item_ok = (TextView) view.findViewById(R.id.tv_item_ok);
        TextView tv_item_cancel = (TextView) view.findViewById(R.id.tv_item_cancel);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_content.setText(content);
        tv_item_ok.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
        tv_item_ok.setText("去设置");
        tv_item_cancel.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
        tv_item_ok.setOnClickListener((v) -> {
            relationMoreWindow.dismiss();
            startActivity(new Intent(XHThis, OpenSignAty.class));
        });
        tv_item_cancel.setOnClickListener((v) -> relationMoreWindow.dismiss());
        relationMoreWindow.setOutsideTouchable(true);
        try {
            view.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Dim before showing; the dismiss listener set below restores full opacity however the
        // popup closes, including an outside touch.
        backgroundAlpha(0.7f);
        final View rootview = findViewById(R.id.parent_ll);
        relationMoreWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
        relationMoreWindow.setOnDismissListener(() -> backgroundAlpha(1f));
    }

    /**
     * 输入资料补充请求接口
     */
    public void pushImproveInfoNotifyToMem() {
        // Sends the notification asking the patient to complete their information, then continues
        // to goPrescribing.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    // An empty userId sends 0 as the member id. A non-numeric one makes parseInt
                    // throw, which the outer catch prints, and no request or prescribing follows.
                    int mmid = 0;
                    if (!TextUtils.isEmpty(userId)) {
                        mmid = Integer.parseInt(userId);
                    }
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).pushImproveInfoNotifyToMem(mmid, 0)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<Object>(XHThis, true, "正在推送中...") {
                                @Override
                                public void onNext(Object data) {
                                    super.onNext(data);
                                    goPrescribing();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    // A NullPointerException from the request is treated as
                                    // success and continues to goPrescribing. Every error,
                                    // including that one, is then passed to
                                    // InvalidChat.judeInvalidCode with the display name, the
                                    // patient id and the code 5.
                                    if (e instanceof NullPointerException) {//成功
                                        goPrescribing();
                                    }
                                    String name = "";
                                    if (itemData != null) {
                                        // Same display-name rule as goToChatActicity: remarks
                                        // unless null or the text "null", else the real name, or
                                        // empty before the detail loads.
                                        if (itemData.getRemarks() != null && !itemData.getRemarks().equals("null")) {
                                            name = itemData.getRemarks();
                                        } else {
                                            name = itemData.getName();
                                        }
                                    }
                                    InvalidChat.judeInvalidCode(XHThis, name, userId, 5, e);
                                }
                            }));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, XHThis);
    }

    //###################广播######################
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        // Reloads record page 1 whenever "BROADCAST_REFRESH_RECORD" is sent, which lets other
        // screens make this list refresh.
        @Override
        public void onReceive(Context arg0, Intent intent) {
            String action = intent.getAction();
            if (action.equals("BROADCAST_REFRESH_RECORD")) {
                onMyRefresh();
            }
        }
    };

    private void registerBoradcast() {
        IntentFilter it = new IntentFilter();
        it.addAction("BROADCAST_REFRESH_RECORD");
        // Registered in onCreate and unregistered in onDestroy, so the receiver lives as long as
        // the activity, including while it is in the background.
        registerReceiver(broadcastReceiver, it);
    }

    /**
     * Returns this activity; used as the lookup root for views in the activity layout.
     */
    private Activity getMyThis() {
        return this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The time-slot popup needs a live activity and the BWApplication flag. showColsePopWindow
        // clears the flag, so it appears at most once until something sets the flag again.
        if (XHThis != null && !XHThis.isFinishing() && !XHThis.isDestroyed()) {
            if (BWApplication.isFisrtStartViceoCall) {
                showColsePopWindow("尚未设置问诊时段");
            }
        }
        // Both requests run on every resume, so the header and the check dot reflect changes made
        // while other screens were on top.
        getPatientDetail();
        getChkUnread();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws if the receiver is not registered; the exception is caught
            // and printed so onDestroy still completes.
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
