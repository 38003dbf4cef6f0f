/*
 * Drives a phone-number registration screen where the user enters an account number, a password
 * twice and an SMS code, ticks the agreement box, and then submits. Four TextWatchers call
 * checkEdit on every edit, so the submit button's look tracks whether all four fields are filled.
 * Every click goes through the single onClick listener, which validates input in a fixed order and
 * then starts an AsyncTask on the application's executor. Each task reports back by comparing its
 * result string with "Request Success". Requesting a code starts a Handler countdown that shares
 * count, isAsked and isAuthCodeBtnEnable with refreshGetAuthCodeBtn, and onDestroy cancels it.
 */
package io.dcloud.H594625D9.act.register;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.presenter.api.MasterApi;
import io.dcloud.H594625D9.presenter.api.UserApi;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.XhViewUtlis;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {


    ImageView mTopLeftIv;
    TextView mTopRightTv;

    private EditText mAccountEt;
    private ImageView mAccCheckIv;
    private ImageView mAccClearIv;

    private EditText mPasswordEt;
    private ImageView mPwdShowIv;
    private ImageView mPwdClearIv;
    /**
     * Visibility flags for the two password fields. Both start hidden, and each is flipped by its
     * eye icon just before refreshPwdUI or refreshPwdConfirmUI applies it.
     */
    private boolean isShowPwd = false;
    private boolean isShowPwdConfrim = false;

    private EditText mPwdConfirmEt;
    private ImageView mPwdShowConfirmIv;
    private ImageView mPwdClearConfirmIv;

    private EditText mCodeEt;
    private TextView mCodeTv;
    private TextView mRegisterTv;

    RelativeLayout agreeMode;
    ImageView ivAgree;
    TextView tv_protocol, tv_privacy;
    /**
     * Starts false, so submit is refused with a toast until the agreement row has been tapped an
     * odd number of times.
     */
    boolean isAgree;
    /**
     * Cached HTML of the rule text. While it is empty, a tap on right_tv downloads it; once it is
     * filled, later taps reuse it without a request.
     */
    private String ruleContent = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViews, because every findViewById there looks up ids
        // inside act_register.
        super.setContentView(R.layout.act_register);
        findViews();
        setViews();
    }

    @Override
    protected void onDestroy() {
        // Drops any queued countdown tick so TimeCountingTask does not keep rescheduling itself
        // against this screen after it is destroyed.
        removeCountingTask();
        super.onDestroy();
    }


    private void findViews() {

        ((TextView) findViewById(R.id.tv_title)).setText("注册");
        findViewById(R.id.common_top_bar_rl).setBackgroundColor(ContextCompat.getColor(XHThis, R.color.white));

        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);

        mTopRightTv = (TextView) findViewById(R.id.right_tv);
        mTopRightTv.setVisibility(View.VISIBLE);
        mTopRightTv.setText("隐私保护");
        mTopRightTv.setOnClickListener(onClick);
        mTopRightTv.setVisibility(View.GONE);

        mAccountEt = (EditText) findViewById(R.id.mobile_et);
        mPasswordEt = (EditText) findViewById(R.id.password_et);
        mCodeEt = (EditText) findViewById(R.id.code_et);
        mPwdConfirmEt = (EditText) findViewById(R.id.password_confirm_et);

        mCodeTv = (TextView) findViewById(R.id.code_tv);
        mRegisterTv = (TextView) findViewById(R.id.tv_confirm);
        agreeMode = (RelativeLayout) findViewById(R.id.agreeMode);
        tv_protocol = (TextView) findViewById(R.id.tv_protocol);
        tv_privacy = (TextView) findViewById(R.id.tv_privacy);
        ivAgree = (ImageView) findViewById(R.id.ivAgree);


        mAccCheckIv = (ImageView) findViewById(R.id.iv_account_check);
        mAccClearIv = (ImageView) findViewById(R.id.iv_account_clear);
        mPwdShowIv = (ImageView) findViewById(R.id.iv_pwd_show);
        mPwdClearIv = (ImageView) findViewById(R.id.iv_pwd_clear);
        mPwdShowConfirmIv = (ImageView) findViewById(R.id.iv_pwd_show_confirm);
        mPwdClearConfirmIv = (ImageView) findViewById(R.id.iv_pwd_clear_confirm);

        // Starts the register button in the same state checkEdit reports while any field is empty,
        // since all four fields are blank at this point.
        XhViewUtlis.setBtn_Txt_Bg_Sate(this, mRegisterTv, false);
    }

    private void setViews() {

        mCodeTv.setOnClickListener(onClick);
        mRegisterTv.setOnClickListener(onClick);

        mAccClearIv.setOnClickListener(onClick);
        mPwdShowIv.setOnClickListener(onClick);
        mPwdClearIv.setOnClickListener(onClick);
        mPwdShowConfirmIv.setOnClickListener(onClick);
        mPwdClearConfirmIv.setOnClickListener(onClick);
        agreeMode.setOnClickListener(onClick);
        tv_protocol.setOnClickListener(onClick);
        tv_privacy.setOnClickListener(onClick);


        // Each watcher passes the changed field's new text first and reads the other three from
        // their EditTexts. The order differs between watchers, which makes no difference because
        // checkEdit only requires all four to be non-empty.
        mCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int j, int k) {
                checkEdit(
                        charSequence.toString(),
                        mPwdConfirmEt.getText().toString(),
                        mPasswordEt.getText().toString(),
                        mAccountEt.getText().toString()
                );
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int j, int k) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        mAccountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int j, int k) {
                checkEdit(
                        charSequence.toString(),
                        mPwdConfirmEt.getText().toString(),
                        mPasswordEt.getText().toString(),
                        mCodeEt.getText().toString()
                );

                // The clear and check icons appear only while the account field has text, so an
                // empty field shows neither.
                if (charSequence.length() > 0) {
                    mAccClearIv.setVisibility(View.VISIBLE);
                    mAccCheckIv.setVisibility(View.VISIBLE);
                } else {
                    mAccClearIv.setVisibility(View.GONE);
                    mAccCheckIv.setVisibility(View.GONE);
                }
                // checkAccountFormatNoTip reads mAccountEt itself and sees the text just typed.
                // For example, "1380013800" (10 digits) shows the wrong icon, and typing one more
                // digit switches it to the ok icon.
                if (!checkAccountFormatNoTip()) {
                    mAccCheckIv.setImageResource(R.drawable.ic_acc_wrong_blue);
                } else {
                    mAccCheckIv.setImageResource(R.drawable.ic_acc_ok);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int j, int k) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });


        mPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int j, int k) {
                checkEdit(
                        charSequence.toString(),
                        mPwdConfirmEt.getText().toString(),
                        mAccountEt.getText().toString(),
                        mCodeEt.getText().toString()
                );

                if (charSequence.length() > 0) {
                    mPwdClearIv.setVisibility(View.VISIBLE);
                } else {
                    mPwdClearIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int j, int k) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        mPwdConfirmEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int j, int k) {
                checkEdit(
                        charSequence.toString(),
                        mPasswordEt.getText().toString(),
                        mAccountEt.getText().toString(),
                        mCodeEt.getText().toString()
                );

                if (charSequence.length() > 0) {
                    mPwdClearConfirmIv.setVisibility(View.VISIBLE);
                } else {
                    mPwdClearConfirmIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int j, int k) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

    }

    // Enables the register button only when all four inputs are non-empty
    private void checkEdit(String str1, String str2, String str3, String str4) {

        // Tests presence only, not format. For example, an account plus both passwords with an
        // empty code gives false. Format rules are applied only when submit is tapped.
        XhViewUtlis.setBtn_Txt_Bg_Sate(RegisterActivity.this, mRegisterTv, (str1.length() > 0
                && str2.length() > 0
                && str4.length() > 0
                && str3.length() > 0));
    }


    /**
     * One listener serves every clickable view and dispatches on the view id. An id not listed
     * here matches no branch and the click does nothing.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.left_iv) {
                finish();
            } else if (id == R.id.right_tv) {
                // The first tap fetches the rules in the background, and the task then opens the
                // popup itself. Later taps find ruleContent filled and open it directly.
                if (StringUtil.isEmpty(ruleContent))
                    new RuleGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), new String[]{});
                else
                    showRulePopWindow();
            } else if (id == R.id.agreeMode) {
                // Flips the agreement state and then redraws its box, so the icon always matches
                // the flag that submit checks.
                isAgree = !isAgree;
                changeAgreeUI();
            } else if (id == R.id.tv_protocol) {
                startActivity(new Intent(XHThis, AgreementActivity.class)
                        .putExtra(AgreementActivity.Extra_Type, AgreementActivity.TYPE_PROTOCOL));
            } else if (id == R.id.tv_privacy) {
                startActivity(new Intent(XHThis, AgreementActivity.class)
                        .putExtra(AgreementActivity.Extra_Type, AgreementActivity.TYPE_PERSONAL_INFO));
            } else if (id == R.id.iv_account_clear) {
                // Clearing through setText fires the account watcher, which hides both icons and
                // recomputes the button state. The two password clears below behave the same way
                // for their fields.
                mAccountEt.setText("");
            } else if (id == R.id.iv_pwd_show) {
                isShowPwd = !isShowPwd;
                refreshPwdUI();
            } else if (id == R.id.iv_pwd_clear) {
                mPasswordEt.setText("");
            } else if (id == R.id.iv_pwd_show_confirm) {
                isShowPwdConfrim = !isShowPwdConfrim;
                refreshPwdConfirmUI();
            } else if (id == R.id.iv_pwd_clear_confirm) {
                mPwdConfirmEt.setText("");
            } else if (id == R.id.tv_confirm) {
                // Checks run in order: agreement, account format, presence and match of both
                // passwords, password strength, then code presence. The first failure shows its
                // toast and stops, so only one message appears per tap.
                if (!isAgree) {
                    Toast.makeText(XHThis, "请先阅读并同意服务协议与用户隐私", Toast.LENGTH_SHORT).show();
                    return;
                }
                String acc = mAccountEt.getText().toString();
                String pwd = mPasswordEt.getText().toString();
                String code = mCodeEt.getText().toString();

                if (!checkAccountFormat()) return;
                if (!checkPwdFormat()) return;
                // The strength rule runs only after checkPwdFormat has confirmed both entries are
                // equal, so a mismatch is reported before weakness.
                if (!FunctionHelper.isFormatPassword(pwd)){
                    Toast.makeText(XHThis, "密码至少8位，需包含字母、数字和特殊字符组合", Toast.LENGTH_LONG).show();
                    return;
                }
                if (!checkAuthCode()) return;
                // The array order acc, pwd, code must match params[0..2] as RegisterAsyncTask
                // passes them to registerPost.
                new RegisterAsyncTask().executeOnExecutor(
                        BWApplication.getInstance().getExecutorService(),
                        new String[]{acc, pwd, code});
            } else if (id == R.id.code_tv) {
                String num = mAccountEt.getText().toString();

                // The format check comes before the flag test, so an invalid number shows a toast
                // without clearing isAuthCodeBtnEnable.
                if (!checkAccountFormat()) return;
                // isAuthCodeBtnEnable stays false from the request through the whole countdown, so
                // this flag, not only setClickable, keeps a second request from starting while one
                // code is pending.
                if (isAuthCodeBtnEnable) {
                    isAuthCodeBtnEnable = false;
                    new AuthCodeGetAsyncTask().executeOnExecutor(
                            BWApplication.getInstance().getExecutorService(),
                            new String[]{num});
                }
            }
        }
    };


    private void changeAgreeUI() {
        // The checkbox look is set as a background rather than an image resource.
        ivAgree.setBackgroundResource(isAgree ? R.drawable.fang_sel : R.drawable.fang_unsel);
    }

    private void refreshPwdUI() {
        if (isShowPwd) {
            mPwdShowIv.setImageResource(R.drawable.ic_eye_show);
            // Variation flags only take effect together with a class, so TYPE_CLASS_TEXT is
            // combined with the visible-password or password variation.
            mPasswordEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            mPwdShowIv.setImageResource(R.drawable.ic_eye_hide);
            mPasswordEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
        // Changing the input type resets the cursor, so it is placed at the length of the trimmed
        // text. For example, "abc123" puts it at position 6.
        mPasswordEt.setSelection(mPasswordEt.getText().toString().trim().length());
    }

    private void refreshPwdConfirmUI() {
        if (isShowPwdConfrim) {
            mPwdShowConfirmIv.setImageResource(R.drawable.ic_eye_show);
            mPwdConfirmEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            mPwdShowConfirmIv.setImageResource(R.drawable.ic_eye_hide);
            mPwdConfirmEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
        mPwdConfirmEt.setSelection(mPwdConfirmEt.getText().toString().trim().length());
    }


    private void showRulePopWindow() {
        LayoutInflater inflater = LayoutInflater.from(this);
        //弹窗布局界面
        View layout = inflater.inflate(R.layout.pop_register_rule, null);
        // Passing true makes the popup focusable, so it receives touches and can be dismissed by
        // touching outside once setOutsideTouchable is on.
        final PopupWindow pop = new PopupWindow(layout, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        TextView cancelTv = (TextView) layout.findViewById(R.id.tv_cancel);
        EditText tv_content = (EditText) layout.findViewById(R.id.tv_content);
        // Html.fromHtml turns the downloaded markup into styled text instead of showing raw tags.
        tv_content.setText(Html.fromHtml(ruleContent));

        cancelTv.setOnClickListener(view -> pop.dismiss());
        pop.setOutsideTouchable(true);
        //提前量对其它布局进行量度 确定其尺寸
        try {
            // A measure spec of 0 means UNSPECIFIED with size 0, so the layout measures at its
            // natural size before it is shown.
            layout.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //提示窗口背景加深
        backgroundAlpha(0.7f);
        // The window is dimmed to 0.7 before showing. The dismiss listener restores 1.0 on every
        // dismissal path, whether the cancel button or an outside touch.
        pop.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);
        pop.setOnDismissListener(() -> backgroundAlpha(1.0f));
    }

    /**
     * Keeps MasterApi as a field so the body loaded in doInBackground can still be read through
     * getDataContent in onPostExecute.
     */
    private class RuleGetAsyncTask extends AsyncTask<String, String, String> {
        MasterApi restApi = new MasterApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            return restApi.protocolRuleGet();
        }

        @Override
        protected void onPostExecute(String s) {
            // Any result other than the success sentinel is treated as an error message and shown
            // as is.
            if (s.equals("Request Success")) {
                ruleContent = restApi.getDataContent();
                try {
                    // Failure to show the popup is printed instead of crashing; ruleContent stays
                    // cached either way.
                    showRulePopWindow();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(XHThis, s, Toast.LENGTH_SHORT).show();
            }

            super.onPostExecute(s);
        }
    }

    /**
     * Sends account, password and code in one request. Only the exact "Request Success" string
     * counts as success.
     */
    private class RegisterAsyncTask extends AsyncTask<String, String, String> {
        UserApi userApi = new UserApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            return userApi.registerPost(params[0], params[1], params[2]);
        }

        @Override
        protected void onPostExecute(String s) {
            if (s.equals("Request Success")) {
                // On success the flow moves to step two; any other result leaves the form filled
                // in so the user can retry.
                requestSuccess();
            } else {
                Toast.makeText(XHThis, s, Toast.LENGTH_SHORT).show();
            }

            super.onPostExecute(s);
        }
    }

    /**
     * Requests an SMS code for the number. Success of the call alone is not enough, because the
     * JSON body's retcode can still report failure.
     */
    private class AuthCodeGetAsyncTask extends AsyncTask<String, String, String> {
        UserApi restApi = new UserApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            return restApi.authCodeGet(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            if (s.equals("Request Success")) {
                String resposne = restApi.getDataContent();
                try {
                    JSONObject responneObj = new JSONObject(resposne);
                    int error_no = responneObj.optInt("retcode");
                    String error_msg = responneObj.optString("retmsg");
                    // A retcode of 1 is handled as failure: the server's retmsg is shown, or a
                    // fallback text when it is empty, and no countdown starts.
                    if (error_no == 1) {
                        Toast.makeText(XHThis, StringUtil.isEmpty(error_msg) ? "发送失败，请稍后重试" : error_msg, Toast.LENGTH_SHORT).show();
                        // Re-opens the code button so the user can ask again after a rejected
                        // send.
                        isAuthCodeBtnEnable = true;
                        return;
                    }
                } catch (Exception e) {
                    // A body that is not valid JSON is only logged, and execution falls through to
                    // the success path below.
                    e.printStackTrace();
                }
                // Clears any earlier code so a stale one is not submitted with the new request.
                mCodeEt.setText("");

                // Resets to 60 before scheduling, so a second request after a finished countdown
                // starts from the full length again.
                count = COUNTSEC;
                isAsked = true;
                startCountingTask();

                Toast.makeText(XHThis, "验证码已发送，请查收", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(XHThis, s, Toast.LENGTH_SHORT).show();
                // A failed call also re-enables the button. Without this, the flag set in onClick
                // would block every later request.
                isAuthCodeBtnEnable = true;
            }

            super.onPostExecute(s);
        }
    }

    /**
     * Same number rule as checkAccountFormat but silent. It drives the check icon on every
     * keystroke, where toasts would be noise.
     */
    private boolean checkAccountFormatNoTip() {
        String acc = mAccountEt.getText().toString();
        if (acc == null || acc.equals("")) return false;
        // Accepts exactly 11 ASCII digits starting with 1. For example, "13800138000" matches,
        // while "23800138000" and the 10-digit "1380013800" do not.
        String check = "^1[0-9][0-9]\\d{8}$";
        Pattern regex = Pattern.compile(check);
        Matcher matcher = regex.matcher(acc);
        return matcher.matches();
    }

    /**
     * Reports an empty field and a malformed number with separate toasts and returns false for
     * either; true means the text matched the 11-digit rule.
     */
    private boolean checkAccountFormat() {
        String acc = mAccountEt.getText().toString();
        if (acc == null || acc.equals("")) {
            Toast.makeText(XHThis, "请输入手机号", Toast.LENGTH_SHORT).show();
            return false;
        }

        String check = "^1[0-9][0-9]\\d{8}$";
        Pattern regex = Pattern.compile(check);
        Matcher matcher = regex.matcher(acc);
        if (!matcher.matches()) {
            Toast.makeText(XHThis, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Checks only that both entries are present and identical. Length and character rules are left
     * to FunctionHelper.isFormatPassword in onClick.
     */
    private boolean checkPwdFormat() {
        String pwd1 = mPasswordEt.getText().toString();
        if (pwd1 == null || pwd1.equals("")) {
            Toast.makeText(XHThis, "密码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }

        String pwd2 = mPwdConfirmEt.getText().toString();
        if (pwd2 == null || pwd2.equals("")) {
            Toast.makeText(XHThis, "确认密码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!pwd2.equals(pwd1)) {
            Toast.makeText(XHThis, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Only presence is checked; the code's content is sent unchanged as the third register
     * parameter.
     */
    private boolean checkAuthCode() {
        String num = mCodeEt.getText().toString();
        if (num == null || num.equals("")) {
            Toast.makeText(XHThis, "请输入验证码", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Opens step two with isRegister set to true and finishes this screen, so Back from step two
     * does not return to the filled form.
     */
    private void requestSuccess() {
        Intent i = new Intent(XHThis, RegisterStep2Activity.class);
        i.putExtra("isRegister", true);
        startActivity(i);
        finish();
    }

    /**
     * Countdown length in ticks. Each tick after the first is one second apart.
     */
    private final int COUNTSEC = 60;
    /**
     * False until a code send succeeds. It lets refreshGetAuthCodeBtn tell the initial state apart
     * from a running or finished countdown.
     */
    private boolean isAsked = false;
    private int count = COUNTSEC;
    /**
     * Gate for new code requests. It is cleared in onClick when a request starts and set back on
     * failure or when the countdown reaches zero.
     */
    private boolean isAuthCodeBtnEnable = true;

    private void startCountingTask() {
        try {
            // The first tick fires after 300 ms and later ones every 1000 ms. Starting from 60,
            // the label reads "59s" after 0.3 s and the button resets about 59.3 s after the send.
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

    /**
     * The Handler is bound to the looper of the thread that creates the activity, so ticks run on
     * the UI thread and may touch views.
     */
    Handler mHandler = new Handler(Looper.myLooper());
    Runnable TimeCountingTask = new Runnable() {
        @Override
        public void run() {
            // Decrements before refreshing, so the first label shown is 59, not 60.
            count = count - 1;
            refreshGetAuthCodeBtn();
            // No tick is posted once count reaches 0; that final run goes through the reset branch
            // of refreshGetAuthCodeBtn instead.
            if (count > 0) mHandler.postDelayed(TimeCountingTask, 1000);
        }
    };

    private void refreshGetAuthCodeBtn() {
        // Without a prior successful send, the default label, colour and clickable state are shown
        // regardless of count.
        if (isAsked) {
            if (count > 0) {
                isAuthCodeBtnEnable = false;
                // Shows the remaining seconds, for example "42s", and keeps the button unclickable
                // with the greyed style while the countdown runs.
                mCodeTv.setText(FunctionHelper.getNotNullString(count + "s"));
                mCodeTv.setClickable(false);

                mCodeTv.setTextColor(ContextCompat.getColor(XHThis,R.color.txt_999));
                mCodeTv.setBackgroundResource(R.drawable.verification_tv_bg_un);
            } else {
                isAuthCodeBtnEnable = true;
                mCodeTv.setText("获取验证码");
                mCodeTv.setClickable(true);
                mCodeTv.setTextColor(ContextCompat.getColor(XHThis,R.color.blue_36f));
                mCodeTv.setBackgroundResource(R.drawable.verification_tv_bg);
                // Clears any tick still queued, so a countdown restarted later never runs two
                // ticks at the same time.
                removeCountingTask();
            }
        } else {
            mCodeTv.setTextColor(ContextCompat.getColor(XHThis,R.color.blue_36f));
            mCodeTv.setBackgroundResource(R.drawable.verification_tv_bg);
            isAuthCodeBtnEnable = true;
            mCodeTv.setText("获取验证码");
            mCodeTv.setClickable(true);
        }
    }

}
