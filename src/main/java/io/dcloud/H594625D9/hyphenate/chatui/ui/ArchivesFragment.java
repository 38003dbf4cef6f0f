/*
 * Shows one patient's profile header above a paged, month-grouped list of that patient's medical
 * records, with buttons and tabs that open related screens. onCreate reads the patient id and a
 * chat flag from the fragment arguments. findViews and setViews then build the header, the list
 * adapter and the click handlers, and setViews starts the first records load. Each resume calls
 * refreshDate, which fetches the details into itemData (rendered by refreshUI and read by later
 * clicks), reloads the records from page 1 and checks the unread dot. A BROADCAST_REFRESH_RECORD
 * broadcast reloads only the records. Paging state in page, isReresh and isLoadingMore is shared
 * by onMyRefresh, onMyLoadMore and the response handlers of getMRecordsData.
 */
package io.dcloud.H594625D9.hyphenate.chatui.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import io.dcloud.H594625D9.act.chineseorder.ChineseNoOrderDetailAty;
import io.dcloud.H594625D9.act.genetest.RecommendListAty;
import io.dcloud.H594625D9.act.index.RoomRecommendActivity;
import io.dcloud.H594625D9.act.patient.ChufangDetailActivity;
import io.dcloud.H594625D9.act.patient.PatientGroupActivity;
import io.dcloud.H594625D9.act.patient.PatientInfoActivity;
import io.dcloud.H594625D9.act.patient.PatientRecordAddActivity;
import io.dcloud.H594625D9.act.patient.PatientSetttingActivity;
import io.dcloud.H594625D9.act.patient.RecordCaseDetailActivity;
import io.dcloud.H594625D9.act.question.UserCompleteQuestionListAty;
import io.dcloud.H594625D9.act.subaccount.SubUtils;
import io.dcloud.H594625D9.base.BaseFragment;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.adapter.MedicalRecordsAdapter;
import io.dcloud.H594625D9.di.http.model.MedicalRecordsBean;
import io.dcloud.H594625D9.di.http.model.PatientDetailBean;
import io.dcloud.H594625D9.dialog.LoadingDialog;
import io.dcloud.H594625D9.dialog.RDialog;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.hyphenate.chatui.utils.InvalidChat;
import io.dcloud.H594625D9.utils.AuthStatusUtls;
import io.dcloud.H594625D9.utils.GlideUtls;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.ScreenUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArchivesFragment extends BaseFragment {
    /**
     * Root view inflated in onCreateView; getMyThis returns it, so every lookup in findViews needs
     * onCreateView to have run first.
     */
    private View view;
    /**
     * Host activity captured in onCreate; goToChatActicity uses it as the context for the chat
     * intent and the empty-data toast.
     */
    private Activity activity;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView dataLv;
    ImageView mTopLeftIv;
    TextView mTopRightTv;
    private ImageView iv_sex, iv_header, iv_up;
    private TextView tv_name, tv_mobile, tv_sexage, tv_bottom_mid, tv_bottom_right;
    /**
     * Profile header inflated without a parent in findViews and attached to the list as the
     * adapter's header view, so it scrolls with the records.
     */
    private View head;
    TextView tv_empty_tip;
    /**
     * Last patient details returned by getPatientDetail, or null until that request succeeds.
     * Click handlers and goPrescribing check it for null and fall back to empty or absent extras.
     */
    private PatientDetailBean itemData = null;
    LinearLayout expand1, expand2, expand3, expand4;
    TextView expandTextView1, no1, no2, no3, no4, expandTextView2, expandTextView3, expandTextView4;
    ImageView expandImageView1, expandImageView2, expandImageView3, expandImageView4;

    /**
     * One-based page index sent as pageindex. onMyRefresh resets it to 1, onMyLoadMore increments
     * it before the request, and a failed load-more moves it back by one.
     */
    int page = 1;
    /**
     * Page size sent as pagesize. It is also the threshold for ending paging: a page with fewer
     * month entries than this ends load-more.
     */
    int size = 15;

    private MedicalRecordsAdapter adapter;
    /**
     * True while the pending records request is a pull-to-refresh, false for load-more. The
     * response handlers read it to decide whether to clear the list and which refresh-layout
     * animation to finish.
     */
    private boolean isReresh = true;
    /**
     * Guard set by onMyLoadMore and cleared by either response handler, so a second load-more
     * trigger cannot start another request while one is pending.
     */
    private boolean isLoadingMore;
    /**
     * Backing list shared with the adapter. It holds year-month group entries and, after merging,
     * loose month entries. A refresh clears it and each successful page appends to it.
     */
    List<MultiItemEntity> data = new ArrayList<MultiItemEntity>();

    /**
     * Patient id from the "userId" argument. It is passed to every request and to most launched
     * screens; some paths parse it as an integer.
     */
    private String userId;
    /**
     * Half-screen placeholder shown as an extra header when a refresh starts or fails. It is
     * removed whenever a page brings records.
     */
    private View layout_empty;
    LinearLayout view_send_message;
    /**
     * Expanded state of the four history sections; each click on expand1 to expand4 flips one.
     * They are not reset when refreshUI sets new text.
     */
    boolean isExpand1;
    boolean isExpand2;
    boolean isExpand3;
    boolean isExpand4=false;
    private RelativeLayout ll_user;
    private ImageView iv_check_dot;
    private RelativeLayout tab1,tab2,tab3;
    /**
     * From the "isChatToChat" argument, false when absent. When true, the send-message action
     * finishes the host instead of opening a new chat screen.
     */
    private boolean isChatToChat;

    /**
     * getArguments() must be set before this runs, because userId and the chat flag are read from
     * it without a null check. The receiver is registered on the host activity here, and onDestroy
     * unregisters it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        userId = getArguments().getString("userId");
        isChatToChat = getArguments().getBoolean("isChatToChat", false);
        registerBoradcast();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The shared patient-detail layout is reused. findViews hides its own title bar and bottom
        // bar, and setViews then wires the remaining views and starts the first load.
        view = inflater.inflate(R.layout.act_patient_detail, container, false);
        findViews();
        setViews();
        return view;
    }

    private View getMyThis() {
        return view;
    }

    private View getHead() {
        return head;
    }

    /**
     * Looks up the views of the root layout and of the separately inflated header. It must run
     * before setViews, which attaches listeners to the fields filled here.
     */
    private void findViews() {
        // Hides the layout's common title bar and bottom bar container. The title, back, settings
        // and bottom buttons inside them are still looked up and wired below.
        getMyThis().findViewById(R.id.common_top_bar_rl).setVisibility(View.GONE);
        getMyThis().findViewById(R.id.ll_bottom).setVisibility(View.GONE);
        // Inflated with a null parent because the adapter, not this layout, will host the header;
        // the arrow inside it is hidden.
        head = LayoutInflater.from(XHThis).inflate(R.layout.patient_head, null);
        getHead().findViewById(R.id.iv_arrow).setVisibility(View.GONE);
        refreshLayout = getMyThis().findViewById(R.id.refreshLayout);
        dataLv = (RecyclerView) getMyThis().findViewById(R.id.data_xlv);
        layout_empty = LayoutInflater.from(XHThis).inflate(R.layout.layout_empty, null);
        // The empty placeholder takes the full width and half the screen height. When added as a
        // header, it fills the space under the profile instead of collapsing.
        layout_empty.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight(XHThis) / 2));
        tv_empty_tip = layout_empty.findViewById(R.id.tv_empty_tip);
        tv_empty_tip.setText("您暂时还没有诊疗记录哦～");

        iv_up = getMyThis().findViewById(R.id.iv_up);
        // Jumps the list back to its first position and hides the button at once. The scroll
        // listener set up in setViews shows it again after more than five items have scrolled
        // past.
        iv_up.setOnClickListener(view -> {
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
        mTopRightTv.setOnClickListener(onClick);
        view_send_message = (LinearLayout) getMyThis().findViewById(R.id.view_send_message);
        view_send_message.setOnClickListener(onClick);
        // Styles the send-message button by the global auth status: gray text and background when
        // it is not passed, the main color otherwise. The click itself is gated by AuthStatusUtls
        // in the listener.
        if (BWApplication.isNoPass_Auth_Status()) {
            ((TextView) getMyThis().findViewById(R.id.tv_bottom_left)).setTextColor(ContextCompat.getColor(XHThis, R.color.text_black1f));
            view_send_message.setBackgroundResource(R.drawable.bg_btn_less_gray);
        } else {
            ((TextView) getMyThis().findViewById(R.id.tv_bottom_left)).setTextColor(ContextCompat.getColor(XHThis, R.color.color_main));
            view_send_message.setBackgroundResource(R.drawable.bg_btn_lessmain);
        }

        tv_bottom_mid = (TextView) getMyThis().findViewById(R.id.tv_bottom_mid);
        tv_bottom_right = (TextView) getMyThis().findViewById(R.id.tv_bottom_right);
        iv_sex = (ImageView) getHead().findViewById(R.id.iv_sex);
        iv_header = (ImageView) getHead().findViewById(R.id.iv_header);
        tv_name = (TextView) getHead().findViewById(R.id.tv_name);
        tv_sexage = (TextView) getHead().findViewById(R.id.tv_sexage);
        tv_mobile = (TextView) getHead().findViewById(R.id.tv_mobile);
        iv_check_dot = (ImageView) getHead().findViewById(R.id.iv_check_dot);
        tab1 = (RelativeLayout) getHead().findViewById(R.id.tab1);
        tab2 = (RelativeLayout) getHead().findViewById(R.id.tab2);
        tab3 = (RelativeLayout) getHead().findViewById(R.id.tab3);
        no1 = (TextView) getHead().findViewById(R.id.no1);
        no2 = (TextView) getHead().findViewById(R.id.no2);
        no3 = (TextView) getHead().findViewById(R.id.no3);
        no4 = (TextView) getHead().findViewById(R.id.no4);
        ll_user = (RelativeLayout) getHead().findViewById(R.id.ll_user);
        // Makes the avatar focusable and gives it focus, so focus starts on the header image.
        iv_header.setFocusable(true);
        iv_header.setFocusableInTouchMode(true);
        iv_header.requestFocus();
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


    }

    /**
     * Attaches the shared click listener, configures pull-to-refresh and load-more, builds the
     * records adapter with the profile header, then requests page 1. onResume later schedules a
     * further reload through refreshDate.
     */
    private void setViews() {
        tv_bottom_mid.setOnClickListener(onClick);
        tv_bottom_right.setOnClickListener(onClick);
        expand1.setOnClickListener(onClick);
        expand2.setOnClickListener(onClick);
        expand3.setOnClickListener(onClick);
        expand4.setOnClickListener(onClick);
        tab1.setOnClickListener(onClick);
        tab2.setOnClickListener(onClick);
        tab3.setOnClickListener(onClick);
        ll_user.setOnClickListener(onClick);
        refreshLayout.setRefreshHeader(new ClassicsHeader(XHThis));
        refreshLayout.setRefreshFooter(new ClassicsFooter(XHThis));
        // Load-more can fire from both the refresh layout footer and the adapter's own listener.
        // Both go to onMyLoadMore, whose isLoadingMore guard stops them from overlapping.
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(refreshLayout -> onMyRefresh());
        refreshLayout.setOnLoadMoreListener(refreshLayout -> onMyLoadMore());

        adapter = new MedicalRecordsAdapter(XHThis);
        // The header is added before the adapter is attached, so the profile shows at position 0
        // ahead of any records.
        adapter.addHeaderView(getHead());
        dataLv.setAdapter(adapter);
        dataLv.setLayoutManager(new LinearLayoutManager(XHThis));
        // Only checked when the scroll state changes, not on every scroll step. For example, if
        // scrolling stops with item 8 first visible, then 8 > 5 and the back-to-top button
        // appears.
        dataLv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                if (firstVisibleItem > 5) {
                    iv_up.setVisibility(View.VISIBLE);
                } else {
                    iv_up.setVisibility(View.GONE);
                }
            }
        });
        adapter.setOnLoadMoreListener(this::onMyLoadMore);
        // Handles a tap on a record. It only opens records that belong to the current doctor, and
        // it chooses the detail screen by record type. Types other than 0, 1 and 2 do nothing. Any
        // exception thrown while building or starting the intent is printed and swallowed.
        adapter.setLister(bean -> {
            if (bean != null) {
                try {
                    if (bean.isCurrentDoctor()) {
                        switch (bean.getType()) {
                            case 0:
                                Intent intent = new Intent(XHThis, RecordCaseDetailActivity.class);
                                intent.putExtra("itemId", "" + bean.getId());
                                startActivity(intent);
                                break;
                            case 1://处方单点击
                                // A prescription whose zx value equals "z" in any letter case
                                // opens the Chinese-medicine order screen. Any other value,
                                // including empty, opens the generic prescription screen with the
                                // record's e-file URL.
                                if (!StringUtil.isEmpty(bean.getZx()) && bean.getZx().equalsIgnoreCase("z")) {
                                    intent = new Intent(XHThis, ChineseNoOrderDetailAty.class);
                                    intent.putExtra("medical_id", String.valueOf(bean.getId()));
                                    intent.putExtra("isFromIm", true);
                                } else {
                                    intent = new Intent(XHThis, ChufangDetailActivity.class);
                                    intent.putExtra("itemId", String.valueOf(bean.getId()));
                                    intent.putExtra("url", bean.getEfileUrl());
                                }
                                startActivity(intent);
                                break;
                            case 2:
                                // Type 2 reopens the record editor for this patient with the
                                // record id as pkid; the bottom "add" button opens the same screen
                                // without pkid.
                                intent = new Intent(XHThis, PatientRecordAddActivity.class);
                                intent.putExtra("mid", userId);
                                intent.putExtra("pkid", "" + bean.getId());
                                startActivity(intent);
                                break;
                        }
                    } else {
                        // Records written by other doctors are never opened; only a toast is
                        // shown.
                        ViewHub.showToast(XHThis, "不支持查看其他医生的处方详情");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Starts the first records request as a refresh, since isReresh starts true, so the
        // response clears the list and adds the empty placeholder before appending.
        page = 1;
        getMRecordsData();
    }


    /**
     * Listens only for BROADCAST_REFRESH_RECORD on the host activity; each one triggers
     * onMyRefresh, which reloads the records but not the patient details.
     */
    private void registerBoradcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_REFRESH_RECORD");
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Single listener for every clickable view in the fragment, dispatched by view id. Branches
     * that use patient details read itemData and fall back when it has not loaded yet.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.left_iv) {
                XHThis.finish();
            } else if (id == R.id.right_tv) {
                // Opens the patient settings screen. userName is added only when the details have
                // loaded, so the target screen must cope with it missing.
                Intent intent = new Intent(XHThis, PatientSetttingActivity.class);
                intent.putExtra("userId", userId);
                if (itemData != null)
                    intent.putExtra("userName", itemData.getName());
                startActivity(intent);
            } else if (id == R.id.expand1) {
                // Toggles between one line and effectively unlimited lines (99). The arrow
                // drawable is swapped only while the arrow is visible, because refreshUI leaves it
                // INVISIBLE for text that fits on one line.
                isExpand1 = !isExpand1;
                expandTextView1.setMaxLines(isExpand1 ? 99 : 1);
                if (expandImageView1.getVisibility() == View.VISIBLE) {
                    expandImageView1.setBackgroundResource(isExpand1 ? R.drawable.down2up : R.drawable.up2down);
                }
            } else if (id == R.id.expand2) {
                isExpand2 = !isExpand2;
                expandTextView2.setMaxLines(isExpand2 ? 99 : 1);
                if (expandImageView2.getVisibility() == View.VISIBLE) {
                    expandImageView2.setBackgroundResource(isExpand2 ? R.drawable.down2up : R.drawable.up2down);
                }
            } else if (id == R.id.expand3) {
                isExpand3 = !isExpand3;
                expandTextView3.setMaxLines(isExpand3 ? 99 : 1);
                if (expandImageView3.getVisibility() == View.VISIBLE) {
                    expandImageView3.setBackgroundResource(isExpand3 ? R.drawable.down2up : R.drawable.up2down);
                }
            } else if (id == R.id.expand4) {
                isExpand4 = !isExpand4;
                expandTextView4.setMaxLines(isExpand4 ? 99 : 1);
                if (expandImageView4.getVisibility() == View.VISIBLE) {
                    expandImageView4.setBackgroundResource(isExpand4 ? R.drawable.down2up : R.drawable.up2down);
                }
            } else if (id == R.id.view_send_message) {
                // The chat opens only if AuthStatusUtls allows it for the message action; the
                // callback runs goToChatActicity.
                AuthStatusUtls.checkAuthState(XHThis, ConstData.Au_Tip_Message,
                        () -> {
                            goToChatActicity();
                        });
            } else if (id == R.id.tv_bottom_mid) {
                // Opens the record editor for a new record: only the patient id is passed, with no
                // pkid.
                Intent intent = new Intent(XHThis, PatientRecordAddActivity.class);
                intent.putExtra("mid", userId);
                startActivity(intent);
            } else if (id == R.id.tv_bottom_right) {
                judeRecommended();
            } else if (id == R.id.tab1) {
                // Passes the patient's current label name to the group screen, or an empty string
                // when the details have not loaded.
                String labelName = "";
                if (itemData != null) {
                    labelName = itemData.getLabelName();
                }
                Intent intent = new Intent(XHThis, PatientGroupActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("labelName", labelName);
                startActivity(intent);
            } else if (id == R.id.tab2) {
                // Hides the unread dot as soon as the recommendation list is opened, without
                // waiting for the server; the next getChkUnread call sets it again from the
                // server's answer.
                iv_check_dot.setVisibility(View.GONE);
                Intent intent = new Intent(XHThis, RecommendListAty.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
            } else if (id == R.id.ll_user) {
                Intent intent = new Intent(XHThis, PatientInfoActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
            } else if (id == R.id.tab3) {
                // The questionnaire list needs the feature to be enabled through SubUtils;
                // otherwise a toast tells the user to ask the supervising doctor.
                if (SubUtils.isOpenFunction("调查问卷")) {
                    // memberId is sent as an Integer, so userId must be a decimal number here;
                    // Integer.valueOf throws for anything else.
                    startActivity(new Intent(XHThis, UserCompleteQuestionListAty.class).putExtra("memberId", Integer.valueOf(userId)));
                } else {
                    ViewHub.showToast(XHThis, "请联系您的主管医生开通该权限");
                }
            }
        }
    };

    /**
     * First asks the server whether the patient's profile is complete. If it is, it goes straight
     * to prescribing; if not, it asks the doctor whether to notify the patient first. Both choices
     * end in goPrescribing, directly or after the notification.
     */
    private void judeRecommended() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                // The request runs only inside the goAuthorization callback; addSubscribe
                // registers the subscription with the base fragment.
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getIsFullInfo(userId)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<Boolean>(XHThis, true, "正在获取中...") {
                            @Override
                            public void onNext(Boolean aBoolean) {
                                super.onNext(aBoolean);
                                // The server answers false for an incomplete profile. The Boolean
                                // is unboxed here, so the result must not be null.
                                if (!aBoolean) {
                                    // Calls closeDialog on the instance first, then configures and
                                    // shows one obtained from a second getInstance call.
                                    RDialog rDialog = RDialog.getInstance(XHThis);
                                    if (rDialog != null)
                                        rDialog.closeDialog();
                                    RDialog.getInstance(XHThis)
                                            .setHasTittle(true)
                                            .setTitle("推荐用药提示")
                                            .setMessage("当前用户的资料还没有实名认证，是否提示用户先进行用户资料补充？")
                                            .setNegative("提示患者", i -> {
                                                // "Notify patient" sends the completion reminder;
                                                // pushImproveInfoNotifyToMem continues to
                                                // prescribing only on success or on a
                                                // NullPointerException.
                                                pushImproveInfoNotifyToMem();
                                            })
                                            .setPositive("不提示患者", i -> goPrescribing())
                                            .show();
                                } else {
                                    goPrescribing();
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
     * Sends a reminder asking the patient to complete their profile, then opens prescribing on
     * success. Any exception thrown while building the request is printed inside onGo, and no
     * request is sent.
     */
    public void pushImproveInfoNotifyToMem() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    // An empty userId becomes member id 0. A non-numeric id makes parseInt throw,
                    // which the surrounding catch handles, so nothing is sent.
                    int memId = !TextUtils.isEmpty(userId) ? Integer.parseInt(userId) : 0;
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).pushImproveInfoNotifyToMem(memId, 0)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<Object>(XHThis, true, "正在推送中...") {
                                @Override
                                public void onNext(Object o) {
                                    super.onNext(o);
                                    // The response body is not used; any successful completion
                                    // moves on to prescribing.
                                    goPrescribing();
                                }

                                @Override
                                public void onError(Throwable t) {
                                    super.onError(t);
                                    // A NullPointerException from the pipeline still counts as
                                    // delivered and continues to prescribing. Every error, this
                                    // one included, is then passed to InvalidChat.judeInvalidCode
                                    // below.
                                    if (t instanceof NullPointerException) {
                                        goPrescribing();
                                    }
                                    // Display name for the error handler: the remark, unless it is
                                    // null or the literal text "null", otherwise the patient's
                                    // real name. It stays empty when the details have not loaded.
                                    String xh_name = "";
                                    if (itemData != null) {
                                        if (itemData.getRemarks() != null && !itemData.getRemarks().equals("null"))
                                            xh_name = itemData.getRemarks();
                                        else
                                            xh_name = itemData.getName();
                                    }
                                    // Hands the failure to InvalidChat.judeInvalidCode with the
                                    // patient's name and id and the fixed code 5, which it uses to
                                    // decide what to show.
                                    InvalidChat.judeInvalidCode(XHThis, xh_name, userId, 5, t);
                                }
                            }));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, XHThis);


    }

    /**
     * Opens the medicine-recommendation screen for this patient. Name, age and gender are added
     * only when the details have loaded; the age is sent as a string.
     */
    private void goPrescribing() {
        Intent intent = new Intent(XHThis, RoomRecommendActivity.class);
        intent.putExtra("pid", userId);//患者用户id
        if (itemData != null) {
            intent.putExtra("name", itemData.getName());
            intent.putExtra("age", "" + itemData.getAge());
            intent.putExtra("sex", itemData.getGender());
        }
        // msgId is always 0 from this screen.
        intent.putExtra("msgId", 0);
        startActivity(intent);
    }

    /**
     * If this fragment was opened from a chat, it finishes the host instead of opening a second
     * chat. Otherwise it resolves the conversation through getCurrentMsgIsClosed and opens
     * ChatActivity from the returned record.
     */
    private void goToChatActicity() {
        if (isChatToChat) {
            XHThis.finish();
        } else {
            // Same display-name rule as the push error path: the remark unless null or "null",
            // else the name, or empty before the details load.
            String xh_name = "";
            if (itemData != null) {
                if (itemData.getRemarks() != null && !itemData.getRemarks().equals("null"))
                    xh_name = itemData.getRemarks();
                else
                    xh_name = itemData.getName();
            }
            // userId is concatenated with an empty string so a String is always passed. The
            // callback gets the conversation record, or null when none was found.
            getCurrentMsgIsClosed(xh_name, "" + userId, redName -> {
                if (redName != null) {
                    // Every chat field, including the patient's Hyphenate user id, closed and
                    // charge flags, comes from the returned conversation record rather than from
                    // itemData; the whole record is also passed as EXTRA_Chat_Bean.
                    Intent intent = new Intent(activity, ChatActivity.class);
                    intent.putExtra("chatType", 1);
                    intent.putExtra("userId", redName.getHzHxUserid());
                    intent.putExtra("userName", redName.getHz_name());
                    intent.putExtra("bu_chat_id", redName.getBu_chat_id());
                    intent.putExtra("hz_head", redName.getHz_head());
                    intent.putExtra("hz_mid", redName.getMid());
                    intent.putExtra("is_closed", redName.isIsClosed());
                    intent.putExtra("EXTRA_Chat_Bean", redName);
                    intent.putExtra("is_charge", redName.isIs_charge());
                    startActivity(intent);
                } else {
                    // A null conversation record only shows a short toast; no screen is opened.
                    ViewHub.showShortToast(activity, "信息为空");
                }
            });
        }

    }

    /*
     * 广播
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        // Only reloads the records list from page 1; the patient details and the unread dot are
        // left unchanged.
        @Override
        public void onReceive(Context content, Intent myIntent) {
            if (myIntent.getAction().equals("BROADCAST_REFRESH_RECORD")) {
                onMyRefresh();
            }
        }
    };

    /**
     * Copies itemData into the header. It is called only after getPatientDetail stores a non-null
     * bean. Each of the four history sections either shows its text or hides the text and arrow
     * and shows its "none" placeholder.
     */
    private void refreshUI() {

        // With text present, the arrow's visibility cannot be decided yet, because the TextView's
        // width is only known after layout; setExpandImageViewVisibility measures it later.
        if (StringUtil.isEmpty(itemData.getAllergicDrugsHis())) {
            expandTextView1.setText("");
            expandImageView1.setVisibility(View.GONE);
            no1.setVisibility(View.VISIBLE);
        } else {
            no1.setVisibility(View.GONE);
            expandTextView1.setText(itemData.getAllergicDrugsHis());
            setExpandImageViewVisibility(1);
        }
        if (StringUtil.isEmpty(itemData.getPreviousHis())) {
            expandTextView2.setText("");
            expandImageView2.setVisibility(View.GONE);
            no2.setVisibility(View.VISIBLE);
        } else {
            no2.setVisibility(View.GONE);
            expandTextView2.setText(itemData.getPreviousHis());
            setExpandImageViewVisibility(2);
        }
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
        // Runs after the block above and sets no4 again on its own. A chief complaint that is
        // empty or the literal text "null" shows the placeholder, whatever StringUtil.isEmpty
        // returned.
        if (TextUtils.isEmpty(itemData.getChiefComplaint())
                || itemData.getChiefComplaint() == null || itemData.getChiefComplaint().equals("null")) {
            no4.setVisibility(View.VISIBLE);
        } else {
            no4.setVisibility(View.GONE);
        }
        // The doctor's remark wins over the patient's real name whenever it is non-empty.
        if (!TextUtils.isEmpty(itemData.getRemarks())) {
            tv_name.setText(itemData.getRemarks());
        } else {
            tv_name.setText(itemData.getName());
        }

        // Gender text is trimmed before the emptiness check, so whitespace-only gender hides the
        // icon. "男" shows the male icon, and any other non-empty value shows the female icon.
        if (TextUtils.isEmpty(itemData.getGender().trim())) {
            iv_sex.setVisibility(View.GONE);
        } else {
            iv_sex.setVisibility(View.VISIBLE);
            if (itemData.getGender().equals("男"))
                iv_sex.setImageResource(R.drawable.h_man);
            else
                iv_sex.setImageResource(R.drawable.h_women);
        }

        // Age is shown followed by "岁", for example 35 becomes "35岁".
        tv_sexage.setText(itemData.getAge() + "岁");
        // Concatenating with an empty string turns the mobile value into text whatever its type.
        tv_mobile.setText("" + itemData.getMobileNo());
        // Loads the avatar as a circle, with the default header image as placeholder.
        GlideUtls.glideCirclePic(XHThis, itemData.getHead(), iv_header, R.drawable.ic_header_default);
    }

    /**
     * Decides whether section pos (1 to 4) needs an expand arrow by laying out its full text at
     * the view's current width. Two or more lines show the arrow; one line leaves it INVISIBLE,
     * keeping its space. The arrow is reset to its collapsed drawable. Any other pos value does
     * nothing.
     */
    private void setExpandImageViewVisibility(int pos) {
        if (pos == 1) {
            // Posted to the view so that it runs after layout, when getWidth returns the real
            // width instead of 0.
            expandTextView1.post(() -> {
                TextPaint paint = expandTextView1.getPaint();
                int maxWidth = expandTextView1.getWidth();
                // Measures the whole text, ignoring the current maxLines, with the view's own
                // paint, a line-spacing multiplier of 1.0 and no extra spacing. For example, text
                // that wraps into three lines at this width gives 3, and the arrow is shown.
                StaticLayout staticLayout = new StaticLayout(expandTextView1.getText(), paint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                int showLineCount = staticLayout.getLineCount();
                // Skips the update when the fragment is detached or the host is finishing, since
                // the post can run after the screen has gone.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(() -> {
                        expandImageView1.setVisibility(showLineCount > 1 ? View.VISIBLE : View.INVISIBLE);
                        expandImageView1.setBackgroundResource(R.drawable.up2down);
                    });
                }
            });
        } else if (pos == 2) {
            expandTextView2.post(() -> {
                TextPaint paint = expandTextView2.getPaint();
                int maxWidth = expandTextView2.getWidth();
                StaticLayout staticLayout = new StaticLayout(expandTextView2.getText(), paint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                int showLineCount = staticLayout.getLineCount();
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(() -> {
                        expandImageView2.setVisibility(showLineCount > 1 ? View.VISIBLE : View.INVISIBLE);
                        expandImageView2.setBackgroundResource(R.drawable.up2down);
                    });
                }
            });
        } else if (pos == 3) {
            expandTextView3.post(() -> {
                TextPaint paint = expandTextView3.getPaint();
                int maxWidth = expandTextView3.getWidth();
                StaticLayout staticLayout = new StaticLayout(expandTextView3.getText(), paint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                int showLineCount = staticLayout.getLineCount();
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(() -> {
                        expandImageView3.setVisibility(showLineCount > 1 ? View.VISIBLE : View.INVISIBLE);
                        expandImageView3.setBackgroundResource(R.drawable.up2down);
                    });
                }
            });
        } else if (pos == 4) {
            expandTextView4.post(() -> {
                TextPaint paint = expandTextView4.getPaint();
                int maxWidth = expandTextView4.getWidth();
                StaticLayout staticLayout = new StaticLayout(expandTextView4.getText(), paint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                int showLineCount = staticLayout.getLineCount();
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(() -> {
                        expandImageView4.setVisibility(showLineCount > 1 ? View.VISIBLE : View.INVISIBLE);
                        expandImageView4.setBackgroundResource(R.drawable.up2down);
                    });
                }
            });
        }
    }

    /**
     * 患者详情
     */
    private void getPatientDetail() {
        // Fetches the patient's details and stores them in itemData, which refreshUI renders and
        // the click handlers read. A null result leaves itemData null and shows a toast; errors
        // are left to CommonSubscriber.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getPatientDetail(userId)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<PatientDetailBean>(XHThis, true, "正在获取中...") {
                            @Override
                            public void onNext(PatientDetailBean bean) {
                                super.onNext(bean);
                                // itemData is replaced even when the bean is null, so handlers
                                // that run afterwards see no details.
                                itemData = bean;
                                if (itemData != null) {
                                    refreshUI();
                                } else {
                                    ViewHub.showShortToast(XHThis, "信息为空");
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
     * Asks the server whether this patient has unread recommendation items and shows or hides the
     * dot on tab2 to match.
     */
    private void getChkUnread() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getChkUnread(userId)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<Boolean>(XHThis, false, "正在获取中...") {
                            @Override
                            public void onNext(Boolean bool) {
                                super.onNext(bool);
                                // The Boolean is unboxed, so true shows the dot and false hides
                                // it.
                                if (bool) {
                                    iv_check_dot.setVisibility(View.VISIBLE);
                                } else {
                                    iv_check_dot.setVisibility(View.GONE);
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
     * Restarts paging from page 1 in refresh mode. It does not check isLoadingMore, so a refresh
     * can start while a load-more is pending.
     */
    public void onMyRefresh() {
        isReresh = true;
        page = 1;
        // Disables the adapter's load-more while refreshing; the response re-enables paging
        // through loadMoreEnd or loadMoreComplete.
        adapter.setEnableLoadMore(false);
        getMRecordsData();
    }

    /**
     * Requests the next page in append mode, unless one is already pending. The page index rises
     * before the request; if the request fails, onError moves it back.
     */
    public void onMyLoadMore() {
        if (isLoadingMore) {
            return;
        }
        isLoadingMore = true;
        isReresh = false;
        page++;
        getMRecordsData();

    }

    /**
     * Loads one page of this patient's records, grouped by year and month. In refresh mode the
     * list is cleared first. New groups whose year-month already exists in the list are merged,
     * and paging ends when a page brings fewer month entries than size.
     */
    private void getMRecordsData() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                // Request parameters: one-based page index, page size and the patient id as mid.
                Map<String, Object> params = new HashMap<>();
                params.put("pageindex", page);
                params.put("pagesize", size);
                params.put("mid", userId);
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getMedicalRcd(params)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<List<MedicalRecordsBean>>(XHThis, false, "加载中") {
                            @Override
                            public void onNext(List<MedicalRecordsBean> mlist) {
                                super.onNext(mlist);
                                LoadingDialog.getInstance(XHThis).stop();
                                // The flag is cleared before the data is processed, so another
                                // load-more can start as soon as this response arrives.
                                isLoadingMore = false;
                                int itemcount = 0;
                                // A refresh clears the shared list, hands the now-empty list to
                                // the adapter and shows the empty placeholder; it is removed again
                                // below if this page has records.
                                if (isReresh) {
                                    data.clear();
                                    adapter.setNewData(data);

                                    // Removing before adding keeps the placeholder from being
                                    // attached twice as a header after repeated refreshes.
                                    if (layout_empty != null) {
                                        adapter.removeHeaderView(layout_empty);
                                        adapter.addHeaderView(layout_empty);
                                    }

                                    refreshLayout.finishRefresh();
                                } else {
                                    refreshLayout.finishLoadMore();
                                }
                                // Only groups with at least one month entry are kept, and
                                // itemcount adds up their month entries, not the groups. For
                                // example, groups with 4 and 7 entries give itemcount 11.
                                if (!ListUtils.isEmpty(mlist)) {
                                    List<MultiItemEntity> mdata = new ArrayList<MultiItemEntity>();
                                    for (MedicalRecordsBean msg : mlist) {
                                        List<MedicalRecordsBean.MonthsBean> records = msg.getMonths();
                                        if (!ListUtils.isEmpty(records)) {
                                            itemcount += records.size();
                                            //合并数据
                                            if (!ListUtils.isEmpty(data)) {
                                                // Collects the year-months of this group that
                                                // already appear as group entries in the list. Each
                                                // match appends this group's months to mdata as
                                                // loose entries, without creating a new group
                                                // header.
                                                List<String> yearMonthStrings = new ArrayList<>();
                                                for (MultiItemEntity weight : data) {
                                                    if (weight instanceof MedicalRecordsBean) {
                                                        MedicalRecordsBean medicalRecordsBean = (MedicalRecordsBean) weight;
                                                        // Both year-months must be equal and non-empty to
                                                        // count as a match.
                                                        if (medicalRecordsBean.getYearMonth().equals(msg.getYearMonth()) && !TextUtils.isEmpty(medicalRecordsBean.getYearMonth()) && !TextUtils.isEmpty(msg.getYearMonth())) {
                                                            yearMonthStrings.add(msg.getYearMonth());
                                                            mdata.addAll(msg.getMonths());
                                                        }
                                                    }
                                                }
                                                // A group with no match in the list is added as a
                                                // new header, with its months set as its sub-items
                                                // for the adapter to expand.
                                                if (!yearMonthStrings.contains(msg.getYearMonth())) {
                                                    msg.setSubItems(msg.getMonths());
                                                    mdata.add(msg);
                                                }
                                            } else {
                                                msg.setSubItems(msg.getMonths());
                                                mdata.add(msg);
                                            }
                                        }
                                    }

                                    // New entries go after the existing ones, so merged months
                                    // appear at the end of the list rather than under their
                                    // earlier header.
                                    data.addAll(mdata);
                                    // Records are present, so the empty placeholder added during
                                    // refresh is removed before the list is redrawn.
                                    adapter.removeHeaderView(layout_empty);
                                    adapter.setNewData(data);
                                    // Every group is expanded, so month entries are shown without
                                    // a tap.
                                    adapter.expandAll();
                                    adapter.notifyDataSetChanged();
                                    // Ends paging when this page brought fewer month entries than
                                    // the page size; for example, 11 < 15 ends it, while exactly
                                    // 15 allows another page.
                                    if (itemcount < size)
                                        adapter.loadMoreEnd(isReresh);
                                    else
                                        adapter.loadMoreComplete();
                                } else {
                                    // A page with no records, or only empty groups, ends paging at
                                    // once. After a refresh the placeholder stays visible.
                                    adapter.loadMoreEnd(isReresh);
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                LoadingDialog.getInstance(XHThis).stop();
                                isLoadingMore = false;
                                // A failed refresh shows the empty placeholder but leaves the
                                // shared list as it was.
                                if (isReresh) {

                                    if (layout_empty != null) {
                                        adapter.removeHeaderView(layout_empty);
                                        adapter.addHeaderView(layout_empty);
                                    }

                                    refreshLayout.finishRefresh();
                                } else {
                                    // Moves the page index back so the next load-more asks for the
                                    // same page again; for example, a failed page 3 leaves page at
                                    // 2.
                                    page = page - 1;
                                    // Marks the adapter's load-more as failed and stops the footer
                                    // animation.
                                    adapter.loadMoreFail();
                                    refreshLayout.finishLoadMore();
                                }
                            }
                        }));
                return null;
            }
        }, XHThis);

    }

    /**
     * Each time the fragment resumes, including on return from any screen it launched, the
     * details, the records and the unread dot are reloaded.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshDate();
    }

    /**
     * Public entry for a full reload; it follows the same delayed path as onResume.
     */
    public void onReresh() {
        refreshDate();
    }

    /**
     * Posts the reload through a new Handler; both callers run on the main thread, so the Handler
     * uses the main looper.
     */
    private void refreshDate() {
        // After a 30 ms delay, reloads the details, the records and the dot flag. Records are
        // reloaded from page 1 and replace the list. The three requests are independent, so their
        // responses can arrive in any order.
        new Handler().postDelayed(() -> {
            getPatientDetail();
            onMyRefresh();
            getChkUnread();
        }, 30);
    }

    /**
     * Unregisters the receiver registered in onCreate. Any exception from the call, for example
     * when no host activity is available, is printed and not rethrown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            getActivity().unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
