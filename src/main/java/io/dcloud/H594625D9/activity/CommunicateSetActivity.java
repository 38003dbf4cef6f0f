/*
 * Shows and edits two switches for one chat, pin-to-top and do-not-disturb, plus a row that opens
 * the patient settings screen. The chat id comes from the launching intent. onCreate first paints
 * the switches from locally stored preferences. It then fetches the server's message settings,
 * rewrites the local preferences from them and repaints. A tap on either switch sets the shared
 * fields type and time and posts the inverted value through setSwitch; only after the server
 * answers does showView flip the flag, persist it and repaint.
 */
package io.dcloud.H594625D9.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.patient.PatientSetttingActivity;
import io.dcloud.H594625D9.act.subaccount.SubUtils;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.model.HxBean;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.PreferenceUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 沟通设置
 */
public class CommunicateSetActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_sw_01;// 会话置顶
    private ImageView iv_sw_02;// 消息免打扰
    private TextView tv_ff;
    private LinearLayout s_03;
    private String Nick_Name = "";
    /**
     * Member id from the "hz_mid" extra, 0 when absent; it is sent as memberId and passed on as
     * text to the patient settings screen.
     */
    private int mid = 0;
    /**
     * Chat id from the "userId" extra. It keys every preference read and write here, and while it
     * is empty both switches only show a toast.
     */
    private String hxId = "";
    private boolean isSticky;//会话置顶
    private boolean isNoInterruptions;//消息免打扰
    /**
     * Written by onClick and read afterwards by setSwitch and by showView in the response handler,
     * so it must be set before setSwitch runs.
     */
    private int type;//1会话置顶2消息免打扰
    /**
     * Value sent as time: the current millisecond clock when pinning, 0 when unpinning, and always
     * 0 for do-not-disturb. showView saves it as the pin value, so a positive number reads back as
     * pinned.
     */
    private long time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_communicate_set);
        ((TextView) findViewById(R.id.title_tv)).setText("沟通设置");
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
        // getExtras() returns null when the intent carries no extras; the resulting exception is
        // caught, and any field not yet assigned keeps its default.
        try {
            Nick_Name = getIntent().getExtras().getString("userName");
            mid = getIntent().getExtras().getInt("hz_mid", 0);
            hxId = getIntent().getExtras().getString("userId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        iv_sw_01 = (ImageView) findViewById(R.id.iv_sw_01);
        iv_sw_02 = (ImageView) findViewById(R.id.iv_sw_02);
        tv_ff = findViewById(R.id.tv_ff);
        s_03 = findViewById(R.id.s_03);
        findViewById(R.id.s_01).setOnClickListener(this);
        findViewById(R.id.s_02).setOnClickListener(this);
        s_03.setOnClickListener(this);
        // The pin state is stored as a number and counts as on only when it is positive; 0 means
        // unpinned.
        isSticky = PreferenceUtils.getInstance().getIsSticky(hxId) > 0;
        isNoInterruptions = PreferenceUtils.getInstance().getIsNoInterruptions(hxId);
        // Local values are painted first; getHXUseInfo may replace them once the server replies.
        showStatus();
        getHXUseInfo();
        initSubView();
    }

    /**
     * The paid-consultation row is greyed out and disabled unless SubUtils.isOpenFunction returns
     * true for that function name.
     */
    private void initSubView() {
        int black = ContextCompat.getColor(XHThis, R.color.text_black);
        int gray = ContextCompat.getColor(XHThis, R.color.wheel_timebtn_pre);
        if (SubUtils.isOpenFunction("付费咨询设置")) {
            tv_ff.setTextColor(black);
            s_03.setEnabled(true);
        } else {
            tv_ff.setTextColor(gray);
            s_03.setEnabled(false);
        }
    }

    /**
     * Uses the right image for a true flag and the left image for a false one; it is called after
     * every change to isSticky or isNoInterruptions.
     */
    private void showStatus() {
        if (isSticky) {
            iv_sw_01.setImageResource(R.drawable.sw_right);
        } else {
            iv_sw_01.setImageResource(R.drawable.sw_left);
        }
        if (isNoInterruptions) {
            iv_sw_02.setImageResource(R.drawable.sw_right);
        } else {
            iv_sw_02.setImageResource(R.drawable.sw_left);
        }
    }


    /**
     * 获取当前环信绑定的用户信息
     * 也即初始化
     */
    private void getHXUseInfo() {
        // The request is issued from the onGo callback handed to BaseHttpUtils.goAuthorization and
        // is registered with addSubscribe.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getHXUseInfo(BWApplication.getCurrentUserId()).compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult()).subscribeWith(new CommonSubscriber<HxBean>(XHThis) {
                    @Override
                    public void onNext(HxBean response) {
                        super.onNext(response);
                        if (response != null) {//初始化
                            PreferenceUtils.getInstance().saveNickname(response.getDrname());
                            PreferenceUtils.getInstance().savePhoto(response.getHead());
                            PreferenceUtils.getInstance().saveHXUserId(response.getUserid());
                            if (response.getMsgSetInfo() != null) {//保存之前先清空
                                // First pass: each entry with a non-empty chat id is recorded in
                                // the application-wide maps, type 1 into setTophxList and any
                                // other type into noDisturbHxList.
                                for (HxBean.MsgSetInfoBean msgSetInfo : response.getMsgSetInfo()) {
                                    if (!StringUtil.isEmpty(msgSetInfo.getHxId())) {
                                        if (msgSetInfo.getType() == 1) {//会话置顶
                                            BWApplication.setTophxList.put(msgSetInfo.getHxId(),
                                                    msgSetInfo.getHxId());//存id
                                        } else {//消息免打扰
                                            BWApplication.noDisturbHxList.put(msgSetInfo.getHxId(),
                                                    msgSetInfo.getHxId());//存id
                                        }
                                    }
                                }
                                // Second pass: drop the stored pin and do-not-disturb keys for
                                // every id now in those maps, including ids already present before
                                // this call. Only what the server returns below is then restored.
                                for (Map.Entry entry : BWApplication.setTophxList.entrySet()) {
                                    // The key is built by hand as user object id, underscore, chat
                                    // id, then the suffix; for example, user 7 and chat abc give
                                    // 7_abc_IsSticky. It has to match the key that saveIsSticky
                                    // writes, or the old value stays.
                                    PreferenceUtils.getInstance().removeKey(PreferenceUtils.getInstance().getUserObjId() + "_" + (String) entry.getKey() + "_IsSticky");
                                }

                                for (Map.Entry entry : BWApplication.noDisturbHxList.entrySet()) {
                                    PreferenceUtils.getInstance().removeKey(PreferenceUtils.getInstance().getUserObjId() + "_" + (String) entry.getKey() + "_isNoInterruptions");
                                }

                                // Third pass: type 1 stores the server's time as the pin value and
                                // type 2 stores do-not-disturb as true; entries of any other type
                                // are not written.
                                for (HxBean.MsgSetInfoBean msgSetInfo : response.getMsgSetInfo()) {
                                    if (msgSetInfo.getType() == 1) {
                                        if (!TextUtils.isEmpty(msgSetInfo.getHxId())) {
                                            PreferenceUtils.getInstance().saveIsSticky(msgSetInfo.getHxId(), msgSetInfo.getTime());
                                        }
                                    } else if (msgSetInfo.getType() == 2) {
                                        if (!TextUtils.isEmpty(msgSetInfo.getHxId())) {
                                            PreferenceUtils.getInstance().saveIsNoInterruptions(msgSetInfo.getHxId(), true);
                                        }
                                    }
                                }
                                // Re-read this chat's flags from the refreshed preferences so the
                                // switches reflect the server.
                                isSticky = PreferenceUtils.getInstance().getIsSticky(hxId) > 0;
                                isNoInterruptions = PreferenceUtils.getInstance().getIsNoInterruptions(hxId);
                                showStatus();
                            }
                        }
                    }

                }));
                return null;
            }
        }, this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.s_01) {
            type = 1;
            if (!TextUtils.isEmpty(hxId)) {
                // Pinning sends the current clock as time, and unpinning sends 0.
                if (!isSticky) {
                    time = System.currentTimeMillis();
                } else {
                    time = 0;
                }
                setSwitch();
            } else {
                ViewHub.showShortToast(XHThis, "聊天id不能为空");
            }
        } else if (id == R.id.s_02) {
            type = 2;
            if (!TextUtils.isEmpty(hxId)) {
                setSwitch();
            } else {
                ViewHub.showShortToast(XHThis, "聊天id不能为空");
            }
        } else if (id == R.id.s_03) {
            Intent intent = new Intent(XHThis, PatientSetttingActivity.class);
            // mid is sent as text, so a missing member id arrives as "0".
            intent.putExtra("userId", mid + "");
            intent.putExtra("userName", Nick_Name);
            startActivity(intent);
        }
    }

    /**
     * Builds a JSON body with hxId, memberId, type, isSet (the inverse of the current flag) and
     * time, then posts it. Local state stays unchanged until a response arrives.
     */
    private void setSwitch() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                JSONObject jo = new JSONObject();
                try {
                    jo.put("hxId", hxId);
                    jo.put("memberId", mid);
                    jo.put("type", type);
                    if (type == 1) {
                        jo.put("isSet", !isSticky);
                    } else if (type == 2) {
                        // Do-not-disturb carries no timestamp, so time is reset here even if an
                        // earlier pin tap left it set.
                        time = 0;
                        jo.put("isSet", !isNoInterruptions);
                    }
                    jo.put("time", time);
                    RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jo.toString());
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).setCommunicateMessage(body).compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult()).subscribeWith(new CommonSubscriber<Object>(XHThis, true, "编辑中") {
                        @Override
                        public void onNext(Object response) {
                            super.onNext(response);
                            showView();
                        }

                        // A NullPointerException is handled like a successful reply and flips the
                        // switch; any other error leaves the flag and preferences as they were.
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            if (e instanceof NullPointerException) {
                                showView();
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
     * Applies the switch that type names: it inverts that flag and saves it, using time as the pin
     * value (so unpinning saves 0), then repaints.
     */
    private void showView() {
        if (type == 1) {
            isSticky = !isSticky;
            PreferenceUtils.getInstance().saveIsSticky(hxId, time);
        } else if (type == 2) {
            isNoInterruptions = !isNoInterruptions;
            PreferenceUtils.getInstance().saveIsNoInterruptions(hxId, isNoInterruptions);
        }
        showStatus();
    }
}
