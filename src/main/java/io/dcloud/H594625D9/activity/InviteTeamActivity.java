/*
 * Shows a studio invite card built from a StudioInfoBean passed under the "bean" extra, and shares
 * an invite link to WeChat. The share button opens a full-screen popup at the bottom. Its two
 * options dismiss the popup and call wechatShare with 0 (chat) or 1 (moments). The window is
 * dimmed while the popup is shown and restored when it is dismissed. wechatShare builds a web-page
 * message whose URL carries the studio id, and sends it through the IWXAPI registered in onCreate.
 */
package io.dcloud.H594625D9.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import io.dcloud.H594625D9.ConstData;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.model.StudioInfoBean;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.GlideUtls;
import io.dcloud.H594625D9.utils.PreferenceUtils;

public class InviteTeamActivity extends BaseActivity {

    ImageView iv_code;

    TextView tv1, tv2;

    /**
     * Created and registered in onCreate; wechatShare sends through it.
     */
    private IWXAPI wxApi = null;

    /**
     * May be null when the extra is absent; the card then keeps its layout defaults and sharing
     * does nothing.
     */
    private StudioInfoBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_team);

        iv_code = findViewById(R.id.iv_code);
        // The app id is registered with WeChat before any sendReq, as the SDK requires.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        bean = (StudioInfoBean) getIntent().getSerializableExtra("bean");

        ((TextView) findViewById(R.id.title_tv)).setText("邀请团队成员");
        ((TextView) findViewById(R.id.right_tv)).setText("分享");
        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        findViewById(R.id.right_tv).setVisibility(View.VISIBLE);
        ImageView right_tv_iv = findViewById(R.id.right_tv_iv);
        right_tv_iv.setVisibility(View.VISIBLE);
        right_tv_iv.setImageResource(R.drawable.invi_share);
        findViewById(R.id.view_left).setOnClickListener(v -> finish());
        findViewById(R.id.view_right).setOnClickListener(v -> {
            showHeaderPopWindow();
        });

        if (bean != null) {
            // Loads the studio image as a circle, with a default avatar as placeholder and
            // fallback.
            GlideUtls.glideCirclePic(XHThis, bean.getFilePath(), iv_code, R.drawable.ic_header_default);
            tv1.setText(FunctionHelper.getNotNullString(bean.getStudioName()));
            tv2.setText("负责人：" + FunctionHelper.getNotNullString(bean.getDoctorName()));
        }

    }

    /**
     * Builds the share sheet each time it is called; the popup is focusable so back and outside
     * taps dismiss it.
     */
    private void showHeaderPopWindow() {
        //通过布局加载器加载popUpWindow的布局
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_code_share, null);
        //设置view的宽和高
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);

        View v01 = contentView.findViewById(R.id.v_01);
        View v02 = contentView.findViewById(R.id.v_02);
        TextView item_popupwindows_4 = contentView.findViewById(R.id.item_popupwindows_4);

        // v01 shares to a single chat (flag 0); v02 shares to moments (flag 1).
        v01.setOnClickListener(v -> {
            popupWindow.dismiss();
            wechatShare(0);
        });
        v02.setOnClickListener(v -> {
            popupWindow.dismiss();
            wechatShare(1);
        });
        item_popupwindows_4.setOnClickListener(v -> popupWindow.dismiss());
        // The full-screen backdrop view and the cancel item both just close the popup.
        contentView.findViewById(R.id.view).setOnClickListener(v -> popupWindow.dismiss());
        //点击外部可消失
        popupWindow.setOutsideTouchable(true);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Dims the activity to 70% opacity; the dismiss listener sets it back to 1.0 however the
        // popup closes.
        backgroundAlpha(0.7f);  //0.0-1.0
        //设置出现和消失效果
        //设置view的显示位置
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style1);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        //popupWindow消失监听方法
        popupWindow.setOnDismissListener(() -> {
            backgroundAlpha(1.0f);
        });
    }


    /**
     * 分享工作室邀请链接到微信，flag为0时分享给好友，否则分享到朋友圈
     */
    private void wechatShare(int flag) {
        // Without a bean there is no studio id to put in the link, so nothing is sent.
        if (bean == null) {
            return;
        }
        WXWebpageObject webpag = new WXWebpageObject();

        String desc = "我是" + PreferenceUtils.getInstance().getNickName() + "医生，我在安康云创建了我的私人互联网工作室，邀请您注册加入";
        // The link opens the scan-register page on the app host, with from=studio and this
        // studio's id as query parameters.
        webpag.webpageUrl = ConstData.Host_URL + "/yy/views/scan.html#/scanreg?from=studio&studio_id="+bean.getStudioId();
        WXMediaMessage msg = new WXMediaMessage(webpag);
        msg.title = "邀请您加入我的工作室";
        msg.description = desc;
        // The launcher icon is decoded as the card thumbnail.
        msg.setThumbImage(BitmapFactory.decodeResource(getResources(), R.drawable.ic_small_launcher));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as a transaction id to tell requests apart.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Only 0 selects a chat; any other flag goes to moments.
        req.scene = (flag == 0) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }


}
