/*
 * Shows one live broadcast, picked by the liveId intent extra. onCreate registers the WeChat API,
 * reads the id and calls findViews. findViews wires the title bar, then calls getLiveInfo. That
 * request's onNext fills the text and image views and loads the introduction HTML through
 * initWebview. It also binds the share and play clicks to the returned bean. After each page
 * finishes, the WebView runs injected script that narrows wide images and makes every image call
 * back into the activity through the jsCallJavaObj bridge, which opens ImageViewActivity. Sharing
 * goes through a bottom popup to wechatShare, which sends a webpage message to a chat or to the
 * timeline.
 */
package io.dcloud.H594625D9.act.live;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.common.ImageViewActivity;
import io.dcloud.H594625D9.act.live.model.LiveDetailBean;
import io.dcloud.H594625D9.act.web.X5WebAty;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.GlideUtls;
import io.dcloud.H594625D9.utils.StringUtil;

//直播列表 点击进入直播详情页
public class LiveDetailAty extends BaseActivity {

    private ImageView iv_bglive, iv_play;
    TextView title,name,time,liveinfo,tvfinish,right_tv;
    private LinearLayout right;
    private WebView webview;
    /**
     * Holds the id sent in the detail request. MyLiveListAty puts it as the string form of the
     * item id.
     */
    private String liveId="";
    /**
     * Created and registered in onCreate; wechatShare sends every share request through it.
     */
    IWXAPI wxApi = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_livedetail);
        //获取iwxapi对象
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        //将应用的appid注册到微信
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // Must be read before findViews, because findViews ends by calling getLiveInfo, and the
        // request uses liveId.
        liveId = getIntent().getStringExtra("liveId");
        findViews();
    }

    private void findViews() {
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        right_tv = (TextView) findViewById(R.id.right_tv);
        right = (LinearLayout) findViewById(R.id.right);
        webview = (WebView) findViewById(R.id.webview);
        right_tv.setText("分享");
        right_tv.setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.right_iv)).setImageResource(R.drawable.shareicon);
        findViewById(R.id.right_tv).setVisibility(View.VISIBLE);
        findViewById(R.id.right_iv).setVisibility(View.VISIBLE);

        findViewById(R.id.left_iv).setOnClickListener(view -> finish());
        ((TextView) findViewById(R.id.title_tv)).setText("直播详情");
        iv_bglive = (ImageView) findViewById(R.id.iv_bglive);
        iv_play = (ImageView) findViewById(R.id.iv_play);

        tvfinish = (TextView) findViewById(R.id.tvfinish);
        title = (TextView) findViewById(R.id.title);
        name = (TextView) findViewById(R.id.name);
        time = (TextView) findViewById(R.id.time);
        liveinfo = (TextView) findViewById(R.id.liveinfo);
        // Called last, so every view field is assigned before the response callback writes to it.
        getLiveInfo();
    }

    /**
     * The detail request is built inside onGo of the callback passed to
     * BaseHttpUtils.goAuthorization. The subscription is handed to addSubscribe, and onGo always
     * returns null.
     */
    public void getLiveInfo() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    addSubscribe(HttpManager.getInstance().getPinHuoNetCacheApi("LiveDetailAty")
                            .getLiveDetail(liveId)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<LiveDetailBean>(LiveDetailAty.this, false, "加载中") {
                                @Override
                                public void onNext(LiveDetailBean bean) {
                                    super.onNext(bean);
                                    // A null bean leaves every view at its layout default and
                                    // binds no click listeners, so share and play then do nothing.
                                    if (bean != null) {
                                        GlideUtls.glideCommonPhotos(LiveDetailAty.this, bean.getPicUrl(), iv_bglive, R.drawable.album_default_image);
                                        // Only the exact string "1" shows tvfinish; an empty
                                        // status or any other value hides it.
                                        if(!StringUtil.isEmpty(bean.getStatus())&&bean.getStatus().equals("1")){
                                            tvfinish.setVisibility(View.VISIBLE);
                                        }else{
                                            tvfinish.setVisibility(View.GONE);
                                        }
                                        title.setText(bean.getLiveTitle());
                                        name.setText("主 讲 人："+FunctionHelper.getNotNullString(bean.getName())+" "+FunctionHelper.getNotNullString(bean.getTitle()));
                                        time.setText(FunctionHelper.getNotNullString("直播时间："+bean.getBeginTime()));
                                        // Loading the HTML also installs the page-finished hooks
                                        // and the JavaScript bridge for this WebView.
                                        initWebview(bean.getIntroduce());
                                        //分享
                                        right.setOnClickListener(view -> showSharePopWindow(bean));
                                        //视频直播播放
                                        iv_play.setOnClickListener(v -> {
                                            // The play icon and the background image both open
                                            // X5WebAty with the bean's URL and the same title.
                                            startActivity(new Intent(XHThis, X5WebAty.class).
                                                    putExtra("url", bean.getUrl())
                                                    .putExtra("title", "视频直播")
                                            );
                                        });
                                        iv_bglive.setOnClickListener(v -> {
                                            startActivity(new Intent(XHThis, X5WebAty.class).
                                                    putExtra("url", bean.getUrl())
                                                    .putExtra("title", "视频直播")
                                            );
                                        });
                                    }
                                }

                                @Override
                                public void onError(Throwable t) {
                                    super.onError(t);
                                }
                            }));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, XHThis);
    }

    // 初始化webview
    private void initWebview(String html) {

        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        // Network images are blocked here and unblocked again before the HTML is loaded, so the
        // final setting lets them load.
        settings.setBlockNetworkImage(true);
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setSaveFormData(true);
        settings.setGeolocationEnabled(true);
        settings.setDomStorageEnabled(true);
        // Text zoom is a percentage of the default size, so 240 draws text at 2.4 times normal.
        settings.setTextZoom(240);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");//设置编码格式
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Defines ResizeImages first, and the next call runs it. Any image wider than the
                // body is set to the body width. With a body 360 wide, an 800-wide image becomes
                // 360 and a 300-wide image is unchanged.
                view.loadUrl("javascript:function ResizeImages() {" +
                        "var myimg,oldwidth;" +
                        "var maxwidth = document.body.clientWidth;" +
                        "for(i=0;i <document.images.length;i++){" +
                        "myimg = document.images[i];" +
                        "if(myimg.width > maxwidth){" +
                        "oldwidth = myimg.width;" +
                        "myimg.width = maxwidth;" +
                        "}" +
                        "}" +
                        "}");
                view.loadUrl("javascript:ResizeImages();");
                // Runs after loading finishes, so the images the script looks up are already in
                // the document.
                setWebImageClick(view);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView itself load every link the page navigates to.
                return false;
            }
        });
        webview.setWebChromeClient(new WebChromeClient());
        // MIXED_CONTENT_ALWAYS_ALLOW lets http resources load in https pages. It is applied only
        // on API 22 and up.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webview.getSettings().setBlockNetworkImage(false);
        // The name "jsCallJavaObj" must match window.jsCallJavaObj in the click script. The object
        // is added before loadDataWithBaseURL, so the page being loaded can reach it.
        webview.addJavascriptInterface(new JsCallJavaObj() {

            @Override
            @JavascriptInterface
            public void showBigImg(String url) {
                // Each tap replaces the field with a one-element array, and pos 0 selects that
                // image in the viewer.
                imageUrls = new String[1];
                imageUrls[0] = url;
                Intent intent = new Intent(XHThis, ImageViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("imgs", imageUrls);
                intent.putExtra("pos", 0);
                startActivity(intent);
            }
        }, "jsCallJavaObj");
        // A null base URL means relative links in the HTML have no site to resolve against.
        webview.loadDataWithBaseURL(null, html.replace("<img", "<img width='100%'"), "text/html", "utf-8", null);
    }

    /**
     * Written only by showBigImg and passed to ImageViewActivity as the "imgs" extra.
     */
    private String[] imageUrls;

    private interface JsCallJavaObj {

        void showBigImg(String url);

    }

    /**
     * Loads its script into the webview field, not into the parameter. The script gives each img
     * an onclick handler that passes this.src to the bridge. this.src is the image's resolved URL.
     */
    private void setWebImageClick(WebView view) {
        webview.loadUrl("javascript:(function(){" +
                "var imgs=document.getElementsByTagName(\"img\");" +
                "for(var i=0;i<imgs.length;i++){" +
                "imgs[i].onclick=function(){" +
                "window.jsCallJavaObj.showBigImg(this.src);" +
                "}" +
                "}" +
                "})()");
    }

    /**
     * Opens a focusable share popup at the bottom and dims the window to 0.7 alpha. A dismiss
     * listener brings the alpha back to 1. Taps on the share rows, the cancel text, the R.id.view
     * area, or outside the ll_popup bounds all dismiss it.
     */
    private void showSharePopWindow(LiveDetailBean bean) {
        final View view = LayoutInflater.from(this).inflate(R.layout.popview_share, null);
        PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        RelativeLayout weChatLayout = view.findViewById(R.id.weChat);
        RelativeLayout weChatPyqLayout = view.findViewById(R.id.weChatPyq);
        TextView cancelTv = view.findViewById(R.id.cancel);
        view.findViewById(R.id.view).setOnClickListener(v -> pop.dismiss());
        cancelTv.setOnClickListener(v -> pop.dismiss());
        // Index 0 sends to a chat; the timeline row passes 1.
        weChatLayout.setOnClickListener(v -> {
            pop.dismiss();
            wechatShare(0, bean);
        });
        weChatPyqLayout.setOnClickListener(v -> {
            pop.dismiss();
            wechatShare(1, bean);
        });
        View ll_popup = view.findViewById(R.id.ll_popup);
        pop.setOutsideTouchable(true);
        backgroundAlpha(0.7f);
        pop.setAnimationStyle(R.style.mypopwindow_anim_style1);//设置PopupWindow的显示和消失动画
        pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Compares only the vertical position of ACTION_UP with ll_popup's bounds. With top 800
        // and bottom 1200, a release at y=500 dismisses and one at y=900 does not. Returning true
        // consumes every touch on the popup root.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int top = ll_popup.getTop();
                int bottom = ll_popup.getBottom();
                int y = (int) event.getY();
                Log.e("demo", "y=>" + y + "==>height==>" + top + "==>>bottom=>>" + bottom);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top || y > bottom) {
                        pop.dismiss();
                    }
                }
                return true;
            }
        });
        // Runs on every kind of dismiss, so the dimmed background is always restored.
        pop.setOnDismissListener(() -> backgroundAlpha(1f));
    }

    //微信分享
    private void wechatShare(int index, LiveDetailBean bean) {
        WXWebpageObject webpageObject = new WXWebpageObject();
        String title = bean.getLiveTitle();
        String description = "我是惠康医生" + bean.getName() + "，正在观看直播，邀请你一起观看";
        webpageObject.webpageUrl = bean.getUrl();
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = title;
        msg.description = description;
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_small_launcher);
        msg.setThumbImage(bm);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds gives each request its own transaction string.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // 0 picks a chat session; any other index picks the timeline.
        req.scene = index == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

        wxApi.sendReq(req);

    }

}
