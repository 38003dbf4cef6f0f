/*
 * Builds a doctor's personal-centre screen: it inflates the layout, binds its views, and fills a
 * four-column grid of ten function entries. Each entry is enabled or greyed out according to
 * SubUtils.isOpenFunction. Taps on the grid, the sign-in button and the auth banner are sent on to
 * activities, mostly through the AuthStatusUtls.checkAuthState callback. On every resume, and
 * whenever refreshData is called, it fires two asynchronous requests (doctor profile and
 * statistics) that write into the bound views, then rebuilds the shared functionList in place and
 * hands it back to the adapter. findView must run before setView, onResume or refreshData, since
 * those use the fields it assigns.
 */
package io.dcloud.H594625D9.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.ConstData;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.MainActivity;
import io.dcloud.H594625D9.act.address.MyaddressAty;
import io.dcloud.H594625D9.act.drughouse.adapter.MeFunctionAdapter;
import io.dcloud.H594625D9.act.drughouse.bean.FunctionBean;
import io.dcloud.H594625D9.act.drughouse.bean.MyGridDivider;
import io.dcloud.H594625D9.act.index.DailySignActivity;
import io.dcloud.H594625D9.act.luckdraw.MyLuckDrawAty;
import io.dcloud.H594625D9.act.person.AuthProfessionActivity;
import io.dcloud.H594625D9.act.person.HeartandPatientInviteAty;
import io.dcloud.H594625D9.act.person.MineAppointmentActivity;
import io.dcloud.H594625D9.act.person.MineAssistantActivity;
import io.dcloud.H594625D9.act.person.MineBankcardActivity;
import io.dcloud.H594625D9.act.person.MineChufangActvity;
import io.dcloud.H594625D9.act.person.MineScoreActivity;
import io.dcloud.H594625D9.act.person.PersonInfoActivity;
import io.dcloud.H594625D9.act.person.SettingActivity;
import io.dcloud.H594625D9.act.person.bean.PersonBean;
import io.dcloud.H594625D9.act.register.RegisterStep2Activity;
import io.dcloud.H594625D9.act.subaccount.MySubListAty;
import io.dcloud.H594625D9.act.subaccount.SubUtils;
import io.dcloud.H594625D9.base.BaseFragment;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.exception.ApiException;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.presenter.data.UserData;
import io.dcloud.H594625D9.utils.AuthStatusUtls;
import io.dcloud.H594625D9.utils.DisplayUtil;
import io.dcloud.H594625D9.utils.GlideUtls;
import io.dcloud.H594625D9.utils.PreferenceUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 个人中心
 * <p>
 * io.dcloud.H594625D9.fragments.MeFragment
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * View references are assigned in findView and stay null until onViewCreated has run.
     */
    LinearLayout right;
    ImageView headerIv;
    TextView nameTv;
    RelativeLayout personinfo;
    ImageView checked;

    TextView goAuth;
    TextView role_tv;
    TextView tv_info;

    /**
     * Filled, in this order, from the registration, consultation, payment and recipe counts
     * returned by getDrStatistics.
     */
    TextView tv_num_1;
    TextView tv_num_2;
    TextView tv_num_3;
    TextView tv_num_4;

    RecyclerView recyclerview;

    MeFunctionAdapter adapter;
    /**
     * One list instance is reused for the fragment's whole life: initFunctionList clears and
     * refills it, and the same object is passed to the adapter each time.
     */
    List<FunctionBean> functionList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_usercenter, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findView runs first because setView registers listeners on the fields that findView
        // assigns.
        findView();
        setView();
    }

    private void findView() {
        // getView() is non-null here because onViewCreated runs after onCreateView has returned
        // the inflated view.
        this.right = getView().findViewById(R.id.right);
        this.headerIv = getView().findViewById(R.id.logo_iv);
        this.nameTv = getView().findViewById(R.id.name_tv);
        this.personinfo = getView().findViewById(R.id.personinfo);
        this.checked = getView().findViewById(R.id.checked);
        this.goAuth = getView().findViewById(R.id.goAuth);
        this.role_tv = getView().findViewById(R.id.role_tv);
        this.tv_info = getView().findViewById(R.id.tv_info);
        this.tv_num_1 = getView().findViewById(R.id.tv_num_1);
        this.tv_num_2 = getView().findViewById(R.id.tv_num_2);
        this.tv_num_3 = getView().findViewById(R.id.tv_num_3);
        this.tv_num_4 = getView().findViewById(R.id.tv_num_4);


        recyclerview = getView().findViewById(R.id.recyclerview);
        // Four columns, so the ten entries built by initFunctionList lay out as rows of 4, 4 and
        // 2.
        GridLayoutManager layoutManager = new GridLayoutManager(XHThis, 4);
        recyclerview.setLayoutManager(layoutManager);
        adapter = new MeFunctionAdapter(XHThis);
        // The list is still empty at this point; it is first filled in onResume.
        adapter.setDatas(functionList);
        // The adapter reports the tapped entry's type and enabled flag to goFunction.
        adapter.setItemClickListener(this::goFunction);
        recyclerview.setAdapter(adapter);
        // The 16dp spacing is converted to pixels for the current screen density.
        recyclerview.addItemDecoration(new MyGridDivider(0, DisplayUtil.dip2px(XHThis, 16), false));
        recyclerview.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    private void setView() {
        right.setOnClickListener(this);
        goAuth.setOnClickListener(this);
        // The header tap checks only the "个人信息" permission and skips the auth-state check that the
        // personinfo row uses.
        headerIv.setOnClickListener(view -> {
            if (!SubUtils.isOpenFunction("个人信息")) {
                ViewHub.showToast(XHThis, "请联系您的主管医生开通该权限");
                return;
            }
            // The popup is owned by the host activity and reached through its static instance.
            MainActivity.mInstance.showHeaderPopWindow();
        });

        // The permission check and the launch of PersonInfoActivity both run inside the callback
        // handed to checkAuthState.
        personinfo.setOnClickListener(view ->
                AuthStatusUtls.checkAuthState(getActivity(), ConstData.Au_Tip_Message, () -> {
                    if (!SubUtils.isOpenFunction("个人信息")) {
                        ViewHub.showToast(XHThis, "请联系您的主管医生开通该权限");
                        return;
                    }
                    startActivity(new Intent(XHThis, PersonInfoActivity.class));
                })
        );
    }

    @Override
    public void onClick(View view) {
        // Sign-in goes through checkAuthAndGo with type 99 and isEnable true, so the permission
        // toast never applies to it.
        switch (view.getId()) {
            case R.id.right://签到
                checkAuthAndGo(99, true);
                break;
            case R.id.goAuth://去认证
                // Reads the persisted check status, where 0 means certified; a certified user's
                // tap does nothing. Status 3 opens RegisterStep2Activity, and any other non-zero
                // status (-1, 1, 2) opens AuthProfessionActivity.
                if (!(PreferenceUtils.getInstance().getCheckStatus() == 0)) {//尚未认证成功
                    if (PreferenceUtils.getInstance().getCheckStatus() == 3) {
                        startActivity(new Intent(XHThis, RegisterStep2Activity.class));
                    } else {
                        startActivity(new Intent(XHThis, AuthProfessionActivity.class));
                    }
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume re-requests the profile and statistics and rebuilds the grid, so permission
        // or status changes made on other screens appear when the user returns.
        getDoctorInfo();
        getDrStatistics();
        initFunctionList();
        // Re-set after the rebuild so the adapter picks up the refreshed enabled flags and icons.
        adapter.setDatas(functionList);
    }

    /**
     * Repeats the onResume refresh for callers outside the lifecycle; it dereferences adapter, so
     * it must not be called before onViewCreated.
     */
    public void refreshData() {
        getDoctorInfo();
        getDrStatistics();
        initFunctionList();
        adapter.setDatas(functionList);
    }

    /*
     *  更新头像
     **/
    public void refreshHead() {
        try {
            // Returns early when no user is cached; any exception from the lookup or image load is
            // printed and swallowed, so callers never see it.
            UserData userData = BWApplication.getInstance().getUserData();
            if (userData == null) return;
            GlideUtls.glideCirclePic(getActivity(), userData.getHead(), headerIv, R.drawable.ic_header_default);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initFunctionList() {
        // Clearing first keeps repeated calls from duplicating entries. The titles double as
        // permission keys for SubUtils.isOpenFunction, and types 1–10 must match the cases in
        // goFunction and getFunctionIcon.
        functionList.clear();
        functionList.add(createFunction("我的业绩", 1));
        functionList.add(createFunction("我的预约", 2));
        functionList.add(createFunction("患者评价", 3));
        functionList.add(createFunction("处方统计", 4));
        functionList.add(createFunction("子账号", 5));
        functionList.add(createFunction("我的活动", 6));
        functionList.add(createFunction("银行卡", 7));
        functionList.add(createFunction("地址管理", 8));
        functionList.add(createFunction("医生助理", 9));
        functionList.add(createFunction("设置", 10));
    }

    private FunctionBean createFunction(String title, int type) {
        FunctionBean bean = new FunctionBean(title, false, false, type);
        // Types 6, 9 and 10 are always enabled with their normal icon. Every other type depends on
        // its title: for example, if "子账号" (type 5) is not opened, the bean gets me_un5 and enable
        // false.
        if (type == 6 || type == 9 || type == 10) {//不用权限的功能
            bean.setIcon(getFunctionIcon(true, type));
            bean.setEnable(true);
        } else {
            if (SubUtils.isOpenFunction(title)) {
                bean.setIcon(getFunctionIcon(true, type));
                bean.setEnable(true);
            } else {
                bean.setIcon(getFunctionIcon(false, type));
                bean.setEnable(false);
            }
        }
        return bean;
    }

    private void goFunction(int type, boolean isEnable) {
        // Types 1–8 go through the auth gate together with their enabled flag. Types 9 and 10
        // start their activities directly, with no auth or permission check, and any other type is
        // ignored.
        switch (type) {
            case 1:
                checkAuthAndGo(1, isEnable);
                break;
            case 2:
                checkAuthAndGo(2, isEnable);
                break;
            case 3:
                checkAuthAndGo(3, isEnable);
                break;
            case 4:
                checkAuthAndGo(4, isEnable);
                break;
            case 5:
                checkAuthAndGo(5, isEnable);
                break;
            case 6:
                checkAuthAndGo(6, isEnable);
                break;
            case 7:
                checkAuthAndGo(7, isEnable);
                break;
            case 8:
                checkAuthAndGo(8, isEnable);
                break;
            case 9:
                startActivity(new Intent(getActivity(), MineAssistantActivity.class));
                break;
            case 10:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
        }
    }


    private void checkAuthAndGo(int type, boolean isEnable) {
        // The disabled-entry toast is shown inside the auth callback, so it appears only after
        // checkAuthState has invoked it. Types with no matching case do nothing.
        AuthStatusUtls.checkAuthState(getActivity(), ConstData.Au_Tip_Message, () -> {
            if (!isEnable) {
                ViewHub.showToast(XHThis, "请联系您的主管医生开通该权限");
                return;
            }
            switch (type) {
                case 1://我的业绩
                    startActivity(new Intent(getActivity(), MineScoreActivity.class));
                    break;
                case 2://我的预约
                    startActivity(new Intent(getActivity(), MineAppointmentActivity.class));
                    break;
                case 3://患者评价
                    startActivity(new Intent(getActivity(), HeartandPatientInviteAty.class));
                    break;
                case 4://处方统计
                    startActivity(new Intent(getActivity(), MineChufangActvity.class));
                    break;
                case 5://子账号
                    startActivity(new Intent(getActivity(), MySubListAty.class));
                    break;
                case 6://我的活动
                    startActivity(new Intent(getActivity(), MyLuckDrawAty.class));
                    break;
                case 7://银行卡
                    startActivity(new Intent(getActivity(), MineBankcardActivity.class));
                    break;
                case 8://地址管理
                    startActivity(new Intent(getActivity(), MyaddressAty.class));
                    break;
                case 99://签到
                    // Passes the persisted sign-in flag to the sign activity under the "isSign"
                    // extra.
                    startActivity(new Intent(XHThis, DailySignActivity.class)
                            .putExtra("isSign", PreferenceUtils.getInstance().getIsSign()));
                    break;
            }
        });
    }

    /**
     * 获取医生信息
     */
    private void getDoctorInfo() {
        // The request is built inside goAuthorization's onGo callback. Its subscription is handed
        // to addSubscribe, and onGo's return value is null.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                // Fetches the current user's profile from the non-cached API, applying the
                // scheduler helper before result handling.
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getDoctorInfo(BWApplication.getCurrentUserId())
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<UserData>(XHThis, false, "加载中") {
                            @Override
                            public void onNext(UserData result) {
                                super.onNext(result);
                                if (null == result) return;

                                // The ID card number and name are persisted only when idtType is
                                // "01" and the card number is non-empty; refreshUI runs either
                                // way.
                                if (!StringUtil.isEmpty(result.getIdtType()) && result.getIdtType().equals("01") && !StringUtil.isEmpty(result.getIdCard())) {
                                    PreferenceUtils.getInstance().saveIdCardNumber(result.getIdCard());
                                    PreferenceUtils.getInstance().saveNickname(result.getName());
                                }
                                refreshUI(result);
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

    private void refreshUI(UserData data) {
        // Empty text fields leave whatever the views already show, so stale values persist rather
        // than being blanked.
        if (!StringUtil.isEmpty(data.getName())) {
            nameTv.setText(data.getName());
        }
        if (!StringUtil.isEmpty(data.getCustName())) {
            role_tv.setText(data.getCustName());
        }
        if (!StringUtil.isEmpty(data.getTitle())) {
            tv_info.setText(data.getTitle());
        }

        // Both status views are hidden first, so at most one is shown by the switch below. A
        // status outside -1 to 3 leaves both hidden. For example, status 1 shows goAuth with the
        // under-review text and keeps checked hidden.
        GlideUtls.glideCirclePic(XHThis, data.getHead(), headerIv, R.drawable.ic_header_default);
        checked.setVisibility(View.GONE);
        goAuth.setVisibility(View.GONE);
        switch (data.getCheck_status()) {
            case -1://认证失败
                goAuth.setText("您的认证未通过，点击前往查看  >");
                goAuth.setVisibility(View.VISIBLE);
                break;
            case 0://认证成功
                checked.setVisibility(View.VISIBLE);
                break;
            case 1://审核中
                goAuth.setText("您的认证审核中，点击前往查看  >");
                goAuth.setVisibility(View.VISIBLE);
                break;
            case 2://未认证
            // Status 3 shares the "not certified" text with status 2, but onClick sends status 3
            // to RegisterStep2Activity instead of AuthProfessionActivity.
            case 3:
                goAuth.setText("您还未认证，点击去认证  >");
                goAuth.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * 请求接口获取数据
     */
    private void getDrStatistics() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                // The statistics endpoint is called with an empty parameter map.
                HashMap<String, Object> params = new HashMap<String, Object>();
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getDrStatistics(params)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<PersonBean>(XHThis, false, "加载中") {
                            @Override
                            public void onNext(PersonBean result) {
                                super.onNext(result);
                                if (null == result) return;

                                // The four counters are written in layout order; a null result
                                // leaves the previous values in place.
                                tv_num_1.setText(result.getRegCount());
                                tv_num_2.setText(result.getZxCount());
                                tv_num_3.setText(result.getPayCount());
                                tv_num_4.setText(result.getRecipeCount());
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                // Only ApiException messages are toasted; any other error is
                                // handled by the superclass alone.
                                if (t instanceof ApiException) {
                                    String errorMessage = ((ApiException) t).getErrorMessage();
                                    Toast.makeText(XHThis, errorMessage, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }));
                return null;
            }
        }, XHThis);
    }


    private int getFunctionIcon(boolean isEnable, int type) {
        // Unknown types fall back to nopic. Types 6, 9 and 10 ignore isEnable, matching
        // createFunction, which always enables them.
        int resId = R.drawable.nopic;
        switch (type) {
            case 1:
                resId = isEnable ? R.drawable.me1 : R.drawable.me_un1;
                break;
            case 2:
                resId = isEnable ? R.drawable.me2 : R.drawable.me_un2;
                break;
            case 3:
                resId = isEnable ? R.drawable.me3 : R.drawable.me_un3;
                break;
            case 4:
                resId = isEnable ? R.drawable.me4 : R.drawable.me_un4;
                break;
            case 5:
                resId = isEnable ? R.drawable.me5 : R.drawable.me_un5;
                break;
            case 6:
                resId = R.drawable.me6;
                break;
            case 7:
                resId = isEnable ? R.drawable.me7 : R.drawable.me_un7;
                break;
            case 8:
                resId = isEnable ? R.drawable.me8 : R.drawable.me_un8;
                break;
            case 9:
                resId = R.drawable.me9;
                break;
            case 10:
                resId = R.drawable.me10;
                break;

        }
        return resId;
    }


}
