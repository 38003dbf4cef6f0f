/*
 * Runs the account-deletion screen. The user first agrees to the deletion notice, either by
 * ticking lineAgree or by accepting it on RemoveAccountTipActivity, which returns RESULT_OK for
 * request 132. The confirm button then opens a bottom popup where an SMS code is requested and
 * entered. A successful code request starts a 60-second countdown on a main-thread Handler that
 * refreshes the code button each second. Submitting the code calls cancellation, which posts it as
 * JSON and on success swaps beforeMode for successMode. Because the popup's inputCode and mCodeTv
 * are stored in fields, the network callbacks and the countdown act on the most recently shown
 * popup.
 */
package io.dcloud.H594625D9.act.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.LoginActivity;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.exception.ApiException;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.PreferenceUtils;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 注销账号
 */
public class RemoveAccountActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout lineAgree, beforeMode, successMode;
    TextView goLogin, agreeTip, sure;
    ImageView ivAgree;

    /**
     * Request code used when opening the notice screen; onActivityResult matches it to mark the
     * agreement as given.
     */
    final int REQ_AGREE = 132;
    /**
     * Flipped by taps on lineAgree and forced to true when the notice screen returns RESULT_OK;
     * while false, the confirm button only shows a toast and never opens the code popup.
     */
    boolean isAgree = false;//是否同意注销说明，默认未选

    //获取验证码
    EditText inputCode;
    /**
     * Kept as fields because getMobileCode, cancellation and refreshGetAuthCodeBtn all reach them;
     * they stay null until showGetCode has run once.
     */
    TextView mCodeTv;

    final int COUNT_DESC = 60;
    /**
     * Becomes true after the first code is sent; refreshGetAuthCodeBtn shows the countdown state
     * only when it is true.
     */
    boolean isAsked = false;
    int count = COUNT_DESC;
    /**
     * Read by the mCodeTv click listener, so taps during a running countdown send no request.
     */
    boolean isAuthCodeBtnEnable = true;//获取验证码按钮的是否可用（限制短信发送的频率，默认每60秒发送一次）
    private Handler mHandler = new Handler();

    /**
     * Each tick decrements count, redraws the button and re-posts itself while count is still
     * positive. For example, after a send sets count to 60, the first tick (300 ms later) shows
     * "59s", and the tick that reaches 0 restores the button and stops posting.
     */
    private Runnable TimeCountingTask = new Runnable() {
        @Override
        public void run() {
            count--;
            refreshGetAuthCodeBtn();
            // 倒计时结束后不再继续
            if (count > 0) {
                mHandler.postDelayed(TimeCountingTask, 1000L);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_account);
        findView();
        setView();
    }

    /**
     * Binds the shared title bar, where the back arrow just finishes this screen, and caches the
     * layout views used by setView and onClick.
     */
    private void findView() {
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener((v) -> {
            finish();
        });
        ((TextView) findViewById(R.id.title_tv)).setText("注销账号");

        lineAgree = findViewById(R.id.lineAgree);
        goLogin = findViewById(R.id.goLogin);
        beforeMode = findViewById(R.id.beforeMode);
        successMode = findViewById(R.id.successMode);
        agreeTip = findViewById(R.id.agreeTip);
        ivAgree = findViewById(R.id.ivAgree);
        sure = findViewById(R.id.sure);
    }

    /**
     * Builds the agreement sentence, whose bracketed notice title is a clickable, un-underlined
     * link in the main colour.
     */
    private void setView() {

        SpannableStringBuilder spanStringBuilder = new SpannableStringBuilder();
        spanStringBuilder.append("确认注销表示您已阅读以上内容并同意");
        SpannableString ss = new SpannableString("《账号注销须知》");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.color_main));
                ds.setUnderlineText(false);
            }
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(XHThis, RemoveAccountTipActivity.class);
                startActivityForResult(intent, REQ_AGREE);
            }
        };
        // The span covers the whole bracketed title, so tapping any part of it opens the notice
        // screen for a result.
        ss.setSpan(clickableSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStringBuilder.append(ss);
        agreeTip.setText(spanStringBuilder);
        agreeTip.setMovementMethod(LinkMovementMethod.getInstance());//不设置 没有点击事件

        goLogin.setOnClickListener(this);
        lineAgree.setOnClickListener(this);
        sure.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.goLogin) {
            AppManager.getInstance().killAllActivity();
            startActivity(new Intent(XHThis, LoginActivity.class));
        } else if (v.getId() == R.id.lineAgree) {
            isAgree = !isAgree;
            changeAgreeUI();
        } else if (v.getId() == R.id.sure) {
            if (!isAgree) {
                Toast.makeText(XHThis, "请勾选同意协议", Toast.LENGTH_SHORT).show();
            } else {
                showGetCode();
            }
        }
    }

    private void changeAgreeUI() {
        ivAgree.setBackgroundResource(isAgree ? R.drawable.oval_sel : R.drawable.oval_unsel);
    }

    /**
     * 弹出的确认验证码弹框
     */
    public void showGetCode() {
        // When FunctionHelper.isFastClick(1000) reports a repeat tap, no popup is built, so quick
        // double taps do not stack two popups.
        if (FunctionHelper.isFastClick(1000)) {
            return;
        }
        final View contentView = LayoutInflater.from(this).inflate(R.layout.pop_get_code, null);
        // Focusable is true so the EditText inside can take keyboard input; the popup fills the
        // screen.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView phoneTv = (TextView) contentView.findViewById(R.id.phone);
        inputCode = (EditText) contentView.findViewById(R.id.inputCode);
        mCodeTv = (TextView) contentView.findViewById(R.id.mCodeTv);
        TextView sureTv = (TextView) contentView.findViewById(R.id.sure);
        TextView cancelTv = (TextView) contentView.findViewById(R.id.cancel);

        String mobileStr = PreferenceUtils.getInstance().getAccount();
        // Numbers of 11 or more characters have characters 4 to 7 masked, e.g. "13812345678" shows
        // as "138****5678"; shorter or empty values are shown as stored.
        if (!StringUtil.isEmpty(mobileStr) && mobileStr.length() >= 11) {
            phoneTv.setText(mobileStr.substring(0, 3) + "****" + mobileStr.substring(7));
        } else {
            phoneTv.setText(mobileStr);
        }
        final LinearLayout popupLayout = (LinearLayout) contentView.findViewById(R.id.ll_popup);
        final RelativeLayout allLayout = (RelativeLayout) contentView.findViewById(R.id.all);
        // Both touch listeners hide the soft keyboard and return true, consuming the touch so it
        // does not reach views underneath.
        popupLayout.setOnTouchListener((v, event) -> {
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        });

        allLayout.setOnTouchListener((v, event) -> {
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        });

        cancelTv.setOnClickListener(v -> {
            popupWindow.dismiss();
        });
        // An empty code only shows a toast and keeps the popup open; otherwise cancellation starts
        // and the popup closes at once, without waiting for the server's answer.
        sureTv.setOnClickListener(v -> {
            if (StringUtil.isEmpty(inputCode.getText().toString())) {
                Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            cancellation();
            popupWindow.dismiss();
        });
        mCodeTv.setOnClickListener(v -> {
            if (isAuthCodeBtnEnable) {
                getMobileCode(PreferenceUtils.getInstance().getAccount());
            }
        });

        // Dims the activity behind the popup; the dismiss listener below restores full opacity
        // however the popup is closed.
        backgroundAlpha(0.7f);
        popupWindow.setOutsideTouchable(true);//外部点击有效
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);// 底部显示
        popupWindow.setOnDismissListener(() -> {
            backgroundAlpha(1f);
        });
    }


    /**
     * 获取验证码   10注销账号验证码
     */
    public void getMobileCode(String mobileStr) {

        // The request is built inside the onGo callback given to BaseHttpUtils.goAuthorization,
        // and the subscription is registered through addSubscribe.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    Map<String, Object> apiParams = new HashMap<>();
                    apiParams.put("mobileno", mobileStr);
                    apiParams.put("type", String.valueOf(10));

                    addSubscribe(HttpManager.getInstance().getPinHuoNetCacheApi(TAG).getMobileCode(apiParams)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())//转换器
                            .subscribeWith(new CommonSubscriber<Object>(XHThis, true, "发送中") {
                                @Override
                                public void onNext(Object code) {
                                    super.onNext(code);
                                    inputCode.setText("");
                                    // Clears any earlier input, resets count to 60 and restarts
                                    // the countdown, so each send gives a full 60-second wait.
                                    count = COUNT_DESC;
                                    isAsked = true;
                                    startCountingTask();
                                    Toast.makeText(XHThis, "验证码已发送，请查收", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    // A NullPointerException is handled exactly like success
                                    // (countdown started and "sent" toast), an ApiException shows
                                    // the server's message, and any other error gets only
                                    // CommonSubscriber's own handling.
                                    if (e instanceof NullPointerException) {
                                        inputCode.setText("");
                                        count = COUNT_DESC;
                                        isAsked = true;
                                        startCountingTask();
                                        Toast.makeText(XHThis, "验证码已发送，请查收", Toast.LENGTH_SHORT).show();
                                    } else if (e instanceof ApiException) {
                                        String errorMsg = ((ApiException) e).getErrorMessage();
                                        Toast.makeText(XHThis, errorMsg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        }, XHThis);
    }

    private void startCountingTask() {
        try {
            // Removing first leaves only one pending tick chain, so a second send does not make
            // the countdown run twice as fast; the first tick comes after 300 ms.
            mHandler.removeCallbacks(TimeCountingTask);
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
     * 刷新倒计时获取验证码按钮
     */
    private void refreshGetAuthCodeBtn() {
        if (isAsked) {
            // Positive count means the countdown is running: the button shows the seconds left,
            // greyed out and unclickable.
            if (count > 0) {
                isAuthCodeBtnEnable = false;
                mCodeTv.setText(count + "s");
                mCodeTv.setClickable(false);

                mCodeTv.setTextColor(ContextCompat.getColor(XHThis, R.color.txt_999));
                mCodeTv.setBackgroundResource(R.drawable.verification_tv_bg_un);
            } else {
                isAuthCodeBtnEnable = true;
                mCodeTv.setText("获取验证码");
                mCodeTv.setClickable(true);

                mCodeTv.setTextColor(ContextCompat.getColor(XHThis, R.color.color_main));
                mCodeTv.setBackgroundResource(R.drawable.verification_tv_bg);
                // At zero the button becomes clickable again and any pending tick is cancelled.
                removeCountingTask();
            }
        } else {
            // Before any code has been sent, the button always shows the normal clickable state.
            mCodeTv.setTextColor(ContextCompat.getColor(XHThis, R.color.color_main));
            mCodeTv.setBackgroundResource(R.drawable.verification_tv_bg);
            isAuthCodeBtnEnable = true;
            mCodeTv.setText("获取验证码");
            mCodeTv.setClickable(true);
        }
    }

    /**
     * 注销账户
     */
    private void cancellation() {
        // Repeats the popup's empty check so that a call from elsewhere cannot send an empty code.
        final String code = inputCode.getText().toString();
        if (StringUtil.isEmpty(code)) {
            Toast.makeText(XHThis, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }

        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    JSONObject object = new JSONObject();
                    object.put("code", code);
                    // The body is a JSON object with the single key "code" holding the entered
                    // text.
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), object.toString());

                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).cancellation(requestBody)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())//转换器
                            .subscribeWith(new CommonSubscriber<Object>(XHThis, true, "正在注销") {
                                @Override
                                public void onNext(Object code) {
                                    super.onNext(code);
                                    // On success the pre-deletion layout is hidden and the success
                                    // layout is shown. A NullPointerException in onError leads to
                                    // the same swap, while an ApiException only shows its message.
                                    beforeMode.setVisibility(View.GONE);
                                    successMode.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    if (e instanceof ApiException) {
                                        String errorMsg = ((ApiException) e).getErrorMessage();
                                        Toast.makeText(XHThis, errorMsg, Toast.LENGTH_SHORT).show();
                                    } else if (e instanceof NullPointerException) {
                                        beforeMode.setVisibility(View.GONE);
                                        successMode.setVisibility(View.VISIBLE);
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


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //同意了注销说明
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_AGREE) {
                isAgree = true;
                changeAgreeUI();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops pending countdown ticks so the Handler no longer updates mCodeTv after the
        // activity is destroyed.
        removeCountingTask();
        super.onDestroy();
    }


}
