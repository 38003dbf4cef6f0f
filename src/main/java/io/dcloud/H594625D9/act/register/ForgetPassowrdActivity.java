/*
 * Password-reset screen where the user enters a mobile number, a new password and an SMS
 * verification code, with the confirm button enabled only while all three fields are non-empty.
 * Tapping the code button checks the number and sends the code request in the background; a
 * successful send starts a 60-second countdown on a main-thread Handler that keeps the button
 * disabled. Confirm validates the fields in turn and posts the reset through UserApi on the
 * application's executor. On success it runs LogoutTask, opens LoginActivity and calls
 * AppManager's killAllActivity. The click listener, both async tasks and the countdown runnable
 * share the fields isAuthCodeBtnEnable, count and isAsked.
 */
package io.dcloud.H594625D9.act.register;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import io.dcloud.H594625D9.AppManager;
import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.LoginActivity;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.presenter.api.UserApi;
import io.dcloud.H594625D9.service.LogoutTask;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.XhViewUtlis;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ForgetPassowrdActivity extends BaseActivity {

    TextView mSubmitTv;

    ImageView mTopLeftIv;

    EditText mAccountEt;

    EditText mPasswordEt;

    EditText mCodeEt;

    TextView mCodeTv;

    ImageView mAccCheckIv;

    ImageView mAccClearIv;

    ImageView mPwdShowIv;

    ImageView mPwdClearIv;

    boolean isShowPwd = false;

    /**
     * Filled from the "titleTxt" extra; getStringExtra returns null when the extra is absent,
     * which the TextUtils.isEmpty check in findViews treats like an empty title.
     */
    String titleTxt = "";
    /**
     * Read from the "type" extra, defaulting to 0; a value of 1 makes AuthCodeGetAsyncTask call
     * VerifyPhoneAndSendCode, any other value calls authCodeGetCheck with 2.
     */
    int type;
    /**
     * Each watcher passes the changed field's new text plus the current text of the other two, so
     * argument order does not matter; the button is enabled only when all three lengths are above
     * zero.
     */
    private void checkEdit(String str0, String str1, String str2){
        XhViewUtlis.setBtn_Txt_Bg_Sate(this,mSubmitTv, str0.length()>0&&str1.length()>0&&str2.length()>0);
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_password_forget);
        findViews();
        setViews();
    }

    private void findViews()   {
        View mTopLayout = this.findViewById(R.id.common_top_bar_rl);
        mTopLayout.setBackgroundColor(ContextCompat.getColor(XHThis,R.color.white));
        if (getIntent()!=null) {
            titleTxt = getIntent().getStringExtra("titleTxt");
            type = getIntent().getIntExtra("type", 0);
        }
        if (TextUtils.isEmpty(titleTxt)){
            ((TextView)this.findViewById(R.id.tv_title)).setText("忘记密码");
        }else {
            ((TextView)this.findViewById(R.id.tv_title)).setText(titleTxt);
        }
        mTopLeftIv = (ImageView)this.findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);
        mAccountEt  = (EditText)this.findViewById(R.id.mobile_et);
        mPasswordEt = (EditText)this.findViewById(R.id.password_et);
        mCodeEt     = (EditText)this.findViewById(R.id.code_et);
        mAccCheckIv = (ImageView)this.findViewById(R.id.iv_account_check);
        mAccClearIv = (ImageView)this.findViewById(R.id.iv_account_clear);
        mPwdShowIv  = (ImageView)this.findViewById(R.id.iv_pwd_show);
        mPwdClearIv = (ImageView)this.findViewById(R.id.iv_pwd_clear);
        mCodeTv = (TextView)this.findViewById(R.id.code_tv);
        mSubmitTv   = (TextView) this.findViewById(R.id.tv_confirm);
        // The confirm button starts disabled and only a text watcher can enable it, once every
        // field has text.
        XhViewUtlis.setBtn_Txt_Bg_Sate(this,mSubmitTv,false);
    }
    private void setViews() {
        mCodeTv.setOnClickListener(onClick);
        mSubmitTv.setOnClickListener(onClick);
        mAccClearIv.setOnClickListener(onClick);
        mPwdShowIv.setOnClickListener(onClick);
        mPwdClearIv.setOnClickListener(onClick);
        mAccountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s already holds the new account text, because this runs after the change is
                // applied; the clear icon is shown only while the field has text.
                checkEdit(s.toString(),mPasswordEt.getText().toString().trim(),mCodeEt.getText().toString());
                if (s.length()>0){
                    mAccClearIv.setVisibility(View.VISIBLE);
                }else {
                    mAccClearIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkEdit(s.toString(),mAccountEt.getText().toString().trim(),mCodeEt.getText().toString());
                if (s.length()>0){
                    mPwdClearIv.setVisibility(View.VISIBLE);
                }else {
                    mPwdClearIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkEdit(s.toString(),mAccountEt.getText().toString().trim(),mPasswordEt.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick (View v) {
            int id = v.getId();
            if (id == R.id.left_iv) {
                finish();
            } else if (id == R.id.iv_account_clear) {
                mAccountEt.setText("");
            } else if (id == R.id.iv_pwd_show) {
                isShowPwd = !isShowPwd;
                refreshPwdUI();
            } else if (id == R.id.iv_pwd_clear) {
                mPasswordEt.setText("");
            } else if (id == R.id.tv_confirm) {
                String mobile = mAccountEt.getText().toString();
                String passwordNew = mPasswordEt.getText().toString();
                String code = mCodeEt.getText().toString();
                // Checks run in a fixed order (account, non-empty password, password strength,
                // code) and the first failure shows its toast and returns, so the user sees one
                // message at a time.
                if (!checkAccountFormat())
                    return;
                if (!checkPwdFormat())
                    return;
                if (!FunctionHelper.isFormatPassword(passwordNew)){
                    Toast.makeText(XHThis,"密码至少8位，需包含字母、数字和特殊字符组合",Toast.LENGTH_LONG).show();
                    return;
                }
                if (!checkAuthCode())
                    return;
                // The argument order mobile, password, code must match params[0], params[1],
                // params[2] in doInBackground.
                new RequestAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(),mobile, passwordNew, code);
            } else if (id == R.id.code_tv) {
                String accountToGetAuth =  mAccountEt.getText().toString();
                if (!checkAccountFormat()) {
                    return;
                }
                // This guard blocks a second send while a request or the countdown is running.
                if (isAuthCodeBtnEnable) {
                    // The flag is cleared before the task starts, so quick repeated taps cannot
                    // start a second request; it is set back to true on a failed send or when the
                    // countdown reaches zero.
                    isAuthCodeBtnEnable = false;
                    new AuthCodeGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(),accountToGetAuth);
                }
            }
        }
    };

    private void refreshPwdUI() {
        if (isShowPwd){
            mPwdShowIv.setImageResource(R.drawable.ic_eye_show);
            mPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            mPwdShowIv.setImageResource(R.drawable.ic_eye_hide);
            mPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Changing the input type resets the cursor, so it is moved back to the end of the text.
        mPasswordEt.setSelection(mPasswordEt.getText().toString().trim().length());
    }

    private boolean checkAccountFormat(){
        String mobile = mAccountEt.getText().toString();
        if (null == mobile || mobile.equals("")){
            Toast.makeText(XHThis, "请输入手机号", Toast.LENGTH_SHORT).show();
            return  false;
        }
        // Requires exactly 11 digits starting with 1: "13812345678" matches (1, two digits, then
        // eight), while the 10-digit "1381234567" fails.
        Pattern p = Pattern.compile("^1[0-9][0-9]\\d{8}$");
        Matcher m = p.matcher(mobile);
        if (!m.matches()){
            Toast.makeText(XHThis, "请输入正确的手机号", Toast.LENGTH_SHORT)
                    .show();
            return  false;
        }
        return  true;
    }
    private boolean checkPwdFormat() {
        // Only emptiness is checked here; the strength rule is applied afterwards in the confirm
        // branch by FunctionHelper.isFormatPassword.
        String mobile = mPasswordEt.getText().toString();
        if (null == mobile || mobile.equals("")){
            Toast.makeText(XHThis, "请输入密码", Toast.LENGTH_SHORT).show();
            return  false;
        }
        return true;
    }
    /**
     * Countdown length in seconds, copied into count after each successful send.
     */
    private final int COUNTSEC = 60;
    /**
     * Stays false until the first successful send, so refreshGetAuthCodeBtn shows the idle button
     * until then.
     */
    private boolean isAsked = false;
    private int count = 60;
    /**
     * Gate for the code button: true means a new send may start.
     */
    private boolean isAuthCodeBtnEnable = true;
    private boolean checkAuthCode() {
        String code = mCodeEt.getText().toString();
        if (null == code || code.equals("")){
            Toast.makeText(XHThis, "请输入验证码", Toast.LENGTH_SHORT).show();
            return  false;
        }
        return true;
    }

    /**
     * The Handler is created while the activity is built on the main thread, so TimeCountingTask
     * runs on the UI thread and may touch views.
     */
    Handler mHandler = new Handler(Looper.myLooper());
    Runnable TimeCountingTask = new Runnable() {
        @Override
        public void run() {
            // Trace: a send sets count to 60; the first tick after 300 ms shows "59s", then one
            // tick per second, and the tick that brings count to 0 restores the button and posts
            // nothing more.
            count--;
            refreshGetAuthCodeBtn();
            // keep ticking only while the countdown is still running
            if (count > 0) {
                mHandler.postDelayed(TimeCountingTask, 1000);
            }
        }
    };

    private void startCountingTask(){
        try {
            // The first tick is delayed 300 ms rather than a full second, so the label changes
            // almost at once after the send toast.
            mHandler.postDelayed(TimeCountingTask, 300);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void removeCountingTask(){
        try {
            mHandler.removeCallbacks(TimeCountingTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending ticks are removed so the runnable cannot update views after the activity is
        // destroyed.
        removeCountingTask();
        super.onDestroy();
    }

    /**
     * Three states: counting (disabled, grey, "Ns"), finished (re-enabled, ticks removed) and
     * never asked (idle button).
     */
    private void refreshGetAuthCodeBtn(){
        if (isAsked) {
            if (count > 0) {
                isAuthCodeBtnEnable = false;
                mCodeTv.setText(FunctionHelper.getNotNullString(count + "s"));
                mCodeTv.setClickable(false);
                mCodeTv.setTextColor(ContextCompat.getColor(XHThis,R.color.txt_999));
                mCodeTv.setBackgroundResource(R.drawable.verification_tv_bg_un);
            } else {
                isAuthCodeBtnEnable = true;
                mCodeTv.setText("获取验证码");
                mCodeTv.setTextColor(ContextCompat.getColor(XHThis,R.color.blue_36f));
                mCodeTv.setBackgroundResource(R.drawable.verification_tv_bg);
                mCodeTv.setClickable(true);
                removeCountingTask();
            }
        } else {
            isAuthCodeBtnEnable = true;
            mCodeTv.setText("获取验证码");
            mCodeTv.setTextColor(ContextCompat.getColor(XHThis,R.color.blue_36f));
            mCodeTv.setBackgroundResource(R.drawable.verification_tv_bg);
            mCodeTv.setClickable(true);
        }
    }



    /**
     * doInBackground returns the string "Request Success" on success; any other string is shown to
     * the user as a toast.
     */
    private class RequestAsyncTask extends AsyncTask<String, String, String> {
        UserApi userApi = new UserApi();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground (String... params) {
            return userApi.forgetPwdPost(params[0],params[1],params[2]);
        }
        @Override
        protected void onPostExecute (String result) {
            if (result.equals("Request Success")){
                // The logout task is started before the screen switches to login, so the old
                // session is cleared in the background while navigation happens.
                new LogoutTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());
                requestSuccess();
            } else {
                Toast.makeText(XHThis,result,Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * LoginActivity is started first and then AppManager's killAllActivity is called.
     */
    private void requestSuccess() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        AppManager.getInstance().killAllActivity();
    }

    private class AuthCodeGetAsyncTask extends AsyncTask<String, String, String> {
        UserApi restApi = new UserApi();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            // type comes from the launching intent; see the type field.
            if (type==1){
                return restApi.VerifyPhoneAndSendCode(params[0]);
            }else {
                return restApi.authCodeGetCheck(params[0], 2);
            }

        }
        @Override
        protected void onPostExecute(String result) {

            // "Request Success" only means the call went through; the server's retcode in the body
            // still decides whether the code was sent.
            if (result.equals("Request Success")) {
                String bodyContent = restApi.getDataContent();
                String retMsg = "";
                JSONObject json;
                try {
                    json = new JSONObject(bodyContent);
                    // optInt returns 0 when retcode is missing, so a body without it counts as a
                    // successful send.
                    int retCode = json.optInt("retcode");
                    retMsg = json.optString("retmsg");
                    if (retCode!=0){
                        isAuthCodeBtnEnable = true;
                        Toast.makeText(XHThis, StringUtil.isEmpty(retMsg) ? "发送失败，请稍后重试" : retMsg, Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The code field is cleared, count is reset to 60 and isAsked is set before the
                // countdown starts; isAuthCodeBtnEnable stays false until the countdown ends.
                mCodeEt.setText("");
                count = COUNTSEC;
                isAsked = true;
                startCountingTask();
                Toast.makeText(XHThis, "验证码已发送，请查收", Toast.LENGTH_SHORT)
                        .show();
            } else {
                // The button's look was never changed for this attempt, so re-enabling the flag is
                // enough to allow another tap.
                isAuthCodeBtnEnable = true;
                Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

}
