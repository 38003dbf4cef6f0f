/*
 * Runs the account settings screen. It shows the stored account, opens the mobile-change,
 * password, agreement, privacy, about and account-removal screens, offers a popup for calling
 * customer service, and performs logout. Logout runs in a fixed order. clearData first wipes local
 * caches and per-user preference keys. A LogoutTask is then started on the shared executor without
 * being awaited, and requestSuccess closes the IM session, after which loginOut opens the login
 * screen and calls AppManager.killAllActivity.
 */
package io.dcloud.H594625D9.act.person;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hyphenate.EMCallBack;

import io.dcloud.H594625D9.AppManager;
import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.SDCardPath;
import io.dcloud.H594625D9.act.LoginActivity;
import io.dcloud.H594625D9.act.account.RemoveAccountActivity;
import io.dcloud.H594625D9.act.register.AgreementActivity;
import io.dcloud.H594625D9.act.register.ChangeMobileActivity;
import io.dcloud.H594625D9.act.register.ForgetPassowrdActivity;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.hyphenate.chatui.DemoHelper;
import io.dcloud.H594625D9.service.LogoutTask;
import io.dcloud.H594625D9.utils.CommonUtils;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.PreferenceUtils;
import io.dcloud.H594625D9.utils.ViewHub;

import java.io.File;
import java.util.Map;

public class SettingActivity extends BaseActivity {

    ImageView mTopLeftIv;
    TextView et_mobile;
    TextView tv_logout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_setting);
        findViews();
    }

    private void findViews() {
        TextView txt = (TextView) findViewById(R.id.title_tv);
        txt.setText("设置");
        findViewById(R.id.view_yin).setOnClickListener(onClick);
        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);
        et_mobile = (TextView) findViewById(R.id.et_mobile);
        tv_logout = (TextView) findViewById(R.id.tv_logout);
        et_mobile.setText(FunctionHelper.getNotNullString(PreferenceUtils.getInstance().getAccount()));
        findViewById(R.id.view_mobile).setOnClickListener(onClick);
        findViewById(R.id.view_chang_password).setOnClickListener(onClick);
        findViewById(R.id.view_protocol).setOnClickListener(onClick);
        findViewById(R.id.view_about).setOnClickListener(onClick);
        findViewById(R.id.view_contact_us).setOnClickListener(onClick);
        // Account deletion is offered only when the stored assist id is 0; any other value hides
        // the row, and its listener is never attached.
        if (PreferenceUtils.getInstance().getAssistId()!=0){
            findViewById(R.id.delAccount).setVisibility(View.GONE);
        }else {
            findViewById(R.id.delAccount).setVisibility(View.VISIBLE);
            findViewById(R.id.delAccount).setOnClickListener(onClick);
        }
        tv_logout.setOnClickListener(onClick);

    }

    /**
     * Local cleanup before logout. The preference keys are built from the current user object id,
     * so this must run while that id is still stored.
     */
    private void clearData() {
        try {

            // The PDF cache directory is deleted only if it exists; any exception is printed, and
            // cleanup continues with the in-memory lists.
            File mFile = new File(SDCardPath.PDF_PATH_CACHE);
            if (mFile.exists()) {
                FunctionHelper.delFiles(mFile);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        //清除内存中的订阅消息
        BWApplication.curSubList.clear();

        //删除缓存中的话题置顶数据
        for (Map.Entry<String, ?> entry : BWApplication.setTophxList.entrySet()) {
            // Each pinned conversation's flag is stored under userObjId_key_IsSticky; for user
            // object id 12 and key abc, the removed key is 12_abc_IsSticky.
            PreferenceUtils.getInstance().removeKey(PreferenceUtils.getInstance().getUserObjId() + "_" + entry.getKey() + "_IsSticky");
        }

        //删除缓存中的免打扰话题
        for (Map.Entry<String, ?> entry : BWApplication.noDisturbHxList.entrySet()) {
            PreferenceUtils.getInstance().removeKey(PreferenceUtils.getInstance().getUserObjId() + "_" + entry.getKey() + "_isNoInterruptions");
        }

        // The maps are cleared only after the loops above, because the preference keys to remove
        // are derived from their entries.
        BWApplication.setTophxList.clear();
        BWApplication.noDisturbHxList.clear();
    }

    View.OnClickListener onClick = v -> {
        switch (v.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.view_mobile:
                startActivity(new Intent(XHThis, ChangeMobileActivity.class));
                break;
            case R.id.view_chang_password:
                startActivity(new Intent(XHThis, ForgetPassowrdActivity.class).putExtra("titleTxt", "修改密码").putExtra("type", 1));
                break;
            case R.id.view_protocol:
                startActivity(new Intent(XHThis, AgreementActivity.class).putExtra(AgreementActivity.Extra_Type, AgreementActivity.TYPE_PROTOCOL));
                break;
            case R.id.view_yin:
                startActivity(new Intent(XHThis, AgreementActivity.class).putExtra(AgreementActivity.Extra_Type, AgreementActivity.TYPE_PERSONAL_INFO));
                break;
            case R.id.view_about:
                startActivity(new Intent(XHThis, AboutUsActivity.class));
                break;
            case R.id.view_contact_us:
                showContactUsPopWindow();
                break;
            case R.id.delAccount:
                startActivity(new Intent(XHThis, RemoveAccountActivity.class));
                break;
            // Local data is cleared first, the server logout task runs in the background without
            // being awaited, and the IM logout then leads to the login screen.
            case R.id.tv_logout:
                clearData();
                LogoutTask logoutTask = new LogoutTask();
                logoutTask.executeOnExecutor(BWApplication.getInstance().getExecutorService());
                requestSuccess();
                break;
        }
    };

    /**
     * Both IM callbacks switch to the UI thread and call loginOut, so the user reaches the login
     * screen even when the IM logout fails; the failure path only adds a toast. onProgress does
     * nothing.
     */
    private void requestSuccess() {
        //关闭IM连接
        DemoHelper.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {
                XHThis.runOnUiThread(() -> {
                    loginOut();

                });
            }

            @Override
            public void onError(int i, String s) {
                XHThis.runOnUiThread(() -> {
                    ViewHub.showShortToast(XHThis, "IM退出失败");
                    loginOut();
                });
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    /**
     * Starts the login screen before calling killAllActivity.
     */
    private void loginOut() {
        startActivity(new Intent(XHThis, LoginActivity.class));
        AppManager.getInstance().killAllActivity();
    }

    private void showContactUsPopWindow() {
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_contactus, null);
        // The popup is full-screen and focusable, so it receives all touches; the visible panel is
        // ll_popup inside it.
        final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView tv_ok = (TextView) popView.findViewById(R.id.tv_item_ok);
        TextView tv_cancel = (TextView) popView.findViewById(R.id.tv_item_cancel);
        // The call button shows the service number stored in preferences and dials that same
        // stored number when tapped.
        tv_ok.setText(FunctionHelper.getNotNullString("呼叫  "+PreferenceUtils.getInstance().getServicePhone()+"  "));
        tv_ok.setOnClickListener(v -> {
            String phoneNum = PreferenceUtils.getInstance().getServicePhone();
            CommonUtils.dialPhoneNum(XHThis, phoneNum);
            popupWindow.dismiss();
        });
        tv_cancel.setOnClickListener(v -> popupWindow.dismiss());
        // Dims the window behind the popup. The dismiss listener at the end restores alpha 1, so
        // every way of dismissing the popup undoes the dimming.
        backgroundAlpha(0.7f);

        final View mPopView = popView.findViewById(R.id.ll_popup);
        popupWindow.setOutsideTouchable(true);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        // A release outside the panel dismisses the popup. With the panel's top at 1500 and bottom
        // at 1900, lifting a finger at y 800 closes it, while y 1600 does not. Returning true
        // consumes every touch on the popup view.
        popView.setOnTouchListener((v, event) -> {

            int height = mPopView.getTop();
            int bottom = mPopView.getBottom();
            int y = (int) event.getY();
            Log.e("dev", "y=>" + y + "==>height==>" + height + "==>>bottom=>>" + bottom);

            if (event.getAction() == MotionEvent.ACTION_UP) {
                //判断如果点击在位置外，则消失
                if (y < height || y > bottom) {
                    popupWindow.dismiss();
                }
            }
            return true;
        });
        popupWindow.setOnDismissListener(() -> backgroundAlpha(1f));
    }

}
