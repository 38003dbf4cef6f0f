/*
 * Runs the sign-in screen. It restores the saved account and password, enables the submit button
 * only while both fields hold text, and refuses to submit until the agreement row has been ticked.
 * loginEvent checks the input, saves the credentials and starts LogonAsyncTask on the application
 * executor. onPostExecute reads data.status and either continues through goNext or opens the
 * showNoSafe popup. goNext acts on retcode: 0 leads to logonSuccess, which clears the activity
 * stack and opens MainActivity, and 3 offers a retry that passes "1" to LogonGet.
 */
package io.dcloud.H594625D9.act;

import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import io.dcloud.H594625D9.AppManager;
import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.register.AgreementActivity;
import io.dcloud.H594625D9.act.register.ForgetPassowrdActivity;
import io.dcloud.H594625D9.act.register.RegisterActivity;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.dialog.LoadingDialog;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.presenter.api.UserApi;
import io.dcloud.H594625D9.service.ListenNetState;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.PreferenceUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;
import io.dcloud.H594625D9.utils.XhViewUtlis;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields are bound once in findViews. The single onClick listener below serves all the
 * clickable views that setViews registers.
 */
public class LoginActivity extends BaseActivity {

    EditText mAccountEt;
    EditText mPasswordEt;

    ImageView mAccCheckIv;
    ImageView mAccClearIv;
    ImageView mPwdShowIv;
    ImageView mPwdClearIv;

    TextView mLogonBtn;
    TextView mRegisterTv;
    TextView mForgetPwdTv;

    RelativeLayout agreeMode;
    TextView tv_protocol;
    TextView tv_privacy;
    ImageView ivAgree;

    /**
     * Starts false, so login is refused until the agreement row has been tapped. Clicks on
     * agreeMode toggle it, and changeAgreeUI draws it.
     */
    boolean isAgree;
    boolean isShowPwd =false; // 是否显示密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_logon);
        // Set before anything else runs, because showNoSafe uses mInstance as the Context for
        // colour lookups.
        LoginActivity.mInstance=LoginActivity.this;
        BWApplication.getInstance().logoutResetData();//注销重置基础数据

        findViews();
        setViews();

        // Starting the network listener service is wrapped in try, so a failure is only printed
        // and the screen still opens.
        try {
            startService(new Intent(XHThis, ListenNetState.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The identity check stops a newer LoginActivity's reference from being cleared when an
        // older instance is destroyed later.
        if (LoginActivity.mInstance == this) {
            LoginActivity.mInstance = null;
        }
        super.onDestroy();
    }

    private void findViews() {
        mAccountEt = (EditText) this.findViewById(R.id.et_logon_account);
        mPasswordEt = (EditText) this.findViewById(R.id.et_logon_password);

        mLogonBtn = (TextView) this.findViewById(R.id.tv_logon_submit);
        // The button starts disabled; the checkEdit call at the end of setViews recomputes its
        // state once the saved credentials are filled in.
        XhViewUtlis.setBtn_Txt_Bg_Sate(this, mLogonBtn, false);

        mRegisterTv = (TextView) this.findViewById(R.id.tv_logon_register);
        mForgetPwdTv = (TextView) this.findViewById(R.id.tv_logon_forgotpwd);

        mAccCheckIv = (ImageView) this.findViewById(R.id.iv_account_check);
        mAccClearIv = (ImageView) this.findViewById(R.id.iv_account_clear);
        mPwdShowIv = (ImageView) this.findViewById(R.id.iv_pwd_show);
        mPwdClearIv = (ImageView) this.findViewById(R.id.iv_pwd_clear);

        agreeMode= (RelativeLayout) findViewById(R.id.agreeMode);
        tv_protocol= (TextView) findViewById(R.id.tv_protocol);
        tv_privacy= (TextView) findViewById(R.id.tv_privacy);
        ivAgree= (ImageView) findViewById(R.id.ivAgree);
        // setFlags replaces the paint's whole flag set with just the underline flag, so the
        // forgot-password text is drawn underlined.
        mForgetPwdTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    private void setViews() {
        mLogonBtn.setOnClickListener(onClick);
        mForgetPwdTv.setOnClickListener(onClick);
        mRegisterTv.setOnClickListener(onClick);
        mAccClearIv.setOnClickListener(onClick);
        mPwdShowIv.setOnClickListener(onClick);
        mPwdClearIv.setOnClickListener(onClick);
        agreeMode.setOnClickListener(onClick);
        tv_protocol.setOnClickListener(onClick);
        tv_privacy.setOnClickListener(onClick);

        // A missing or empty saved account leaves the field as the layout defines it. Otherwise
        // the text is filled in and the cursor goes after its last character, for example position
        // 5 for "alice".
        String account = PreferenceUtils.getInstance().getAccount();
        if (account == null || account.equals("")) {
        } else {
            mAccountEt.setText(account);
            mAccountEt.setSelection(account.length());
        }
        String password = PreferenceUtils.getInstance().getPwd();

        if (password == null || password.equals("")) {
            mPasswordEt.setText("");
        } else {
            mPasswordEt.setText(password);
            mPasswordEt.setSelection(password.length());
        }

        // Either the IME send action or an Enter key-down starts login, and returning true marks
        // the event as handled. Every other action returns false and falls through to default
        // handling.
        mPasswordEt.setOnEditorActionListener((textView, action, keyEvent) -> {
            if (action == EditorInfo.IME_ACTION_SEND ||
                    ((keyEvent != null) && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                            && (keyEvent.getAction() == KeyEvent.ACTION_DOWN))) {
                loginEvent();
                return true;
            } else {
                return false;
            }
        });

        mAccountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The changed account text is passed untrimmed while the password is trimmed. So
                // an account made only of spaces still enables the button.
                checkEdit(s.toString(), mPasswordEt.getText().toString().trim());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The password goes in as the first argument and the account as the second. The
                // result is unaffected, because checkEdit only requires both to be non-empty.
                checkEdit(s.toString(), mAccountEt.getText().toString().trim());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The watchers were attached after the saved values were set, so they never saw them. This
        // call sets the button state for the restored text.
        checkEdit(mAccountEt.getText().toString().trim(), mPasswordEt.getText().toString().trim());
    }

    //根据账号、密码是否为空判断登录按钮是否可以点击
    private void checkEdit(String account, String password) {
        // For example, account "a" with password "" gives false and the disabled look; only two
        // non-empty lengths enable it. loginEvent still repeats its own empty checks.
        if ((account.length() > 0) && (password.length() > 0)) {
            XhViewUtlis.setBtn_Txt_Bg_Sate(this, mLogonBtn, true);
        } else {
            XhViewUtlis.setBtn_Txt_Bg_Sate(this, mLogonBtn, false);
        }
    }

    @Override
    public String resourceString(int resid) {
        // Looks up strings through the application object rather than this activity's resources.
        return BWApplication.getInstance().resourceString(resid);
    }

    /**
     * Dispatches on the clicked view's id; an id not listed here does nothing.
     */
    View.OnClickListener onClick=new  View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            int id = v.getId();
            if (id == R.id.tv_logon_submit) {//登录
                loginEvent();
            } else if (id == R.id.agreeMode) {//是否同意协议
                // The flag is flipped first, then changeAgreeUI redraws the checkbox from the new
                // value.
                isAgree = !isAgree;
                changeAgreeUI();
            } else if (id == R.id.tv_protocol) {//服务协议
                startActivity(new Intent(XHThis, AgreementActivity.class).putExtra(AgreementActivity.Extra_Type, AgreementActivity.TYPE_PROTOCOL));
            } else if (id == R.id.tv_privacy) {//用户隐私
                startActivity(new Intent(XHThis, AgreementActivity.class).putExtra(AgreementActivity.Extra_Type, AgreementActivity.TYPE_PERSONAL_INFO));
            } else if (id == R.id.iv_account_clear) {//清除账号
                mAccountEt.setText("");
            } else if (id == R.id.iv_pwd_show) {//显示/隐藏密码
                isShowPwd = !isShowPwd;
                refreshPwdUI();
            } else if (id == R.id.iv_pwd_clear) {//清除密码
                mPasswordEt.setText("");
            } else if (id == R.id.tv_logon_register) {//注册
                intent = new Intent(XHThis, RegisterActivity.class);
                startActivity(intent);
            } else if (id == R.id.tv_logon_forgotpwd) {//忘记密码
                intent = new Intent(XHThis, ForgetPassowrdActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        }
    };

    /**
     * Chooses the visible-password or masked input type from isShowPwd and swaps the eye icon to
     * match.
     */
    private void refreshPwdUI() {
        if (isShowPwd) {
            mPwdShowIv.setImageResource(R.drawable.ic_eye_show);
            mPasswordEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            mPwdShowIv.setImageResource(R.drawable.ic_eye_hide);
            mPasswordEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }

        // Places the cursor at the length of the trimmed text, so with trailing spaces the cursor
        // lands before them.
        mPasswordEt.setSelection(mPasswordEt.getText().toString().trim().length());
    }
    //是否同意协议UI
    private void changeAgreeUI() {
        // Uses a background resource, not an image resource, to show the checked or unchecked box.
        ivAgree.setBackgroundResource(isAgree ? R.drawable.fang_sel : R.drawable.fang_unsel);
    }

    /**********************************************************************************/
    private void loginEvent() {
        // The agreement check comes before the field checks. With no agreement and both fields
        // empty, only the agreement toast appears.
        if (!isAgree) {

            Toast.makeText(XHThis, "请先阅读并同意服务协议与用户隐私", Toast.LENGTH_SHORT).show();
            return;
        }
        // Unlike checkEdit, these values are not trimmed, so a password of spaces is accepted and
        // sent as typed.
        String account = mAccountEt.getText().toString();
        String password = mPasswordEt.getText().toString();

        if (account.equals("")) {
            Toast.makeText(XHThis, resourceString(R.string.logon_error_account), Toast.LENGTH_SHORT).show();
            return;
        }
        if (password.equals("")) {
            Toast.makeText(XHThis, resourceString(R.string.logon_error_password), Toast.LENGTH_SHORT).show();
            return;
        }
        closeInputMethod(mPasswordEt);

        // Credentials are stored before the request runs, so setViews restores them next time even
        // if this login fails.
        PreferenceUtils.getInstance().saveAccount(account);
        PreferenceUtils.getInstance().savePassword(password);

        // The string "0" reaches UserApi.LogonGet as its argument; the forced retry in
        // showForceLogoutOtherAndLogin passes "1" instead. Each attempt needs a new task instance
        // because an AsyncTask executes only once.
        new LogonAsyncTask().executeOnExecutor(
                BWApplication.getInstance().getExecutorService(), "0");
    }

    /**
     * 隐藏键盘.
     */
    @Override
    protected void closeInputMethod(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Set in onCreate and cleared in onDestroy. showNoSafe reads it as the Context for
     * ContextCompat.getColor.
     */
    static LoginActivity mInstance;
    // 异步登录
    private class LogonAsyncTask extends AsyncTask<String, String, String> {
        /**
         * Each task builds its own UserApi, so the normal login and the forced retry use separate
         * instances.
         */
        UserApi userApi = new UserApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the background call. The dialog is closed first thing
            // in onPostExecute, before any parsing.
            LoadingDialog.getInstance(XHThis).start("登录中...");
        }

        @Override
        protected String doInBackground(String... forceectStr) {
            // Runs off the main thread on the application executor and returns the raw response
            // text that onPostExecute parses.
            return userApi.LogonGet(forceectStr);
        }

        @Override
        protected void onPostExecute(String result) {
            LoadingDialog.getInstance(XHThis).stop();
            // Reset to false after every login attempt, whatever the outcome.
            BWApplication.isShowExpire = false;
            // A result equal to this exact text is shown as a toast and no JSON parsing is
            // attempted.
            if (result.equals("解析异常")) {
                ViewHub.showToast(XHThis, "解析异常");
                return;
            }
            try {
                JSONObject object = new JSONObject(result);
                JSONObject dataObj = object.optJSONObject("data");
                // With a data object, status picks the path: 0 goes to goNext, 1 to 3 open
                // showNoSafe with that status, and any other value does nothing. A missing status
                // reads as 0 through optInt and so also reaches goNext.
                if (dataObj != null) {
                    int status = dataObj.optInt("status");
                    String servicePhone = dataObj.optString("servicePhone");
                    String checkMsg = dataObj.optString("checkMsg");
                    String pkid = dataObj.optString("pkid");

                    switch (status) {
                        case 0:
                            LoginActivity.this.goNext(object);
                            break;
                        case 1://未激活
                            showNoSafe(servicePhone, checkMsg, pkid, status);
                            break;
                        case 2://审核中
                            showNoSafe(servicePhone, checkMsg, pkid, status);
                            break;
                        case 3://审核未通过
                            showNoSafe(servicePhone, checkMsg, pkid, status);
                            break;
                    }
                } else {
                    String errMsg = object.optString("retmsg");
                    // For example, an empty retmsg with retcode 500 shows the request-failed
                    // prefix followed by 500; a non-empty retmsg is shown unchanged.
                    errMsg = StringUtil.isEmpty(errMsg) ? "请求失败,错误码:" + object.optInt("retcode") : errMsg;
                    ViewHub.showToast(XHThis, errMsg);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // Malformed JSON produces the same toast as the literal parse-error result above.
                ViewHub.showToast(XHThis, "解析异常");
            }

            super.onPostExecute(result);
        }
    }

    /**
     * Reached only when data.status is 0, but it still checks retcode on its own. 0 saves
     * check_status and finishes login, 3 asks whether to force the other session off, and any
     * other code shows retmsg or a code message.
     */
    private void goNext(JSONObject object) {
        if (object.optInt("retcode") == 0) {
            JSONObject dataObj = object.optJSONObject("data");
            if (dataObj != null) {
                // A missing check_status reads as 0 through optInt, and is stored and forwarded
                // unchanged.
                int checkStatus = dataObj.optInt("check_status");
                PreferenceUtils.getInstance().saveCheckStatus(checkStatus);
                logonSuccess(checkStatus);
            }
        } else {
            int retcode = object.optInt("retcode");
            String retmsg = object.optString("retmsg");
            // The fallback message is built before the branch but is used only when retcode is not
            // 3.
            retmsg = StringUtil.isEmpty(retmsg) ? "请求失败,错误码:" + retcode : retmsg;

            if (retcode == 3) {//账号已在其他设备登录
                showForceLogoutOtherAndLogin();
            } else {
                ViewHub.showShortToast(XHThis, retmsg);
            }
        }
    }

    private void logonSuccess(int checkStatus) {

        // The AppManager stack is cleared first. An existing MainActivity is then finished
        // separately, inside try so a failure there does not block the start below.
        AppManager.getInstance().killAllActivity();
        try {
            if (MainActivity.mInstance != null) {
                MainActivity.mInstance.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(XHThis, MainActivity.class);
        // MainActivity receives fromLogon=true and the check status so it can tell this entry
        // apart from others.
        intent.putExtra("fromLogon", true);
        intent.putExtra("checkStatus", checkStatus);
        startActivity(intent);
        // Finishing here leaves MainActivity as the screen the user returns to, not the login
        // form.
        finish();
    }

    //账号已在其他设备登录
    private void showForceLogoutOtherAndLogin() {
        // Builds a full-screen focusable popup asking whether to log in and push the other session
        // off.
        final View view = LayoutInflater.from(this).inflate(R.layout.pop_tipwithcancle, null);
        final PopupWindow popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        final TextView tv_ok = (TextView) view.findViewById(R.id.tv_item_ok);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_item_cancel);

        tv_content.setText("当前有其他助理在线，是否登录并强制其下线？");
        tv_ok.setText("登录");
        // The popup is dismissed before the retry starts, so the dismiss listener restores the
        // window alpha. The new task passes "1" to LogonGet.
        tv_ok.setOnClickListener(view12 -> {
            popupWindow.dismiss();
            new LogonAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(),"1");//强制登录
        });


        // Cancel only dismisses; no request is sent.
        tv_cancel.setOnClickListener(view1 -> popupWindow.dismiss());

        popupWindow.setOutsideTouchable(true);
        try {
            // Measuring with zero specs is wrapped in try so a failure is only printed.
            view.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The window is dimmed to 0.7 before showing. The dismiss listener registered after
        // showAtLocation puts it back to 1 whichever way the popup closes.
        backgroundAlpha(0.7f);
        popupWindow.showAtLocation((View) this.findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(() -> backgroundAlpha(1f));
    }

    //修改背景透明度
    @Override
    public void backgroundAlpha(float bgAlpha) {
        // Changing alpha on the window attributes dims the whole activity window, which is how the
        // popups darken the background behind them.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }


    /***
     *
     * @param servicePhone 客服电话
     * @param checkMsg 审核未通过原因
     * @param pkid 申请激活用
     * @param type 激活状态 1:未激活 2:审核中 3:审核未通过
     */
    private void showNoSafe(String servicePhone, String checkMsg, String pkid, int type) {
        // Builds a full-screen popup whose three texts depend on type. A type outside 1 to 3
        // leaves the layout's default texts and colour.
        final View view = LayoutInflater.from(this).inflate(R.layout.pop_nosafe, null);
        final PopupWindow popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        RelativeLayout all = (RelativeLayout) view.findViewById(R.id.all);
        TextView tv_item1 = (TextView) view.findViewById(R.id.tv1);
        TextView tv_item2 = (TextView) view.findViewById(R.id.tv2);
        TextView tv_item3 = (TextView) view.findViewById(R.id.tv3);
        switch (type) {
            case 1:
                tv_item1.setText("账号未激活");
                tv_item2.setText(FunctionHelper.getNotNullString("联系客服:" + servicePhone));
                tv_item3.setText("申请激活");
                // The static mInstance supplies the Context for the colour, which requires it to
                // be set when this runs.
                tv_item3.setTextColor(ContextCompat.getColor(mInstance, R.color.text_mainblue));
                break;
            case 2:
                tv_item1.setText("账号激活审核中");
                tv_item2.setText(FunctionHelper.getNotNullString("联系客服:" + servicePhone));
                tv_item3.setText("确定");
                tv_item3.setTextColor(ContextCompat.getColor(mInstance, R.color.text_black));
                break;
            case 3:
                tv_item1.setText("账号激活不通过");
                tv_item2.setText(FunctionHelper.getNotNullString("原因:" + checkMsg + "\n联系客服:" + servicePhone));
                tv_item3.setText("确定");
                tv_item3.setTextColor(ContextCompat.getColor(mInstance, R.color.text_black));
                break;
        }
        // Every type dismisses on confirm, but only type 1 then sends the activation request with
        // pkid.
        tv_item3.setOnClickListener(view12 -> {
            popupWindow.dismiss();
            if (type == 1) {
                //申请激活
                activationApp(pkid);
            }
        });


        // Tapping anywhere on the root layout also dismisses, in addition to outside touches.
        all.setOnClickListener(view1 -> popupWindow.dismiss());
        popupWindow.setOutsideTouchable(true);//点击空白处消失
        try {
            view.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        backgroundAlpha(0.7f);
        popupWindow.showAtLocation((View) this.findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(() -> backgroundAlpha(1f));
    }

    //申请激活
    private void activationApp(String pkid) {
        // The request is built inside an onGo callback handed to BaseHttpUtils.goAuthorization
        // along with this activity; onGo returns null in every case.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                JSONObject js = new JSONObject();
                try {
                    js.put("pkid", pkid);
                    // The body is a JSON object whose only field is pkid, sent as UTF-8
                    // application/json.
                    MediaType JSON = MediaType.parse("application/json;charset=UTF-8");
                    RequestBody body = RequestBody.create(JSON, js.toString());
                    // addSubscribe ties the subscription to this activity. The response passes
                    // through the scheduler and result-handling transformers before reaching the
                    // subscriber.
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi("TAG").activationApp(body)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())//对结果进行预处理
                            .subscribeWith(new CommonSubscriber<Object>(XHThis, true, "提交申请中...") {
                                @Override
                                public void onNext(Object t) {
                                    super.onNext(t);
                                    ViewHub.showivToast("已申请");
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    // A NullPointerException shows the same toast as onNext; every
                                    // other error shows a failure toast.
                                    if (e instanceof NullPointerException) {
                                        ViewHub.showivToast("已申请");
                                    } else {
                                        ViewHub.showErrorToast("申请失败");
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
}
