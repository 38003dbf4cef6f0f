/*
 * Lets the user replace the account phone number with a new number confirmed by an SMS-style code.
 * The code button runs AuthCodeGetAsyncTask. Once a code is sent, a 60-second countdown runs on
 * mHandler through TimeCountingTask and refreshGetAuthCodeBtn, sharing the count, isAsked and
 * isAuthCodeBtnEnable fields with the click listener. The save button validates both fields and
 * runs RequestAsyncTask. On success it opens LoginActivity and asks AppManager to kill all
 * activities, and onDestroy cancels any pending countdown tick.
 */
package io.dcloud.H594625D9.act.register;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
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
import io.dcloud.H594625D9.dialog.LoadingDialog;
import io.dcloud.H594625D9.presenter.api.UserApi;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.XhViewUtlis;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ChangeMobileActivity extends BaseActivity {
    ImageView mTopLeftIv;
    private TextView mRightTv;
    private ImageView mAccClearIv;
    private TextView mCodeTv;
    private EditText mAccountEt, mCodeEt;
    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int vId = v.getId();
            if (vId == R.id.left_iv) {
                finish();
            } else if (vId == R.id.iv_account_clear) {
                mAccountEt.setText("");
            } else if (vId == R.id.public_bottom_tv) {
//                修改手机号
                String account = mAccountEt.getText().toString();
                String authCode = mCodeEt.getText().toString();

                // The phone is validated before the code, so the user only sees the first problem
                // as a toast and nothing is sent.
                if (!checkAccountFormat()) {
                    return;
                }

                if (!checkAuthCode()) {
                    return;
                }

                // Account and code travel as params[0] and params[1] to doInBackground, which
                // sends them to updateMobilePost off the UI thread.
                new RequestAsyncTask().executeOnExecutor(
                        BWApplication.getInstance().getExecutorService(), account,
                        authCode);

            } else if (vId == R.id.code_tv) {//获取验证码
                String account = mAccountEt.getText().toString();
                if (!checkAccountFormat()) {
                    return;
                }
                // The flag is false while the countdown runs, so repeated taps cannot request a
                // second code before it ends.
                if (isAuthCodeBtnEnable) {
                    new AuthCodeGetAsyncTask().executeOnExecutor(
                            BWApplication.getInstance().getExecutorService(),
                            new String[]{account});
                }
            }
        }
    };

    private final int COUNTSEC = 60;
    /**
     * Stays false until the first code is sent; while false, refreshGetAuthCodeBtn always shows
     * the idle "get code" state.
     */
    private boolean isAsked = false;
    private int count = 60;
    private boolean isAuthCodeBtnEnable = true; // 获取验证码的button是否可按
    /**
     * The handler is created during activity construction on the main thread, so posted countdown
     * ticks run on the UI thread and may touch the views.
     */
    Handler mHandler = new Handler(Looper.myLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_change_mobile);
        findViews();
        setViews();
    }

    @Override
    protected void onDestroy() {
        // Removing the callback before super.onDestroy stops a queued tick from updating views of
        // a destroyed activity.
        removeCountingTask();
        super.onDestroy();
    }

    private void findViews() {
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("更换手机号");
        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);

        mRightTv = (TextView) findViewById(R.id.public_bottom_tv);
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText("保存");
        mRightTv.setOnClickListener(onClick);
        // The save button starts in its disabled look; checkEdit switches it once both fields have
        // text.
        XhViewUtlis.setBtn_Txt_Bg_Sate(XHThis, mRightTv, false);
        mAccountEt = (EditText) findViewById(R.id.mobile_et);
        mCodeEt = (EditText) findViewById(R.id.code_et);
        mAccClearIv = (ImageView) findViewById(R.id.iv_account_clear);
        mCodeTv = (TextView) findViewById(R.id.code_tv);
    }

    private void checkEdit(String txt, String oppTxt) {
        // The button looks enabled only when both texts are non-empty, e.g. a number with an empty
        // code keeps it disabled.
        XhViewUtlis.setBtn_Txt_Bg_Sate(this, mRightTv, txt.length() > 0 && oppTxt.length() > 0);
    }

    private void setViews() {
        mCodeTv.setOnClickListener(onClick);
        mAccClearIv.setOnClickListener(onClick);
        mAccountEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is the account's new text, and the code field is read live, so either field
                // changing re-evaluates the pair.
                checkEdit(s.toString(), mCodeEt.getText().toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mCodeEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkEdit(s.toString(), mAccountEt.getText().toString());

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    // 校验账号是否为空，格式是否正确
    private boolean checkAccountFormat() {
        String account = mAccountEt.getText().toString();
        if (account == null || account.equals("")) {
            Toast.makeText(XHThis, "请输入手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Requires exactly 11 digits starting with 1: "13812345678" passes, while "23812345678" or
        // a 10-digit "1381234567" fail.
        Pattern pattern = Pattern.compile("^1[0-9][0-9]\\d{8}$");
        Matcher m = pattern.matcher(account);
        if (!m.matches()) {
            Toast.makeText(XHThis, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    private boolean checkAuthCode() {
        String authCode = mCodeEt.getText().toString();
        // Only emptiness is checked here; the code's length or content is left to the server.
        if (authCode == null || authCode.equals("")) {
            Toast.makeText(XHThis, "请输入验证码", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Each tick decrements count, then redraws the button. From count 60 the first tick shows
     * "59s", and the tick that reaches 0 restores the button and posts nothing more, so the
     * countdown ends about 59.3 s after it starts.
     */
    Runnable TimeCountingTask = new Runnable() {

        @Override
        public void run() {
            count--;
            refreshGetAuthCodeBtn();
            // 倒计时结束后不再继续调度
            if (count > 0) {
                mHandler.postDelayed(TimeCountingTask, 1000);
            }
        }
    };

    private void startCountingTask() {
        try {
            // The first tick fires after 300 ms instead of a full second, so the button switches
            // to the countdown almost at once.
            mHandler.postDelayed(TimeCountingTask, 300);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void removeCountingTask() {
        try {
            mHandler.removeCallbacks(TimeCountingTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 刷新获取验证码按钮
    private void refreshGetAuthCodeBtn() {
        // A countdown in progress disables the button and shows the remaining seconds. Reaching
        // zero, or never having sent a code, restores the clickable "get code" look.
        if (isAsked) {
            if (count > 0) {
                isAuthCodeBtnEnable = false;
                mCodeTv.setText(FunctionHelper.getNotNullString(count + "s"));
                mCodeTv.setTextColor(ContextCompat.getColor(XHThis, R.color.txt_999));
                mCodeTv.setBackgroundResource(R.drawable.verification_tv_bg_un);
                mCodeTv.setClickable(false);
            } else {
                isAuthCodeBtnEnable = true;
                mCodeTv.setText("获取验证码");
                mCodeTv.setClickable(true);
                mCodeTv.setTextColor(ContextCompat.getColor(XHThis, R.color.blue_36f));
                mCodeTv.setBackgroundResource(R.drawable.verification_tv_bg);
                // Clears any tick still queued, so the restored button cannot be overwritten by a
                // stray decrement.
                removeCountingTask();
            }
        } else {
            isAuthCodeBtnEnable = true;
            mCodeTv.setText("获取验证码");
            mCodeTv.setTextColor(ContextCompat.getColor(XHThis, R.color.blue_36f));
            mCodeTv.setBackgroundResource(R.drawable.verification_tv_bg);
            mCodeTv.setClickable(true);
        }
    }

    private void requestSuccess() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        AppManager.getInstance().killAllActivity();
    }


    private class RequestAsyncTask extends AsyncTask<String, String, String> {

        UserApi userApi = new UserApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.getInstance(XHThis).start("加载中");
        }

        @Override
        protected String doInBackground(String... params) {
            // updateMobilePost reports its outcome as a string; the exact text "Request Success"
            // means the change went through.
            return userApi.updateMobilePost(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            LoadingDialog.getInstance(XHThis).stop();
            if (result.equals("Request Success")) {
                requestSuccess();
            } else {
                // Any other result string is shown to the user as the error message.
                Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();
            }

            super.onPostExecute(result);

        }

    }


    private class AuthCodeGetAsyncTask extends AsyncTask<String, String, String> {
        UserApi restApi = new UserApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.getInstance(XHThis).start("加载中");
        }

        @Override
        protected String doInBackground(String... params) {
            return restApi.authCodeGetCheck(params[0], 3);
        }

        @Override
        protected void onPostExecute(String result) {
            LoadingDialog.getInstance(XHThis).stop();
            if (result.equals("Request Success")) {
                // A transport-level success can still carry a refusal in the body, so retcode and
                // retmsg are read from the saved response content.
                String content = restApi.getDataContent();

                try {
                    JSONObject jo = new JSONObject(content);
                    int retcode = jo.optInt("retcode");
                    String retMsg = jo.optString("retmsg");
                    // Codes 1 and 403 count as failure. The toast uses the server message or a
                    // generic retry text, and the countdown is not started.
                    if (retcode == 1 || retcode == 403) {
                        Toast.makeText(XHThis, StringUtil.isEmpty(retMsg) ? "发送失败，请稍后重试" : retMsg, Toast.LENGTH_SHORT).show();
                        return;
                    }

                } catch (Exception e) {
                    // If the content cannot be parsed as JSON, the error is only logged and the
                    // send is treated as successful.
                    e.printStackTrace();
                }

                // Clears any old code, resets count to 60, marks a code as sent and schedules the
                // first countdown tick.
                mCodeEt.setText("");
                count = COUNTSEC;
                isAsked = true;
                startCountingTask();
                Toast.makeText(XHThis, "验证码已发送，请查收", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

}
