/*
 * Splash screen that holds startup until the user consents. When BWApplication.isNoProtocol()
 * returns true, it shows a full-screen popup after 800 ms with clickable links to the service
 * agreement and the privacy policy. Agreeing records consent, turns data collection on and
 * continues; declining turns collection off and ends the process. Once consent is given, initDate
 * initializes the chat, push, toast, logging, picker, X5 web and call SDKs. It then finishes,
 * opens the guide page, or waits three seconds before opening the main or login screen.
 * BWApplication.isGo is cleared here and set true only in goMain.
 */
package io.dcloud.H594625D9.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.hyphenate.push.EMPushHelper;
import com.hyphenate.push.EMPushType;
import com.hyphenate.push.PushListener;
import com.hyphenate.util.EMLog;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.tencent.smtt.sdk.QbSdk;

import devin.com.picturepicker.pick.PicturePicker;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.register.AgreementActivity;
import io.dcloud.H594625D9.activity.PilotPageActivity;
import io.dcloud.H594625D9.hyphenate.HXUtls;
import io.dcloud.H594625D9.hyphenate.callkit.CallKitHelp;
import io.dcloud.H594625D9.hyphenate.chatui.DemoHelper;
import io.dcloud.H594625D9.hyphenate.easeui.EaseUI;
import io.dcloud.H594625D9.toast.ToastUtils;
import io.dcloud.H594625D9.toast.style.ToastBlackStyle;
import io.dcloud.H594625D9.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class AppLoadingActivity extends Activity {

    /**
     * Kept in a field so onDestroy can cancel the delayed jump to the next screen.
     */
    private Timer timer;

    /**
     * Delay before goMain runs, in milliseconds (3000 ms).
     */
    final int Wait_Time = 3 * 1000;

    /**
     * Starts from the saved preference and is overwritten by the X5 init callback.
     */
    private boolean isLoadTBS=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_apploading);

        // Stays false until goMain has started the next screen.
        BWApplication.isGo = false;

        // 初始化 sdk前设置不可上传数据
        JCollectionAuth.setAuth(this, false);
        // Collection auth has just been set to false, so SDKs started in either branch begin
        // without permission until it is granted.
        if(BWApplication.isNoProtocol()){
            // Posting the popup after 800 ms runs it after onCreate has returned, when the
            // activity window can host a PopupWindow.
            new Handler().postDelayed(this::showAgreePopWindow,800);
        }else{
            // 初始化上传数据权限
            JCollectionAuth.setAuth(this, true);
            initDate();
        }

    }

    /**
     * SDK setup runs first, so it happens even when the activity finishes at once in the next
     * check.
     */
    private void initDate() {
        initSdk();
        // Set when an existing task is brought forward rather than started fresh; the loader just
        // closes without opening another screen.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // On the first run the guide page opens at once and no timer is scheduled.
        if (PreferenceUtils.getInstance().getFirstGo()) {
            startActivity(new Intent(AppLoadingActivity.this, PilotPageActivity.class));
            finish();
        } else {
            skip2NextAct();
        }
    }

    /**
     * 初始化sdk
     */
    private void initSdk() {
        // One try covers every init, so an exception stops the inits after it, but the activity
        // still goes on to navigate.
        try {
            HXUtls.getInstance().init(getApplicationContext());
            DemoHelper.getInstance().init(getApplicationContext());
            // The push error listener is registered only in the main process.
            if (EaseUI.getInstance().isMainProcess(this)) {
                EMPushHelper.getInstance().setPushListener(new PushListener() {
                    @Override
                    public void onError(EMPushType pushType, long errorCode) {
                        EMLog.e("PushClient", "Push client occur a error: " + pushType + " - " + errorCode);
                    }
                });
            }
            ToastUtils.init(getApplication(),new ToastBlackStyle());



            PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                    .showThreadInfo(false)          // 是否显示线程信息
                    .methodCount(2)                 // 显示多少方法行
                    .methodOffset(0)                // 隐藏内部方法调用到偏移量
                    .tag(BWApplication.QICKSALE_LOGGER)  // 每个日志的全局标记
                    .build();
            // isLoggable always returns false, so this adapter prints nothing through Logger.
            Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
                @Override
                public boolean isLoggable(int priority, String tag) {
                    return false;
                }
            });

            // Debug mode and the wake setting are applied before JPushInterface.init.
            JPushInterface.setDebugMode(false);
            JCoreInterface.setWakeEnable(this, false);
            JPushInterface.init(this);
            Log.i("wll", "JPush" + "---id" + JPushInterface.getRegistrationID(this));
            // The lambda reads BWApplication.locale each time the picker asks, so later locale
            // changes are seen.
            PicturePicker.getInstance().setLanguageProvider(() -> BWApplication.locale);
            initX5();
            CallKitHelp.getInstance().init(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initX5(){
        // A saved true skips the whole X5 setup; a saved false, or none, runs it again on this
        // launch.
        isLoadTBS = PreferenceUtils.getInstance().getTbsInit();
        if(isLoadTBS){//已经初始化过
            return;
        }

        // Allows the X5 core to download over mobile data as well as Wi-Fi.
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            // The result is written to preferences, so a false here makes the next launch retry
            // initialization.
            @Override
            public void onViewInitFinished(boolean arg0) {
                //x5內核初始化完成的回调，为true表示x5内核加载成功
                isLoadTBS = arg0;
                Log.i("wll", "isX5Core: " + arg0);

                PreferenceUtils.getInstance().saveTbsInit(arg0);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };

        QbSdk.initX5Environment(getApplicationContext(), cb);

        // Extra TBS settings are applied right after initX5Environment is called.
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops goMain from firing after the activity is gone, for example if the user
        // leaves during the three-second wait.
        if (timer != null) {
            timer.cancel();
        }
    }

    private void skip2NextAct() {

        // The task runs on the Timer's own background thread, so goMain calls startActivity and
        // finish from off the UI thread.
        TimerTask tt = new TimerTask() {

            @Override
            public void run() {
                AppLoadingActivity.this.goMain();
            }
        };
        timer = new Timer();
        timer.schedule(tt, Wait_Time);


    }

    private void goMain() {
        // When isLogout() is false the main screen opens; otherwise the login screen opens.
        if (!PreferenceUtils.getInstance().isLogout()) {
            startActivity(new Intent(AppLoadingActivity.this, MainActivity.class));
        } else {
            startActivity(new Intent(AppLoadingActivity.this, LoginActivity.class));
        }
        // The loader is finished before isGo is set, so a screen has already been started when the
        // flag turns true.
        finish();
        BWApplication.isGo = true;
    }

    /**
     * onPause and onResume only call the superclass.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void showAgreePopWindow(){
        // Inflated with a null root; the PopupWindow sets the size to match the parent in both
        // directions and is focusable.
        View popupWindowView = LayoutInflater.from(this).inflate(R.layout.light_popwindow_dialog, null);
        //内容，宽度，高度
        final PopupWindow popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        TextView tvTitle= popupWindowView.findViewById(R.id.tv_title);
        TextView tvMsg= popupWindowView.findViewById(R.id.tv_message);

        TextView tvBtnCancel = popupWindowView.findViewById(R.id.btn_cancle);
        TextView tvBtnOk= popupWindowView.findViewById(R.id.btn_ok);

        tvBtnOk.setText("同意");
        tvBtnOk.setTextColor(ContextCompat.getColor(this, R.color.text_mainblue));
        tvBtnCancel.setTextColor(ContextCompat.getColor(this, R.color.text_black));
        tvBtnCancel.setText("暂不使用");


        // Only the two SpannableStrings appended later are clickable; the quoted names in the
        // plain text are not links.
        SpannableStringBuilder spannableString =new SpannableStringBuilder();

        SpannableString yhxy=new SpannableString("《服务协议》");
        yhxy.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link text in the main color with no underline.
                ds.setColor(getResources().getColor(R.color.color_main));
                ds.setUnderlineText(false);
            }


            @Override
            public void onClick(View view) {

                Intent agreeIntent = new Intent(AppLoadingActivity.this, AgreementActivity.class);
                // The Extra_Type value tells AgreementActivity which document to show: the
                // protocol here, and personal info for the privacy link.
                agreeIntent.putExtra(AgreementActivity.Extra_Type,AgreementActivity.TYPE_PROTOCOL);
                startActivity(agreeIntent);
            }
        },0,yhxy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        SpannableString yszc=new SpannableString("《隐私政策》");
        yszc.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.color_main));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View view) {
                Intent agreeIntent = new Intent(AppLoadingActivity.this, AgreementActivity.class);
                agreeIntent.putExtra(AgreementActivity.Extra_Type,AgreementActivity.TYPE_PERSONAL_INFO);
                startActivity(agreeIntent);
            }
        },0,yszc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.append("请你务必审慎阅读、充分理解");
        spannableString.append("\"服务协议\"");
        spannableString.append("和");
        spannableString.append("\"隐私政策\"");
        spannableString.append("各条款，为了保护你的账号数据安全，更好的向你提供医疗信息服务,需要收集包括但不限于你的设备信息(设备MAC地址、软件安装列表)等个人信息，你可以在\"设置\"中查看、变更、删除个人信息并管理你的授权。  请阅读");
        spannableString.append(yhxy);
        spannableString.append("，");
        spannableString.append(yszc);
        spannableString.append("了解详细信息。如果你同意，请点击\"同意\"开始接受我们的服务。");

        tvTitle.setText("服务协议与隐私政策");
        tvMsg.setText(spannableString);
        // Without LinkMovementMethod, the ClickableSpans in the message would not receive taps.
        tvMsg.setMovementMethod(LinkMovementMethod.getInstance());

        // dismiss fires the dismiss listener, which restores full window alpha. Consent is saved
        // and collection is allowed before initDate starts the SDKs and navigation.
        tvBtnOk.setOnClickListener(v -> {
            popupWindow.dismiss();
            PreferenceUtils.getInstance().saveProtocol(false);
            // 初始化上传数据权限
            JCollectionAuth.setAuth(this, true);
            initDate();
        });

        // Declining turns collection off again and ends the process with System.exit(0), so no
        // screen comes after the loader.
        tvBtnCancel.setOnClickListener(v -> {
            popupWindow.dismiss();
            //禁止上传数据
            JCollectionAuth.setAuth(this, false);
            System.exit(0);
        });

        // With outside touches off and the window focusable, the popup can only be closed through
        // its two buttons.
        popupWindow.setOutsideTouchable(false);
        try {
            // Measuring is wrapped in a try so that a failure only logs a stack trace and the
            // popup still shows.
            popupWindowView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //设置背景透明度
        backgroundAlpha(0.7f);
        //显示位置
        popupWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);
        //关闭弹窗时恢复透明度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.7 dimming applied when the popup opened.
                backgroundAlpha(1f);
            }
        });
    }
    /**
     * 设置窗口背景透明度
     *
     * @param alpha 透明度
     */
    public void backgroundAlpha(float alpha) {
        // Changes the alpha of the whole activity window, so 0.7 dims everything behind the popup
        // and 1 restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;//1.0为完全不透明，0.0为完全透明  
        getWindow().setAttributes(lp);

    }
}
