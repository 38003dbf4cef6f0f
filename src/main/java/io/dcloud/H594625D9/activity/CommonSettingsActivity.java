/*
 * Provides a settings screen that opens sub-screens and keeps three server-side switches in step
 * with local preferences and the on-screen toggles. The first two are config type 1, points
 * conversion, held in Is_Integral_Transfore, and type 2, drug display, held in isDrugshow; the
 * third is the Chinese-medicine default flag. onCreate draws the first two from cached
 * preferences, then getDrConfigList refreshes them from the server, and each onResume calls
 * getglobalData, which stores the Chinese-medicine state and redraws that section through
 * initChinese. Every request runs inside BaseHttpUtils.goAuthorization and is registered with
 * addSubscribe. Several error callbacks treat a NullPointerException exactly like a successful
 * reply.
 */
package io.dcloud.H594625D9.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.chinesedrug.ApplyChineseDrugAty;
import io.dcloud.H594625D9.act.globaldata.GlobalDataBean;
import io.dcloud.H594625D9.act.patient.NewQuickReplyListActivity;
import io.dcloud.H594625D9.act.person.CaseFeeActivity;
import io.dcloud.H594625D9.act.person.CaseNormalActivity;
import io.dcloud.H594625D9.act.sign.OpenSignAty;
import io.dcloud.H594625D9.act.sign.SignDetailAty;
import io.dcloud.H594625D9.act.sign.moudle.SignBean;
import io.dcloud.H594625D9.act.subaccount.SubUtils;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.model.DrConfigBean;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.PreferenceUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;

import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonSettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Mirrors config type 1; a server value of "1" maps to true and any other string to false. It
     * is loaded from preferences in onCreate and later overwritten by getDrConfigList and
     * saveDrConfig.
     */
    private boolean Is_Integral_Transfore = true;//积分转换
    /**
     * Mirrors config type 2 with the same "1"/other mapping; getglobalData writes the preference
     * for this flag but does not change this field.
     */
    private boolean isDrugshow = true;
    private ImageView iv_sw,iv_swdrug;
    private LinearLayout sw_chinesedrug;
    private LinearLayout s_01;
    private LinearLayout chinesedrugfirst,sw_drug;
    private ImageView iv1,sw_cndrug;
    private TextView tv1,tv_chinesedrug_states;
    /**
     * Local copy of the Chinese-medicine default flag: set from global data, flipped before the
     * request on each switch tap, and restored to its old value when that request fails with
     * anything other than a NullPointerException.
     */
    private boolean isChineseFirst;
    /**
     * Tapping this opens a tip about SMS reminders rather than a setting.
     */
    RelativeLayout iv_msgtip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_settings);
        iv_sw = (ImageView) findViewById(R.id.iv_sw);
        tv1 = (TextView) findViewById(R.id.tv1);
        iv1 = (ImageView) findViewById(R.id.iv1);
        s_01 = (LinearLayout) findViewById(R.id.s_01);
        sw_drug = (LinearLayout) findViewById(R.id.sw_drug);
        iv_swdrug = (ImageView) findViewById(R.id.iv_swdrug);
        tv_chinesedrug_states = (TextView) findViewById(R.id.tv_chinesedrug_states);
        chinesedrugfirst = (LinearLayout) findViewById(R.id.chinesedrugfirst);
        sw_chinesedrug = (LinearLayout) findViewById(R.id.sw_chinesedrug);
        sw_cndrug = (ImageView) findViewById(R.id.sw_cndrug);
        iv_msgtip = findViewById(R.id.iv_msgtip);
        iv_msgtip.setOnClickListener(this);

        ((TextView) findViewById(R.id.title_tv)).setText("常用设置");
        // The back arrow only finishes the activity; no setting is saved here.
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
        s_01.setOnClickListener(this);
        tv_chinesedrug_states.setOnClickListener(this);

        findViewById(R.id.s_02).setOnClickListener(this);
        findViewById(R.id.s_03).setOnClickListener(this);
        findViewById(R.id.s_04).setOnClickListener(this);
        findViewById(R.id.s_05).setOnClickListener(this);
        findViewById(R.id.s_06).setOnClickListener(this);
        findViewById(R.id.s_07).setOnClickListener(this);
        findViewById(R.id.line_sign).setOnClickListener(this);
        sw_drug.setOnClickListener(this);
        // onClick has no case for chinesedrugfirst, so a tap on that row falls through the switch
        // with no effect; only sw_cndrug toggles the default.
        sw_cndrug.setOnClickListener(this);
        chinesedrugfirst.setOnClickListener(this);
        // The cached values must be loaded before showIntegral_Transfore so the switches show the
        // last known state at once, before getDrConfigList replaces them with server values.
        Is_Integral_Transfore = PreferenceUtils.getInstance().getIs_Integral_Transfore();
        isDrugshow = PreferenceUtils.getInstance().getIsDrugshow();
        showIntegral_Transfore();
        getDrConfigList();
        initSubView();
    }

    /**
     * Enables the paid-consultation row only when SubUtils.isOpenFunction reports the feature
     * open; otherwise the text turns gray and the icon changes. A disabled view delivers no
     * clicks, so s_01 then cannot open CaseFeeActivity.
     */
    private void initSubView() {
        int colorBlack = ContextCompat.getColor(XHThis, R.color.text_black);
        int colorGray = ContextCompat.getColor(XHThis, R.color.wheel_timebtn_pre);
        if (SubUtils.isOpenFunction("付费咨询")) {
            tv1.setTextColor(colorBlack);
            iv1.setImageResource(R.drawable.c_set_01);
            s_01.setEnabled(true);
        } else {
            tv1.setTextColor(colorGray);
            iv1.setImageResource(R.drawable.un_cy1);
            s_01.setEnabled(false);
        }
    }

    /**
     * Reads the state and default flag from preferences, not from fields, so callers must save
     * those preferences first, as getglobalData and setChineseDefalut do. States 0, 1 and 3 show
     * the application row with a status label, state 2 shows the default toggle instead, and any
     * other value hides both.
     */
    private void initChinese() {
        int state = PreferenceUtils.getInstance().getChineseState();
        boolean defalut = PreferenceUtils.getInstance().getChineseFirst();
        switch (state) {
            case 0:
                sw_chinesedrug.setVisibility(View.VISIBLE);
                chinesedrugfirst.setVisibility(View.GONE);
                tv_chinesedrug_states.setText("去开通");
                break;
            case 1:
                sw_chinesedrug.setVisibility(View.VISIBLE);
                chinesedrugfirst.setVisibility(View.GONE);
                tv_chinesedrug_states.setText("审核中");
                break;
            case 2:
                //通过
                sw_chinesedrug.setVisibility(View.GONE);
                chinesedrugfirst.setVisibility(View.VISIBLE);
                // Example: state 2 with a stored default of true gives sw_right. This switch is
                // drawn as a background, while the other two use image resources.
                sw_cndrug.setBackgroundResource(defalut ? R.drawable.sw_right : R.drawable.sw_left);
                break;
            case 3:
                sw_chinesedrug.setVisibility(View.VISIBLE);
                chinesedrugfirst.setVisibility(View.GONE);
                tv_chinesedrug_states.setText("未通过");
                break;
            default:
                sw_chinesedrug.setVisibility(View.GONE);
                chinesedrugfirst.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.s_01://付费管理
                startActivity(new Intent(XHThis, CaseFeeActivity.class));
                break;
            case R.id.s_02://常用病历
                startActivity(new Intent(XHThis, CaseNormalActivity.class));
                break;
            case R.id.s_03://设置轻问诊帮助中心设置
                startActivity(new Intent(XHThis, HelpActivity.class));
                break;
            case R.id.s_04://常用回复
                startActivity(new Intent(XHThis, NewQuickReplyListActivity.class));
                break;
            case R.id.s_05://欢迎语设置
                goWelCome();
                break;
            case R.id.s_06://积分转换
                // Sends the opposite of the current points-conversion value; the field and switch
                // change only after the server replies.
                saveDrConfig(1);
                break;
            case R.id.s_07:
                startActivity(new Intent(XHThis, ContentFeeAddActivity.class));
                break;
            case R.id.line_sign:
                getSignatureInfo();
                break;
            case R.id.iv_msgtip:
                // Guards against repeated taps opening several tips.
                if (FunctionHelper.isFastClick()) return;
                showTips("不启用，则图文咨询，积分消息等不发送短信通知提醒");
                break;

            case R.id.sw_drug://显示中成药
                saveDrConfig(2);
                break;
            case R.id.tv_chinesedrug_states:
                startActivity(new Intent(XHThis, ApplyChineseDrugAty.class));
                break;
            case R.id.sw_cndrug:
                if (FunctionHelper.isFastClick()) return;
                // Flips the flag before the request so it names the requested value;
                // setChineseDefalut undoes the flip on a non-NullPointerException error.
                isChineseFirst = !isChineseFirst;
                setChineseDefalut(isChineseFirst);
                break;


        }
    }

    /**
     * Opens the signature screen that matches the server state: SignDetailAty when the signature
     * is open, and OpenSignAty when it is not or when the reply is null.
     */
    private void getSignatureInfo() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                HashMap<String, Object> map = new HashMap<>();
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getSignatureInfo(map)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<SignBean>(XHThis, true, "加载中") {
                            @Override
                            public void onNext(SignBean model) {
                                super.onNext(model);
                                if (model != null) {
                                    if (!model.isIsOpen()) {
                                        startActivity(new Intent(XHThis, OpenSignAty.class));
                                    } else {
                                        startActivity(new Intent(XHThis, SignDetailAty.class));
                                    }
                                } else {
                                    startActivity(new Intent(XHThis, OpenSignAty.class));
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

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the Chinese-medicine status label updates after,
        // for example, coming back from ApplyChineseDrugAty.
        getglobalData();
    }

    /**
     * Kept between calls to goWelCome: a null reply reuses the previous text, which starts as "".
     */
    String content = "";

    /**
     * 获取欢迎语
     */
    private void goWelCome() {
        // Fetches the welcome text and opens WelcomInputActivity with it; errors other than
        // NullPointerException open nothing.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getFrConsultWelSpeech()
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<Object>(XHThis, true, "加载中") {
                            @Override
                            public void onNext(Object model) {
                                super.onNext(model);
                                if (model != null) {
                                    // Whatever object the reply holds is passed on through
                                    // toString.
                                    content = model.toString();
                                }
                                goToWelComeActy(content);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                if (e instanceof NullPointerException) {
                                    // A NullPointerException still opens the editor, with the last
                                    // known text.
                                    goToWelComeActy(content);
                                }
                            }
                        }));
                return null;
            }
        }, XHThis);
    }

    /**
     * Loads the config list and copies types 1 and 2 into the fields and preferences before
     * redrawing both switches.
     */
    private void getDrConfigList() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getDrConfigList()
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<List<DrConfigBean>>(XHThis, false, "加载中") {
                            @Override
                            public void onNext(List<DrConfigBean> model) {
                                super.onNext(model);

                                // A type missing from the list keeps the value loaded from
                                // preferences in onCreate, and both values are written back
                                // either way.
                                if (!ListUtils.isEmpty(model)) {
                                    for (DrConfigBean bean : model) {
                                        if (bean != null) {
                                            if (bean.getType() == 1) {
                                                // Example: [{type 1, "0"}, {type 2, "1"}] sets
                                                // Is_Integral_Transfore false and isDrugshow true,
                                                // so the points switch shows sw_left and the drug
                                                // switch sw_right.
                                                Is_Integral_Transfore = bean.getValue().equals("1");
                                            } else if (bean.getType() == 2) {
                                                isDrugshow = bean.getValue().equals("1");
                                            }
                                        }
                                    }
                                }
                                PreferenceUtils.getInstance().saveIntegral_Transfore(Is_Integral_Transfore);
                                PreferenceUtils.getInstance().saveIsDrugshow(isDrugshow);

                                showIntegral_Transfore();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // Redraws from the current field values without saving anything.
                                if (e instanceof NullPointerException) {
                                    showIntegral_Transfore();
                                }
                            }
                        }));
                return null;
            }
        }, XHThis);
    }

    /**
     * Toggles config type 1 or 2 by posting {"type": type, "value": inverse}. Example:
     * Is_Integral_Transfore true with type 1 sends {"type":1,"value":"0"}; on success the field
     * becomes false, is saved, and the switch shows sw_left. Any other type sends an empty value
     * and changes no field.
     */
    private void saveDrConfig(int type) {
        try {
            BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
                @Override
                public Object onGo() {
                    JSONObject object = new JSONObject();
                    try {
                        String temp = "";
                        if (type == 1) {
                            // The value is computed at send time from the field, so it is the
                            // opposite of what the switch shows now.
                            temp = !Is_Integral_Transfore ? "1" : "0";
                        } else if (type == 2) {
                            temp = !isDrugshow ? "1" : "0";
                        }
                        object.put("type", type);
                        object.put("value", temp);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The JSON is posted as the request body with a UTF-8 JSON content type.
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), object.toString());

                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).saveDrConfig(requestBody)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<Object>(XHThis, false, "正在设置中....") {
                                @Override
                                public void onNext(Object model) {
                                    super.onNext(model);

                                    if (type == 1) {
                                        // Reads back the value that was sent, so the field takes
                                        // the requested state only after the server accepts it.
                                        Is_Integral_Transfore = "1".equals(object.optString("value"));
                                        PreferenceUtils.getInstance().saveIntegral_Transfore(Is_Integral_Transfore);
                                    } else if (type == 2) {
                                        isDrugshow = "1".equals(object.optString("value"));
                                        PreferenceUtils.getInstance().saveIsDrugshow(isDrugshow);
                                    }
                                    showIntegral_Transfore();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);

                                    // A NullPointerException is handled as success; other errors
                                    // leave the field, the preference and the switch unchanged.
                                    if (e instanceof NullPointerException) {
                                        if (type == 1) {
                                            Is_Integral_Transfore = "1".equals(object.optString("value"));
                                            PreferenceUtils.getInstance().saveIntegral_Transfore(Is_Integral_Transfore);
                                        } else if (type == 2) {
                                            isDrugshow = "1".equals(object.optString("value"));
                                            PreferenceUtils.getInstance().saveIsDrugshow(isDrugshow);
                                        }
                                        showIntegral_Transfore();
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

    /*获取全局配置数据*/
    private void getglobalData() {
        // The shared list is emptied before the request, so it stays empty if the request fails or
        // returns no activities.
        BWApplication.luckList.clear();
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {

                HashMap<String, Object> map = new HashMap<>();

                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getglobalData(map)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<GlobalDataBean>(XHThis, false, "") {
                            @Override
                            public void onNext(GlobalDataBean model) {
                                super.onNext(model);

                                if (model != null) {
                                    if (!StringUtil.isEmpty(model.getServicePhone())) {
                                        PreferenceUtils.getInstance().saveServicePhone(model.getServicePhone());
                                    }
                                    if (!StringUtil.isEmpty(model.getHelperPhone())) {
                                        PreferenceUtils.getInstance().saveHelperPhone(model.getHelperPhone());
                                    }
                                    // Only the preference is written here; isDrugshow and its
                                    // switch keep their values until the next config load or
                                    // toggle.
                                    PreferenceUtils.getInstance().saveIsDrugshow(model.isShowIndex());
                                    PreferenceUtils.getInstance().saveChineseFirst(model.isCmDefault());
                                    PreferenceUtils.getInstance().saveChineseState(model.getCmStatus());
                                    // The field is synced before initChinese so the next tap flips
                                    // the server value rather than a stale one.
                                    isChineseFirst = model.isCmDefault();
                                    initChinese();
                                    if (!ListUtils.isEmpty(model.getActivitys())) {
                                        BWApplication.luckList.addAll(model.getActivitys());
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
     * Draws both switches from the fields alone: true shows sw_right and false shows sw_left. It
     * does not read preferences.
     */
    private void showIntegral_Transfore() {
        if (Is_Integral_Transfore) {
            iv_sw.setImageResource(R.drawable.sw_right);
        } else {
            iv_sw.setImageResource(R.drawable.sw_left);
        }
        if (isDrugshow) {
            iv_swdrug.setImageResource(R.drawable.sw_right);
        } else {
            iv_swdrug.setImageResource(R.drawable.sw_left);
        }
    }

    /**
     * Passes the welcome text to the editor under the extra key "content".
     */
    private void goToWelComeActy(String content) {
        Intent intent = new Intent(XHThis, WelcomInputActivity.class);
        intent.putExtra("content", content);
        startActivity(intent);
    }

    /**
     * Sends the requested Chinese-medicine default to the server. On success, or on a
     * NullPointerException, it shows a toast, saves the flag and redraws through initChinese,
     * which reads that saved flag. On any other error only isChineseFirst is reset to the value
     * before the tap, and the switch is not redrawn, since the preference is untouched.
     */
    public void setChineseDefalut(boolean isDefault) {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).setChineseDefalut(isDefault)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<Object>(XHThis, true, "加载中") {
                                @Override
                                public void onNext(Object currNotice) {
                                    super.onNext(currNotice);
                                    ViewHub.showivToast("操作成功");
                                    PreferenceUtils.getInstance().saveChineseFirst(isDefault);
                                    initChinese();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    if (e instanceof NullPointerException) {
                                        ViewHub.showivToast("操作成功");
                                        PreferenceUtils.getInstance().saveChineseFirst(isDefault);
                                        initChinese();
                                    } else {
                                        // Restores the pre-tap value so the next tap sends the
                                        // same request again.
                                        isChineseFirst = !isDefault;
                                    }
                                }
                            }));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, XHThis);
    }

}
