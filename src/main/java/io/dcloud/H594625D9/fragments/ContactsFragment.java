/*
 * Shows the doctor's patient list, one page at a time, with a search box, empty-state panels and
 * shortcut entries for new patients, labels, group messages and follow-up plans. Every tap first
 * passes an authorization check. getDrPatientList reads the search text and requests one page
 * using the shared page, size and isRefresh fields. Pull-to-refresh, search and refreshData reset
 * to page 1 and replace the list on success, while load-more advances the page and appends.
 * unreadForNewPatients fetches a flag and posts it as MAIN_UNRED_CONNACT, which onEventMainThread
 * turns into showing or hiding the dot on the new-patient entry.
 */
package io.dcloud.H594625D9.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import de.greenrobot.event.EventBus;

import io.dcloud.H594625D9.ConstData;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.followup.FollowPlanListActivity;
import io.dcloud.H594625D9.act.index.InviteContactsActivity;
import io.dcloud.H594625D9.act.patient.LabelListActivity;
import io.dcloud.H594625D9.act.patient.NewPatientActivity;
import io.dcloud.H594625D9.act.patient.PatientDetailActivity;
import io.dcloud.H594625D9.act.patient.SendGroupMsgActivity;
import io.dcloud.H594625D9.act.patient.adapter.MinePatientAdapter;
import io.dcloud.H594625D9.act.subaccount.SubUtils;
import io.dcloud.H594625D9.base.BaseFragment;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.exception.ApiException;
import io.dcloud.H594625D9.eventbus.BusEvent;
import io.dcloud.H594625D9.eventbus.EventBusId;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.presenter.data.PatientNewData;
import io.dcloud.H594625D9.utils.AuthStatusUtls;
import io.dcloud.H594625D9.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactsFragment extends BaseFragment {

    ImageView mTopRightIv;
    TextView tv_03;
    TextView tv_04;
    ImageView h_03;
    ImageView h_04;
    View mid_func_left_ll;
    View mid_func_mid_ll;//标签
    View mid_func_right_ll;//群发消息
    View mid_func_dot_iv;
    ListView dataLv;
    EditText et_search;
    TextView tv_search;
    RelativeLayout rl_empty_tip;
    RelativeLayout rl_empty_none;
    RelativeLayout rl_04;
    TextView tv_empty_tip;
    private SmartRefreshLayout refreshLayout;

    MinePatientAdapter dataAdapter;
    /**
     * The adapter is built on this exact list object, so it is cleared and appended in place;
     * assigning a new list here would leave the adapter drawing the old one.
     */
    List<PatientNewData> mData4Show = new ArrayList();
    List<PatientNewData> mData4ShowAll = new ArrayList();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_mid, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) getView().findViewById(R.id.title_tv)).setText("患者");
        getView().findViewById(R.id.view_right).setOnClickListener(onClick);
        mTopRightIv = getView().findViewById(R.id.right_tv_iv);
        tv_03 = getView().findViewById(R.id.tv_03);
        tv_04 = getView().findViewById(R.id.tv_04);
        h_03 = getView().findViewById(R.id.h_03);
        h_04 = getView().findViewById(R.id.h_04);
        mTopRightIv.setVisibility(View.VISIBLE);
        mTopRightIv.setImageResource(R.drawable.h_add);
        getView().findViewById(R.id.view_right).setOnClickListener(onClick);
        ((TextView) getView().findViewById(R.id.right_tv)).setText("添加");
        getView().findViewById(R.id.right_tv).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.left_iv).setVisibility(View.GONE);
        mid_func_left_ll = getView().findViewById(R.id.mid_func_left_ll);
        mid_func_mid_ll = getView().findViewById(R.id.mid_func_mid_ll);
        mid_func_right_ll = getView().findViewById(R.id.mid_func_right_ll);
        mid_func_dot_iv = getView().findViewById(R.id.mid_func_dot_iv);
        dataLv = getView().findViewById(R.id.data_xlv);
        refreshLayout = getView().findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(XHThis));
        refreshLayout.setRefreshFooter(new ClassicsFooter(XHThis));
        refreshLayout.setEnableLoadMore(true);
        // Pull-down restarts at page 1 with isRefresh set, so the response clears the current rows
        // before adding its own.
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            isRefresh = true;
            page = 1;
            getDrPatientList();
        });
        // page is incremented before the request; onError decrements it again, so if page 2 fails,
        // page returns to 1 and the next load-more asks for 2 again.
        refreshLayout.setOnLoadMoreListener(refreshlayout -> {
            isRefresh = false;
            page++;
            getDrPatientList();
        });
        et_search = getView().findViewById(R.id.et_search);
        tv_search = getView().findViewById(R.id.tv_search);
        rl_empty_tip = getView().findViewById(R.id.rl_empty_tip);
        rl_empty_none = getView().findViewById(R.id.rl_empty_none);
        rl_04 = getView().findViewById(R.id.rl_04);
        tv_empty_tip = getView().findViewById(R.id.tv_empty_tip);
        tv_search.setOnClickListener(onClick);
        mid_func_left_ll.setOnClickListener(onClick);
        mid_func_mid_ll.setOnClickListener(onClick);
        mid_func_right_ll.setOnClickListener(onClick);
        rl_04.setOnClickListener(onClick);
        dataAdapter = new MinePatientAdapter(getActivity(), mData4Show);
        dataLv.setAdapter(dataAdapter);
        // The click position indexes mData4Show, the list backing the adapter. The patient's mid
        // is sent as a String "userId" extra, and only after the authorization check calls back.
        dataLv.setOnItemClickListener((parent, view1, position, id) -> AuthStatusUtls.checkAuthState(getActivity(),
                ConstData.Au_Tip_Message, () -> {
            PatientNewData data = mData4Show.get(position);
            if (data != null) {
                Intent intent = new Intent(getActivity(), PatientDetailActivity.class);
                intent.putExtra("userId", String.valueOf(data.getMid()));
                startActivity(intent);
            }
        }));
        // The first load uses the field defaults, page 1 and isRefresh true, so it behaves like a
        // refresh.
        getDrPatientList();
        initSubView();
    }

    /**
     * Each feature is gated by name through SubUtils.isOpenFunction. An open feature gets its
     * normal icon and black text. A closed one gets the alternate icon, greyed text and
     * setEnabled(false), so its shared click listener is not triggered by taps.
     */
    private void initSubView() {
        int coloropen = ContextCompat.getColor(XHThis, R.color.text_black);
        int closeOpen = ContextCompat.getColor(XHThis, R.color.wheel_timebtn_pre);
        //群发消息
        if (SubUtils.isOpenFunction("群发消息")) {
            h_03.setImageResource(R.drawable.h_03);
            tv_03.setTextColor(coloropen);
            mid_func_right_ll.setEnabled(true);
        } else {
            h_03.setImageResource(R.drawable.un_hz3);
            tv_03.setTextColor(closeOpen);
            mid_func_right_ll.setEnabled(false);
        }
        //随访跟踪
        if (SubUtils.isOpenFunction("随访跟踪")) {
            h_04.setImageResource(R.drawable.h_04);
            tv_04.setTextColor(coloropen);
            rl_04.setEnabled(true);
        } else {
            h_04.setImageResource(R.drawable.un_hz4);
            tv_04.setTextColor(closeOpen);
            rl_04.setEnabled(false);

        }
    }

    /**
     * Lets code outside the fragment re-apply the feature gating without rebuilding the view.
     */
    public void refreshSubView() {
        initSubView();
    }


    /**
     * The two panels are swapped according to the list size: an empty list shows rl_empty_tip with
     * the no-patients text and hides rl_empty_none, and any rows reverse that. The adapter is
     * notified afterwards.
     */
    private void refreshAdapter() {
        if (mData4Show.size() == 0) {
            rl_empty_tip.setVisibility(View.VISIBLE);
            rl_empty_none.setVisibility(View.GONE);
            tv_empty_tip.setText("您暂时还没有患者哦～");
        } else {
            rl_empty_tip.setVisibility(View.GONE);
            rl_empty_none.setVisibility(View.VISIBLE);
        }
        if (dataAdapter != null)
            dataAdapter.notifyDataSetChanged();
    }

    /**
     * Set at the start of each request from the trimmed search box and read when the request is
     * built.
     */
    private String keyStr = "";
    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The id dispatch runs only inside the authorization callback, so no shortcut opens
            // unless that check passes.
            AuthStatusUtls.checkAuthState(getActivity(), ConstData.Au_Tip_Message, () -> {
                int id = v.getId();
                if (id == R.id.view_right) {
                    Intent toinvite = new Intent(getActivity(), InviteContactsActivity.class);
                    startActivity(toinvite);
                } else if (id == R.id.mid_func_left_ll) {
                    Intent toNew = new Intent(getActivity(), NewPatientActivity.class);
                    startActivity(toNew);
                } else if (id == R.id.mid_func_mid_ll) {
                    Intent toTag = new Intent(getActivity(), LabelListActivity.class);
                    startActivity(toTag);
                } else if (id == R.id.mid_func_right_ll) {
                    Intent toSendMsg = new Intent(getActivity(), SendGroupMsgActivity.class);
                    startActivity(toSendMsg);
                } else if (id == R.id.tv_search) {
                    // Search reuses the refresh path: page 1 with replace semantics, and the
                    // keyword is read from et_search inside getDrPatientList.
                    isRefresh = true;
                    page = 1;
                    getDrPatientList();
                } else if (id == R.id.rl_04) {
                    startActivity(new Intent(XHThis, FollowPlanListActivity.class));
                }

            });
        }
    };

    /**
     * Shared paging state for every request trigger: size rows per page, and isRefresh tells the
     * pending response whether to replace or append.
     */
    int page = 1;
    int size = 20;
    boolean isRefresh = true;

    @Override
    public void onEventMainThread(BusEvent event) {
        if (event == null)
            return;
        switch (event.id) {
            case EventBusId.MAIN_UNRED_CONNACT:
                if (event.data != null) {
                    // The payload is cast to Boolean; unreadForNewPatients posts either the
                    // server's Boolean or false.
                    boolean isNeedRed = (Boolean) event.data;
                    if (isNeedRed) {
                        mid_func_dot_iv.setVisibility(View.VISIBLE);
                    } else {
                        mid_func_dot_iv.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    public void getDrPatientList() {
        // The keyword is read on every call, so a load-more uses whatever text is in the box now,
        // not necessarily the text of the last search.
        keyStr = et_search.getText().toString().trim();
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    // page and size are sent as decimal strings. rxSchedulerHelper is composed
                    // before handleResult, and the subscription is registered through
                    // addSubscribe.
                    addSubscribe(HttpManager.getInstance().getPinHuoNetCacheApi("ContactsFragment").DrPatientList(keyStr, String.valueOf(page), String.valueOf(size))
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<List<PatientNewData>>(getActivity(), false, "加载中") {
                                @Override
                                public void onNext(List<PatientNewData> t) {
                                    super.onNext(t);
                                    // A refresh clears both lists and stops the header animation;
                                    // a load-more only stops the footer animation. A null or empty
                                    // page adds nothing, so an empty refresh result ends with the
                                    // empty tip shown.
                                    if (isRefresh) {
                                        mData4Show.clear();
                                        mData4ShowAll.clear();
                                        refreshLayout.finishRefresh();
                                    } else {
                                        refreshLayout.finishLoadMore();
                                    }
                                    if (!ListUtils.isEmpty(t)) {
                                        mData4Show.addAll(t);
                                        mData4ShowAll.addAll(t);
                                    }
                                    // The keyboard is hidden after every successful load,
                                    // load-more included, so a search result is not covered by the
                                    // keyboard.
                                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(et_search.getWindowToken(),0); //强制隐藏键盘
                                    refreshAdapter();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    // The refresh and load-more indicators are stopped on failure
                                    // too; for load-more, page is stepped back so the failed page
                                    // is requested again.
                                    if (isRefresh) {
                                        refreshLayout.finishRefresh();
                                    } else {
                                        page--;
                                        refreshLayout.finishLoadMore();
                                    }
                                    // Only a NullPointerException forces the empty-tip panel, and
                                    // the lists are left untouched. Other errors leave both panels
                                    // as they were.
                                    if (e instanceof NullPointerException) {
                                        if (rl_empty_none.getVisibility() != View.GONE)
                                            rl_empty_none.setVisibility(View.GONE);
                                        if (rl_empty_tip.getVisibility() != View.VISIBLE)
                                            rl_empty_tip.setVisibility(View.VISIBLE);
                                    }

                                }
                            }));
                } catch (Exception e) {
                    // A failure while building the request is printed and swallowed, so the
                    // refresh indicator started by the user may stay running.
                    e.printStackTrace();
                }
                return null;
            }
        }, getActivity());

    }

    @Override
    public void onResume() {
        super.onResume();
        // The unread check runs on resume only while the fragment is shown, not when it is resumed
        // but hidden.
        if(!isHidden()){
            unreadForNewPatients();
        }
    }

    /**
     * Reloads page 1 and the unread flag whether or not the fragment is visible; refreshShowData
     * below does the same only when it is not hidden.
     */
    public void refreshData() {
        isRefresh = true;
        page = 1;
        getDrPatientList();
        unreadForNewPatients();
    }

    public void refreshShowData() {
        if(!isHidden()) {
            isRefresh = true;
            page = 1;
            getDrPatientList();
            unreadForNewPatients();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    //判断新患者接口
    public void unreadForNewPatients(){
            try {
                BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
                    @Override
                    public Object onGo() {
                        addSubscribe(HttpManager.getInstance().getPinHuoNetCacheApi(TAG).unreadForNewPatients()
                                .compose(RxUtil.rxSchedulerHelper())
                                .compose(RxUtil.handleResult())
                                .subscribeWith(new CommonSubscriber<Boolean>(XHThis) {

                                    @Override
                                    public void onNext(Boolean s) {
                                        super.onNext(s);
                                        // A null response is posted as false, so subscribers
                                        // always receive a Boolean payload.
                                        if(s != null){
                                            EventBus.getDefault().post(BusEvent.getEvent(EventBusId.MAIN_UNRED_CONNACT, s));
                                        }else{
                                            EventBus.getDefault().post(BusEvent.getEvent(EventBusId.MAIN_UNRED_CONNACT, false));
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        // Only ApiException carries a message for the user; other
                                        // failures show nothing here beyond what the base
                                        // subscriber does.
                                        if (e instanceof ApiException) {
                                            String errorMessage = ((ApiException)e).getErrorMessage();
                                            Toast.makeText(XHThis, errorMessage, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }));
                        return null;
                    }
                }, XHThis);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }
}
