/*
 * Shows the electronic-signature agreement, fetched from the server as HTML, in a WebView with an
 * agree toggle below it. The confirm button opens ApplyCardsInfoAty only after the user has ticked
 * the agreement; otherwise it shows a toast. Once the page has loaded, injected scripts shrink any
 * image wider than the page and make each image open full screen in ImageViewActivity through the
 * "jsCallJavaObj" JavaScript bridge.
 */
package io.dcloud.H594625D9.act.sign;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.common.ImageViewActivity;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.ViewHub;

import java.util.HashMap;

public class OpenSignAty extends BaseActivity implements
        View.OnClickListener {
    private WebView webview;
    private String[] imageUrls;
    TextView sure;
    private ImageView iv_agree;
    /**
     * Starts unticked; line_agree flips it and the confirm button checks it.
     */
    private boolean agree = false;
    LinearLayout line_agree;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_opensign);
        findViews();
        // Runs after findViews because the response handler writes into webview.
        getSignature();
    }

    private void findViews() {
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title_tv)).setText("电子签名");
        webview = findViewById(R.id.rule);
        sure = findViewById(R.id.sure);
        iv_agree = findViewById(R.id.iv_agree);
        line_agree = findViewById(R.id.line_agree);
        line_agree.setOnClickListener(this);
        sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_agree:
                changeAgree();
                break;
            case R.id.sure:
                // Confirm does nothing but show a toast until agree is true; this screen is not
                // finished after the launch, so back returns here.
                if (!agree) {
                    ViewHub.showToast(XHThis, "请先勾选，同意《电子签名使用协议》。");
                    return;
                }
                startActivity(new Intent(XHThis, ApplyCardsInfoAty.class));
                break;
        }
    }

    private void changeAgree() {
        agree = !agree;
        // The check icon is set from the new value so the picture always matches agree.
        if (agree) {
            iv_agree.setBackgroundResource(R.drawable.set_iv_check);
        } else {
            iv_agree.setBackgroundResource(R.drawable.set_iv_check_un);
        }
    }

    private void getSignature() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                // The request is sent with an empty parameter map.
                HashMap<String, Object> json = new HashMap<>();
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getSignature(json).compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult()).subscribeWith(
                        new CommonSubscriber<Object>(XHThis, true, "加载中") {
                            @Override
                            public void onNext(Object baen) {
                                super.onNext(baen);
                                // A null response leaves doc empty, which loads a blank page; any
                                // other response is rendered through its toString().
                                String doc = "";
                                if (baen != null) {
                                    doc = baen.toString();
                                }
                                initWebview(doc);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                            }
                        }));
                return null;
            }
        }, XHThis);
    }

    private void initWebview(String doc) {
        WebSettings webSettings = webview.getSettings();
        webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放
        webSettings.setLoadWithOverviewMode(true);
        //支持缩放
        webSettings.setSupportZoom(true);
        //显示webview缩放按钮
        webSettings.setBuiltInZoomControls(false);
        //是否阻塞网络图片
        webSettings.setBlockNetworkImage(true);
        //是否允许访问文件
        webSettings.setAllowFileAccess(true);
        //是否开启定位
        webSettings.setGeolocationEnabled(true);
        //开启本地dom存储

        webSettings.setDomStorageEnabled(true);
        // Text is drawn at 240 percent of its normal size.
        webSettings.setTextZoom(240);//设置文字缩放百分比
        //设置Javascript是否能自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置文本的显示格式/
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // This second call replaces NARROW_COLUMNS, so SINGLE_COLUMN is the layout that applies.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load clicked links itself instead of handing
                // them to another app.
                return false;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                // The page's images must be in the DOM before they can be resized or given click
                // handlers, which is why both scripts run only here. ResizeImages gives any image
                // wider than the body the body's width, so a 1200px image in a 360px body becomes
                // 360px wide; narrower images keep their width.
                super.onPageFinished(webView, s);
                // 防止图片过大
                webView.loadUrl("javascript:function ResizeImages() {var myimg,oldwidth;var maxwidth = document.body.clientWidth;" +
                        "for(i=0;i <document.images.length;i++){myimg = document.images[i];if(myimg.width > maxwidth){oldwidth = myimg.width;myimg.width = maxwidth;}}" +
                        "}");
                webView.loadUrl("javascript:ResizeImages();");
                // 给图片添加点击查看大图
                setWebImageClick(webView);
            }

        });
        webview.setWebChromeClient(new WebChromeClient());
        // LOLLIPOP is API 21, so this applies from API 22 on and lets an HTTPS page load HTTP
        // resources.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            webview.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // This later call overrides the earlier setBlockNetworkImage(true), so network images do
        // load.
        webview.getSettings().setBlockNetworkImage(false);
        // The bridge is registered as "jsCallJavaObj", the same name the injected onclick script
        // calls. A tapped image's src is wrapped in a one-item array and opened at position 0 in
        // ImageViewActivity.
        webview.addJavascriptInterface(new JsCallJavaObj() {
            @Override
            @JavascriptInterface
            public void showBigImg(String imgUrl) {
                imageUrls = new String[]{imgUrl};
                Intent intent = new Intent(XHThis,
                        ImageViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("imgs", imageUrls);
                intent.putExtra("pos", 0);
                startActivity(intent);
            }
        }, "jsCallJavaObj");
        // There is no base URL, so relative links in the document have nothing to resolve against.
        // Each "<img" becomes "<img width='100%'", so "<img src=a>" turns into "<img width='100%'
        // src=a>" before loading.
        webview.loadDataWithBaseURL(null, doc.replace("<img", "<img width='100%'"),
                "text/html", "utf-8", null);
    }

    /**
     * Injects a script that sets each img element's onclick to call jsCallJavaObj.showBigImg with
     * that image's src.
     */
    private void setWebImageClick(WebView webView2) {
        webview.loadUrl("javascript:(" +
                "function(){" +
                "var imgs=document.getElementsByTagName(\"img\");" +
                "for(var i=0;i<imgs.length;i++){" +
                "imgs[i].onclick=function(){" +
                "window.jsCallJavaObj.showBigImg(this.src);" +
                "}" +
                "}" +
                "})()");
    }

    private interface JsCallJavaObj {
        void showBigImg(String imgUrl);
    }
}
