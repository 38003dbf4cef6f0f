/*
 * Shows the daily sign-in screen: a fetch of the sign detail fills the streak text, the rules and
 * a calendar, and a tap on the sign button sends a sign request through an authorization step. A
 * successful sign saves the signed flag in preferences, shows a reward dialog, marks today in the
 * application-wide signedHm map, redraws the calendar and fetches the detail again. The activity's
 * isSign, signData and signRules fields, along with BWApplication.signedHm, carry state between
 * the fetch task, refreshUI and setDate.
 */
package io.dcloud.H594625D9.act.index;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.index.sign.SignDate;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.dialog.SignDialog;
import io.dcloud.H594625D9.dialog.SingleDialog;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.presenter.api.DoctorApi;
import io.dcloud.H594625D9.presenter.data.SignData;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.PreferenceUtils;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.Calendar;

/**
 * 每日签到
 */
public class DailySignActivity extends BaseActivity {
    // 签到
    private SignDate signDate;
    ImageView iv_logo;
    TextView tv_sign_rule, tv_info_1, tv_info_2, tv_info_3, tv_sign;
    ImageView mTopLeftIv;
    /**
     * Null until a detail fetch succeeds with data. refreshUI dereferences it, so it is only
     * called after the null check in onPostExecute.
     */
    private SignData signData;
    private String signRules = "";
    /**
     * Gates the sign button in onClick. Starts from the intent extra and is set to true in
     * setDate.
     */
    private boolean isSign;


    /**
     * One listener is shared by the back icon, the rules text and the sign button, and it
     * dispatches on view id.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_iv:
                    DailySignActivity.this.finish();
                    break;
                case R.id.right_tv:
                    showRulePopWindow();
                    break;
                case R.id.tv_sign:
                    // Once signed in for the day, further taps do nothing.
                    if (!isSign) {
                        goSign();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_dailysign);
        // The initial signed state comes from the caller. It is only set to true again after a
        // successful sign.
        isSign = getIntent().getBooleanExtra("isSign", false);
        // tv_sign is looked up here, before findViews, because its label and colour depend on
        // isSign. findViews then attaches the click listener to it, so this assignment must come
        // first.
        tv_sign = findViewById(R.id.tv_sign);
        if (isSign) {
            tv_sign.setTextColor(ContextCompat.getColor(XHThis, R.color.sign_color));
            tv_sign.setText("今日已签到");
        } else {
            tv_sign.setTextColor(ContextCompat.getColor(XHThis, R.color.white));
            tv_sign.setText("立即签到");
        }
        findViews();
        // First detail fetch. It runs on the application's executor, and onPostExecute handles the
        // result on the main thread.
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());
    }

    private void findViews() {
        TextView titleTv = findViewById(R.id.title_tv);
        titleTv.setText("签到拿积分");

        mTopLeftIv = findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.public_title_white);
        mTopLeftIv.setOnClickListener(onClick);

        iv_logo = findViewById(R.id.iv_logo);

        // The layout's right_tv view doubles as the rules button. Its id is the one matched by the
        // R.id.right_tv case in onClick.
        tv_sign_rule = findViewById(R.id.right_tv);
        tv_sign_rule.setText("签到规则");
        tv_sign_rule.setTextColor(ContextCompat.getColor(XHThis, R.color.white));
        tv_sign_rule.setVisibility(View.VISIBLE);
        tv_info_1 = findViewById(R.id.tv_info_1);
        tv_info_2 = findViewById(R.id.tv_info_2);
        tv_info_3 = findViewById(R.id.tv_info_3);

        tv_sign.setOnClickListener(onClick);

        signDate = (SignDate) findViewById(R.id.signDate);
        // The success callback only writes a log line and changes no state here.
        signDate.setOnSignedSuccess(new SignDate.OnSignedSuccess() {
            @Override
            public void onSuccess() {
                Log.e("wqf", "Success");
            }
        });
        tv_sign_rule.setOnClickListener(onClick);
    }


    private void refreshUI() {
        tv_info_1.setText("记得明天再来领积分哦");

        // For example, a contDays of 3 gives "已连续签到3天".
        tv_info_2.setText(FunctionHelper.getNotNullString("已连续签到" + signData.getContDays() + "天"));
        if (!StringUtil.isEmpty(signData.getRemark())) {
            tv_info_3.setText(FunctionHelper.getNotNullString(signData.getRemark()));
        } else {
            tv_info_3.setText("");
        }
        // signedHm is application-wide and keyed by day of month, each key mapped to itself. It is
        // rebuilt from the server history here.
        BWApplication.signedHm.clear();
        // With a null or empty history the map stays cleared and refreshData is not called from
        // here.
        if (signData.getSignHisList() != null && signData.getSignHisList().size() > 0) {
            for (int i = 0; i < signData.getSignHisList().size(); i++) {
                // Elements of the history list must be Integers, or the cast fails.
                BWApplication.signedHm.put(signData.getSignHisList().get(i),
                        signData.getSignHisList().get(i));
            }
            signDate.refreshData();
        }

    }


    private void goSign() {
        // The sign request is only sent from onGo, after the authorization step lets it proceed.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                // The subscription is registered through addSubscribe. After handleResult, onNext
                // receives the response payload, which becomes the reward value in setDate.
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).goSign()
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<Object>(XHThis, false, "签到中") {
                            @Override
                            public void onNext(Object o) {
                                super.onNext(o);
                                setDate(o);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // A NullPointerException is treated as a successful sign reporting
                                // 0 points. Any other error shows the failure dialog.
                                if (e instanceof NullPointerException) {
                                    setDate(null);
                                    return;
                                }
                                SignDialog.getInstance(XHThis, SignDialog.SIGN_FAILED_TYPE)
                                        .setMessage("本次签到失败")
                                        .show();
                            }
                        }));
                return null;
            }
        }, XHThis);
    }

    /**
     * Called from onNext with the payload, or from onError with null. Either way the button ends
     * up in its signed state.
     */
    private void setDate(Object o) {
        // The signed state is saved before any UI work.
        PreferenceUtils.getInstance().saveIsSign(true);

        StringBuilder messageBuilder = new StringBuilder();
        messageBuilder.append("+ ");
        // A null reward is shown as "+ 0积分". Otherwise the value's string form is used, e.g. "+
        // 5积分".
        if (o == null) {
            messageBuilder.append("0");
        } else {
            messageBuilder.append(o);
        }
        messageBuilder.append("积分");
        SignDialog.getInstance(XHThis, SignDialog.SIGN_SUCESS_TYPE)
                .setMessage(messageBuilder.toString())
                .show();
        // 更新签到状态
        isSign = true;
        tv_sign.setText("今日已签到");
        tv_sign.setTextColor(ContextCompat.getColor(XHThis, R.color.sign_color));
        // 标记今天已签到
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        BWApplication.signedHm.put(day, day);
        // Redraws the calendar immediately so today shows as signed before the follow-up fetch
        // rebuilds the map.
        signDate.refreshData();

        // 重新获取签到数据
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());
    }

    // -----------------   获取数据  -----------------------
    private class DataGetAsyncTask extends AsyncTask<String, String, String> {
        /**
         * Each task creates its own DoctorApi. signDetailGet and the later getSignData call work
         * on this same instance.
         */
        DoctorApi restApi = new DoctorApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread and returns a status string, not the data itself.
            return restApi.signDetailGet();
        }

        @Override
        protected void onPostExecute(String result) {
            // Only the exact string "Request Success" counts as success. Any other result is shown
            // verbatim in a toast.
            if (result.equals("Request Success")) {
                signData = restApi.getSignData();

                // A successful response without data changes nothing and shows no toast.
                if (signData != null) {
                    // Rules stay empty until a detail fetch succeeds, so the rules dialog shows
                    // nothing before then.
                    signRules = signData.getSignRules();
                    refreshUI();
                }
            } else {
                Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

    // 签到规则
    private void showRulePopWindow() {
        // The stored rules are rendered as HTML. The positive button gets a null listener, so
        // tapping it does nothing beyond what SingleDialog does by default.
        SingleDialog.getInstance(XHThis)
                .setHasTittle(true)
                .setTitle("签到规则")
                .setHtmlMessage(signRules)
                .setPositive("知道了",null)
                .show();
    }
}
