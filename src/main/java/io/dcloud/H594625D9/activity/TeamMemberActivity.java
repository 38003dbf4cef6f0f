/*
 * Drives the studio (team) screen: it loads the current user's studio once authorization passes,
 * fills a header, an introduction block and a member list, and lets the founder rename the studio,
 * edit its introduction or open a new one through one input dialog. The flow is onCreate →
 * findViews → setViews → getData, and onResume calls refreshTab, which for tabs 0 and 2 calls
 * getData again. The network callbacks write shared state (bean, studioId, studioName and the
 * mData4Show list the adapter reads), and the click handlers, item clicks and WeChat share read
 * it. Edit and open requests end by calling getData, so the screen is always redrawn from a fresh
 * server response.
 */
package io.dcloud.H594625D9.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.lib.common.xlistview.XListView;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.ConstData;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.index.adapter.TeamAdapter;
import io.dcloud.H594625D9.act.traditionalrecipe.SetDutyAty;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.model.StudioInfoBean;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.presenter.data.UserData;
import io.dcloud.H594625D9.utils.DateUtil;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.GlideUtls;
import io.dcloud.H594625D9.utils.InputUtils;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.PreferenceUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工作室
 */
public class TeamMemberActivity extends BaseActivity implements XListView.IXListViewListener {
    /**
     * Two header variants that setHeadEmty switches between: ll_01 when the user has a studio,
     * ll_02 when not.
     */
    private View ll_01, ll_02;
    TextView tv_empty_bottom_tip;
    TextView tv_empty_tip;
    AlertDialog dialog;
    private TextView tv_introduce;
    private RelativeLayout editintroduce;
    private LinearLayout introducemode;
    ImageView mTopLeftIv;
    ImageView mTopRightIv;
    private View view_right;

    private ImageView iv_code;
    ImageView iv_header;
    private TextView tv_name;
    private TextView tv_des;
    private TextView tv_invite_code;
    private TextView tv_invite_mobile;
    private RelativeLayout rl_invite_patient;
    private RelativeLayout rl_invite_doctor;
    private RelativeLayout rl_invite_doctor2;
    private TextView tv_invite_patient;
    private TextView tv_invite_doctor;
    private TextView tv_invite_doctor2;
    private View view_invite_patient;
    private View view_invite_doctor;
    private View view_invite_doctor2;
    private RelativeLayout rl_empty_tip;
    private RelativeLayout rl_empty_none;
    private XListView dataLv;
    private View ll_left_layout;
    private RelativeLayout rl_right_layout;
    private TeamAdapter dataAdapter;
    /**
     * The adapter is built over this same list instance, so getData changes it in place with
     * clear/addAll and then calls notifyDataSetChanged rather than replacing it.
     */
    List<StudioInfoBean.ComponentItems> mData4Show = new ArrayList<>();
    private TextView setduty;

    /**
     * Selected tab: 0, 1 or 2, matching the rl_invite_patient, rl_invite_doctor and
     * rl_invite_doctor2 rows; refreshTab reads it to decide what to show and whether to reload.
     */
    private int currentTag = 0;
    UserData userData = BWApplication.getInstance().getUserData();
    int pageNum = 1;
    int pageTmpNum = 1;

    /**
     * Created and registered in onCreate; wechatShare sends its requests through it.
     */
    IWXAPI wxApi = null;
    /**
     * Last studio info from getStudioInfo; it stays null until the first response arrives, and
     * while null every founder check fails.
     */
    private StudioInfoBean bean;
    /**
     * When true, getData clears the list before adding the response's members; onLoadMore sets it
     * false, so that response is appended instead.
     */
    private boolean isRefresh = true;
    /**
     * Zero until a response carries a positive studio id; the invite, duty and share paths require
     * it to be above zero.
     */
    private int studioId;
    private String studioName = "";

    /**
     * One listener shared by every clickable view, dispatched on the view id.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.tv_name) {
                String name;
                name = tv_name.getText().toString();
                if (TextUtils.isEmpty(name))
                    name = "";
                // Only the founder may rename: the current user id must equal the studio's doctor
                // id. If no studio info has loaded yet, bean is null and the toast is shown.
                if (bean != null && BWApplication.getCurrentUserId().equals(bean.getDoctorId())) {
                    showAlert(XHThis, name, 1);
                } else {
                    ViewHub.showToast(XHThis, "非工作室创始人不能修改工作室名称!");
                }
            } else if (id == R.id.left_iv) {
                finish();
            } else if (id == R.id.view_right) {
                showHeaderPopWindow();
            } else if (id == R.id.rl_invite_patient) {
                // Tapping the tab that is already selected returns early, so it neither redraws
                // nor reloads.
                if (currentTag == 0) {
                    return;
                }

                currentTag = 0;
                refreshTab();
            } else if (id == R.id.rl_invite_doctor) {
                if (currentTag == 1) {
                    return;
                }

                currentTag = 1;
                refreshTab();
            } else if (id == R.id.rl_invite_doctor2) {
                if (currentTag == 2) {
                    return;
                }

                currentTag = 2;
                refreshTab();
            } else if (id == R.id.tv_invite_mobile) {
                // Flag 3 reuses the name dialog with nothing prefilled, and confirming it opens a
                // new studio.
                showAlert(XHThis, "", 3);
            } else if (id == R.id.tv_bottom_yq || id == R.id.tv_empty_bottom_tip) {
                if (studioId > 0) {
                    startActivity(new Intent(XHThis, InviteTeamActivity.class).putExtra("bean", bean));
                } else {
                    ViewHub.showToast(XHThis, "您尚未加入工作室");
                }
            } else if (id == R.id.editintroduce) {
                if (bean != null && BWApplication.getCurrentUserId().equals(bean.getDoctorId())) {
                    showAlert(XHThis, bean.getIntroduce(), 2);
                } else {
                    ViewHub.showToast(XHThis, "非工作室创始人不能修改工作室介绍哦");
                }
            } else if (id == R.id.setduty) {
                //设置值班
                if (FunctionHelper.isFastClick(300)) {
                    return;
                }
                if (studioId > 0)
                    startActivity(new Intent(XHThis, SetDutyAty.class).putExtra("studioId", String.valueOf(studioId)));
                else
                    ViewHub.showToast(XHThis, "您尚未加入工作室");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_team_member);
        // The API is created and registered with the same app id before any sendReq call in
        // wechatShare.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        wxApi.registerApp("YOUR_WX_APP_ID");

        // findViews must run first, because setViews and the getData callbacks use the view fields
        // it assigns.
        findViews();
        setViews();
        getData();
    }

    private void getData() {
        // The request is only built inside the onGo callback given to
        // BaseHttpUtils.goAuthorization; it is added with addSubscribe and asks for the current
        // user's studio info.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).
                        getStudioInfo(BWApplication.getCurrentUserId())
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<StudioInfoBean>(XHThis, true, "加载中") {
                            @Override
                            public void onNext(StudioInfoBean bean) {
                                super.onNext(bean);
                                // Stops the pull-to-refresh indicator on each response, even when
                                // bean is null.
                                onLoad();
                                // The field is qualified because the callback parameter has the
                                // same name; this stores the response as shared state for the
                                // click handlers.
                                TeamMemberActivity.this.bean = bean;

                                if (bean != null) {
                                    studioName = bean.getStudioName();
                                    studioId = bean.getStudioId();
                                    // A positive id selects the filled header and shows the share
                                    // button. For example, studioId 0 selects the empty header and
                                    // hides sharing.
                                    if (studioId > 0) {
                                        setHeadEmty(false);
                                        view_right.setVisibility(View.VISIBLE);
                                    } else {
                                        setHeadEmty(true);
                                        view_right.setVisibility(View.GONE);
                                    }

                                    GlideUtls.glidePhotos(XHThis, bean.getFilePath(), iv_code);
                                    tv_name.setText(bean.getStudioName());
                                    tv_des.setText("负责人：" + FunctionHelper.getNotNullString(bean.getDoctorName()));

                                    if (!StringUtil.isEmpty(bean.getIntroduce()))
                                        tv_introduce.setText(bean.getIntroduce());
                                    else
                                        tv_introduce.setText("暂无工作室介绍哦～");

                                    List<StudioInfoBean.ComponentItems> data = bean.getComponentItems();
                                    // On a refresh the list is emptied even if the response has no
                                    // members, so stale rows never stay on screen.
                                    if (isRefresh) {
                                        mData4Show.clear();
                                    }
                                    if (!ListUtils.isEmpty(data)) {
                                        mData4Show.addAll(data);
                                    }

                                    if (dataAdapter != null) {
                                        dataAdapter.notifyDataSetChanged();
                                    }
                                    // The empty tip follows the data only on a refresh; an
                                    // appended page leaves it as it was.
                                    if (isRefresh) {
                                        if (ListUtils.isEmpty(data)) {
                                            rl_empty_tip.setVisibility(View.VISIBLE);
                                        } else {
                                            rl_empty_tip.setVisibility(View.GONE);
                                            rl_empty_none.setVisibility(View.VISIBLE);
                                        }
                                    }
                                } else {
                                    // A null body resets the header to the no-studio state, clears
                                    // the name texts and shows the empty tip.
                                    setHeadEmty(true);
                                    iv_code.setImageResource(R.drawable.nopic);
                                    tv_name.setText("");
                                    tv_des.setText("");
                                    rl_empty_tip.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                onLoad();
                                // A NullPointerException gets the same reset as a null body; other
                                // errors leave the screen as it was, apart from the stopped
                                // indicator.
                                if (t instanceof NullPointerException) {
                                    setHeadEmty(true);
                                    iv_code.setImageResource(R.drawable.nopic);
                                    tv_name.setText("");
                                    tv_des.setText("");
                                    rl_empty_tip.setVisibility(View.VISIBLE);
                                }
                            }
                        }));
                return null;
            }
        }, XHThis);
    }

    /**
     * Passing true means no studio: it shows ll_02 and hides ll_01 and the introduction block.
     * Passing false does the reverse.
     */
    private void setHeadEmty(boolean b) {
        if (b) {
            ll_01.setVisibility(View.GONE);
            ll_02.setVisibility(View.VISIBLE);
            introducemode.setVisibility(View.GONE);
        } else {
            ll_02.setVisibility(View.GONE);
            ll_01.setVisibility(View.VISIBLE);
            introducemode.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds every view field and sets the fixed texts. The back button, share button, name text,
     * empty-state invite button and bottom invite button get the shared listener here; setViews
     * wires the others.
     */
    private void findViews() {
        ((TextView) findViewById(R.id.title_tv)).setText("团队成员");
        ll_01 = findViewById(R.id.ll_01);
        ll_02 = findViewById(R.id.ll_02);
        tv_introduce = (TextView) findViewById(R.id.tv_introduce);
        editintroduce = (RelativeLayout) findViewById(R.id.editintroduce);
        introducemode = findViewById(R.id.introducemode);
        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);
        mTopRightIv = (ImageView) findViewById(R.id.right_tv_iv);
        setduty = findViewById(R.id.setduty);
        mTopRightIv.setVisibility(View.VISIBLE);
        mTopRightIv.setImageResource(R.drawable.invi_share);
        // The whole view_right area, not only the icon, receives share clicks; getData later shows
        // or hides it depending on studioId.
        view_right = findViewById(R.id.view_right);
        findViewById(R.id.view_right).setOnClickListener(onClick);
        ((TextView) findViewById(R.id.right_tv)).setText("分享");
        findViewById(R.id.right_tv).setVisibility(View.VISIBLE);

        rl_invite_patient = (RelativeLayout) findViewById(R.id.rl_invite_patient);
        rl_invite_doctor = (RelativeLayout) findViewById(R.id.rl_invite_doctor);
        rl_invite_doctor2 = (RelativeLayout) findViewById(R.id.rl_invite_doctor2);
        tv_invite_patient = (TextView) findViewById(R.id.tv_invite_patient);
        view_invite_patient = findViewById(R.id.view_invite_patient);
        tv_invite_doctor = (TextView) findViewById(R.id.tv_invite_doctor);
        view_invite_doctor = findViewById(R.id.view_invite_doctor);
        tv_invite_doctor2 = (TextView) findViewById(R.id.tv_invite_doctor2);
        view_invite_doctor2 = findViewById(R.id.view_invite_doctor2);
        iv_code = (ImageView) findViewById(R.id.iv_code);
        iv_header = (ImageView) findViewById(R.id.iv_header);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setOnClickListener(onClick);
        tv_des = (TextView) findViewById(R.id.tv_des);
        tv_invite_code = (TextView) findViewById(R.id.tv_invite_code);
        tv_invite_mobile = (TextView) findViewById(R.id.tv_invite_mobile);
        rl_right_layout = (RelativeLayout) findViewById(R.id.rl_right_layout);
        rl_empty_tip = (RelativeLayout) findViewById(R.id.rl_empty_tip);
        rl_empty_none = (RelativeLayout) findViewById(R.id.rl_empty_none);
        ll_left_layout = findViewById(R.id.ll_left_layout);
        dataLv = (XListView) findViewById(R.id.data_xlv);
        tv_empty_tip = (TextView) findViewById(R.id.tv_empty_tip);
        // Default empty-state texts: a "no team members" tip and an "invite team members" button
        // that opens InviteTeamActivity through the listener.
        tv_empty_tip.setText("暂无团队成员哦～");
        tv_empty_bottom_tip = (TextView) findViewById(R.id.tv_empty_bottom_tip);
        tv_empty_bottom_tip.setVisibility(View.VISIBLE);
        tv_empty_bottom_tip.setText("邀请团队成员");
        tv_empty_bottom_tip.setBackground(ContextCompat.getDrawable(XHThis, R.drawable.ivi_txt_bg));
        tv_empty_bottom_tip.setOnClickListener(onClick);
        findViewById(R.id.tv_bottom_yq).setOnClickListener(onClick);
    }

    private void setViews() {
        rl_invite_patient.setOnClickListener(onClick);
        rl_invite_doctor.setOnClickListener(onClick);
        rl_invite_doctor2.setOnClickListener(onClick);
        tv_invite_mobile.setOnClickListener(onClick);
        editintroduce.setOnClickListener(onClick);
        setduty.setOnClickListener(onClick);
        // Wires the tab and dialog triggers, then connects the list to the adapter and the refresh
        // callbacks.
        dataAdapter = new TeamAdapter(XHThis, mData4Show);
        dataLv.setAdapter(dataAdapter);
        dataLv.setPullLoadEnable(false);
        dataLv.setPullRefreshEnable(true);
        // Pull-to-refresh calls onRefresh on this activity, which reloads through getData.
        dataLv.setXListViewListener(this);
        // the list has a header row, so item positions are offset by one
        dataLv.setOnItemClickListener((parent, itemView, position, rowId) -> {
            if (position < 1) return;
            if (bean != null) {
                // A founder can open any member's details.
                if (BWApplication.getCurrentUserId().equals(bean.getDoctorId())) {//创始人能看所有成员详情
                    Intent intent = new Intent(TeamMemberActivity.this, TeamDetailActivity.class);
                    intent.putExtra("studioName", studioName);
                    intent.putExtra("bean", mData4Show.get(position - 1));
                    intent.putExtra("studioId", studioId);
                    // Request code 100 is the one onActivityResult checks for.
                    startActivityForResult(intent, 100);
                } else {//如果不是创始人则只能查看自己的详情
                    // A non-founder can open a row only if its doctor id, converted to a String,
                    // equals the current user id. Any other row shows a toast.
                    if (BWApplication.getCurrentUserId().equals(String.valueOf(mData4Show.get(position - 1).getDoctorId()))) {
                        Intent intent = new Intent(TeamMemberActivity.this, TeamDetailActivity.class);
                        intent.putExtra("studioName", studioName);
                        intent.putExtra("bean", mData4Show.get(position - 1));
                        intent.putExtra("studioId", studioId);
                        startActivityForResult(intent, 100);
                    } else {
                        ViewHub.showToast(XHThis, "非工作室创始人不能查看其他成员详情哦～");
                    }
                }
            }
        });
    }

    /**
     * Ends both pull states and stamps the current date as the list's refresh time.
     */
    private void onLoad() {
        dataLv.stopRefresh();
        dataLv.stopLoadMore();
        dataLv.setRefreshTime(DateUtil.getCurrentDate());
    }

    @Override
    public void onRefresh() {
        // Sets isRefresh so the next response replaces the list.
        pageTmpNum = 1;
        isRefresh = true;
        getData();
    }

    @Override
    public void onLoadMore() {
        // With pageNum at 1, pageTmpNum becomes 2. isRefresh is false, so getData's response is
        // appended to mData4Show.
        pageTmpNum = pageNum + 1;
        isRefresh = false;
        getData();
    }

    /**
     * Both content areas are hidden first, so each case shows exactly one of them along with its
     * tab colours and underline.
     */
    private void refreshTab() {
        ll_left_layout.setVisibility(View.GONE);
        rl_right_layout.setVisibility(View.GONE);
        switch (currentTag) {
            case 0:
                ll_left_layout.setVisibility(View.VISIBLE);
                tv_invite_patient.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                view_invite_patient.setVisibility(View.VISIBLE);
                tv_invite_doctor.setTextColor(Color.parseColor("#666666"));
                view_invite_doctor.setVisibility(View.GONE);
                tv_invite_doctor2.setTextColor(Color.parseColor("#666666"));
                view_invite_doctor2.setVisibility(View.GONE);
                tv_invite_code.setVisibility(View.GONE);
                tv_invite_mobile.setVisibility(View.VISIBLE);
                // Tabs 0 and 2 reload studio info. Tab 1 does not reload; it only puts the user's
                // qrcode2 image into iv_code.
                getData();
                break;
            case 1:
                ll_left_layout.setVisibility(View.VISIBLE);
                tv_invite_doctor.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                view_invite_doctor.setVisibility(View.VISIBLE);
                tv_invite_patient.setTextColor(ContextCompat.getColor(XHThis, R.color.text_666));
                view_invite_patient.setVisibility(View.GONE);
                tv_invite_doctor2.setTextColor(ContextCompat.getColor(XHThis, R.color.text_666));
                view_invite_doctor2.setVisibility(View.GONE);
                tv_invite_code.setVisibility(View.VISIBLE);
                tv_invite_mobile.setVisibility(View.GONE);
                // userData can be null, and then iv_code keeps whatever image it had.
                if (userData != null)
                    GlideUtls.glidePhotos(this, userData.getQrcode2(), iv_code);
                break;
            case 2:
                rl_right_layout.setVisibility(View.VISIBLE);
                tv_invite_doctor2.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                view_invite_doctor2.setVisibility(View.VISIBLE);
                tv_invite_patient.setTextColor(ContextCompat.getColor(XHThis, R.color.text_666));
                view_invite_patient.setVisibility(View.GONE);
                tv_invite_doctor.setTextColor(ContextCompat.getColor(XHThis, R.color.text_666));
                view_invite_doctor.setVisibility(View.GONE);
                tv_invite_code.setVisibility(View.VISIBLE);
                tv_invite_mobile.setVisibility(View.GONE);
                getData();
                break;
        }
    }

    /**
     * 编辑工作室名称，工作室介绍 type为1：编辑名称，2：编辑介绍
     */
    private void editStudio(String txt, int type) {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {

                JSONObject json = new JSONObject();
                RequestBody body;
                try {
                    // Type 1 sends the text as "name"; any other type sends it as "introduce".
                    // studioId is added in both cases.
                    if (type == 1) {
                        json.put("name", txt);
                    } else {
                        json.put("introduce", txt);
                    }

                    json.put("studioId", studioId);
                    // The fields are sent as a JSON body with a UTF-8 JSON media type.
                    body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json.toString());

                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).
                            editStudio(body)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<Object>(XHThis, true, "编辑中") {
                                @Override
                                public void onNext(Object bean) {
                                    super.onNext(bean);
                                    // For a rename the title updates at once, and getData then
                                    // redraws everything, including the introduction, from the
                                    // server.
                                    if (type == 1) {
                                        tv_name.setText(FunctionHelper.getNotNullString(txt));
                                    }
                                    ViewHub.showivToast("修改成功");
                                    getData();
                                }

                                @Override
                                public void onError(Throwable t) {
                                    super.onError(t);
                                    // A NullPointerException runs the same success steps as
                                    // onNext.
                                    if (t instanceof NullPointerException) {
                                        if (type == 1) {
                                            tv_name.setText(FunctionHelper.getNotNullString(txt));
                                        }
                                        ViewHub.showivToast("修改成功");
                                        getData();
                                    }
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
     * 开通工作室
     */
    private void openStudio(String txt) {
        // Sends the entered name with the current user id as doctorId. Authorization is handled
        // the same way as in the other requests.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {

                JSONObject json = new JSONObject();
                RequestBody body;
                try {
                    json.put("name", txt);
                    json.put("doctorId", BWApplication.getCurrentUserId());
                    body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json.toString());

                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).
                            openStudio(body)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<Object>(XHThis, true, "生成中") {
                                @Override
                                public void onNext(Object bean) {
                                    super.onNext(bean);
                                    // Switches to the filled header and shows the new name before
                                    // getData brings back the studio id and members.
                                    setHeadEmty(false);
                                    tv_name.setText(FunctionHelper.getNotNullString(txt));
                                    getData();
                                }

                                @Override
                                public void onError(Throwable t) {
                                    super.onError(t);
                                    // A NullPointerException runs the same steps as onNext.
                                    if (t instanceof NullPointerException) {
                                        setHeadEmty(false);
                                        tv_name.setText(FunctionHelper.getNotNullString(txt));
                                        getData();
                                    }
                                }
                            }));


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, XHThis);
    }

    private void showHeaderPopWindow() {
        // A full-screen, focusable popup with two share targets, a cancel item and a background
        // view; each of these dismisses it.
        View popView = LayoutInflater.from(TeamMemberActivity.this).inflate(R.layout.pop_code_share, null);
        PopupWindow mPop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        View v_01 = popView.findViewById(R.id.v_01);
        View v_02 = popView.findViewById(R.id.v_02);
        TextView tv_cancel = (TextView) popView.findViewById(R.id.item_popupwindows_4);
        v_01.setOnClickListener(v -> {
            mPop.dismiss();
            // v_01 passes 0, which wechatShare maps to a chat session; v_02 passes 1, which maps
            // to the timeline.
            wechatShare(0);
        });
        v_02.setOnClickListener(v -> {
            mPop.dismiss();
            wechatShare(1);
        });
        tv_cancel.setOnClickListener(v -> {
            mPop.dismiss();
        });
        popView.findViewById(R.id.view).setOnClickListener(v -> mPop.dismiss());
        mPop.setOutsideTouchable(true);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Dims the window to 0.7 alpha while the popup is open; the dismiss listener restores it
        // to 1.
        backgroundAlpha(0.7f);
        mPop.setAnimationStyle(R.style.mypopwindow_anim_style1);
        mPop.showAtLocation(getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);
        mPop.setOnDismissListener(() -> backgroundAlpha(1f));
    }

    private void wechatShare(int flag) {
        WXWebpageObject webpage = new WXWebpageObject();
        String des = "我是" + PreferenceUtils.getInstance().getNickName() +
                "医生，我在健康云创建了我的私人互联网工作室，邀请您加入健康云医疗联盟，开展“互联网+新医疗+新医药”的健康管理模式";

        // The invite link carries the studio id. For example, studioId 12 gives a link ending in
        // studio_id=12; with studioId 0 the link ends in studio_id=0.
        webpage.webpageUrl = ConstData.Host_URL + "/yy/views/scan.html#/scanreg?from=studio&studio_id=" + studioId;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "邀请您加入我的工作室";
        msg.description = des;
        Bitmap thumb = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_small_launcher);
        msg.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction string.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Any flag other than 0 shares to the timeline.
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Rereads the user data each time, so tab 1 shows the current qrcode2. Any exception
            // thrown here is only printed.
            userData = BWApplication.getInstance().getUserData();
            refreshTab();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flag 1 renames, flag 2 edits the introduction and flag 3 opens a studio; flags 1 and 3 share
     * the name title. The dialog is stored in the dialog field, and the button handlers use that
     * field.
     */
    public void showAlert(Context context, String msg, int flag) {

        final AlertDialog.Builder builder =
                new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.pop_input_cancel, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_item_ok);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_item_cancel);
        EditText input = view.findViewById(R.id.input);
        if (flag == 1 || flag == 3) {
            title.setText("工作室题名");
            input.setHint("");
        } else {
            title.setText("工作室介绍");
            input.setHint("请输入工作室介  绍(100字以内)");
        }

        // Prefills the existing text and puts the cursor at its end; an empty msg leaves only the
        // hint.
        if (!StringUtil.isEmpty(msg)) {
            input.setText(msg);
            input.setSelection(input.getText().toString().length());
        }

        tv_ok.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
        tv_cancel.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
        tv_ok.setText("确定");
        tv_cancel.setText("取消");
        builder.setView(view);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        if (dialog != null) {
            dialog.show();
            backgroundAlpha(0.7f);
        }
        // Input containing emoji keeps the dialog open and shows a toast; other text, including
        // empty text, goes on to the request.
        tv_ok.setOnClickListener(v -> {
            String s = input.getText().toString();
            if (InputUtils.containsEmoji(s)) {
                ViewHub.showToast(XHThis, "请不要输入表情等非法字符哦");
                return;
            }
            dialog.dismiss();
            FunctionHelper.hideSoftInput(XHThis);
            // Flag 3 calls openStudio. Flags 1 and 2 pass through unchanged as editStudio's type.
            if (flag == 3) {//开通工作室
                openStudio(s);
            } else {
                editStudio(s, flag);
            }
        });

        tv_cancel.setOnClickListener(v -> {
            dialog.dismiss();
        });
        // Every way the dialog closes (confirm, cancel or outside touch) restores full background
        // alpha.
        dialog.setOnDismissListener(dialog -> backgroundAlpha(1f));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                if (data.getBooleanExtra("isMaster", false)) {
                    currentTag = 2;
                    refreshTab();
                } else {
                    currentTag = 0;
                    refreshTab();
                }
            }
        }
    }
}
