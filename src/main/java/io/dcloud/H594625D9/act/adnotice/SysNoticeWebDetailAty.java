/*
 * Shows one system notice, chosen by the "itemId" extra. onCreate binds the views first, then
 * requests the notice detail through an authorization wrapper. On success, the title, publisher
 * and time go into text views, and the HTML body goes to initWebview. initWebview configures the
 * SDK WebView, registers a JavaScript bridge and loads the markup. After each page load, injected
 * scripts shrink oversized images and make every image call showBigImg, which opens the tapped
 * image in ImageViewActivity.
 */
package io.dcloud.H594625D9.act.adnotice;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.adnotice.model.SysNoticeInfoBean;
import io.dcloud.H594625D9.act.common.ImageViewActivity;
import io.dcloud.H594625D9.act.notice.PlateMsgActivity;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.http.BaseHttpUtils;

public class SysNoticeWebDetailAty extends BaseActivity{


    ImageView mTopLeftIv;
    private WebView webview;
    private String itemId;
    private TextView tv_title;
    private TextView tv_person;
    private TextView tv_time;
    /**
     * Rebuilt as a one-element array on every image tap and passed to the image viewer.
     */
    private String[] imageUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_sysnoticeweb_detail);
        // May be null if the extra is absent; it is passed unchanged to the detail request.
        itemId = getIntent().getStringExtra("itemId");
        findViews();
        // Must follow findViews, because onNext writes into the text views and the WebView found
        // there.
        getSysNoticeDetail();
    }

    private void findViews() {
        ((TextView) findViewById(R.id.title_tv)).setText("公告详情");
        findViewById(R.id.right_tv).setOnClickListener(view->{
            startActivity(new Intent(XHThis, PlateMsgActivity.class));
        });
        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);

        tv_title = findViewById(R.id.tv_title);
        tv_time = findViewById(R.id.tv_time);
        tv_person = findViewById(R.id.tv_person);
        webview = findViewById(R.id.webview);
    }

    /**
     * One listener reacts only to the back icon; clicks from any other view are ignored.
     */
    View.OnClickListener onClick = view->{
        if(view.getId() == R.id.left_iv){
            finish();
        }
    };
    /**
     * Runs once per successful response; cont must be non-null because replace is called on it.
     */
    private  void initWebview( String  cont) {
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        // Network images are blocked while settings are applied and unblocked again before the
        // content is loaded.
        settings.setBlockNetworkImage(true);
        settings.setAllowFileAccess(true);
        settings.setSaveFormData(true);
        settings.setGeolocationEnabled(true);
        settings.setDomStorageEnabled(true);
        // Text is scaled to 240 percent, so 16px text renders at about 38px.
        settings.setTextZoom(240);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // This second call replaces the NARROW_COLUMNS choice, so SINGLE_COLUMN is the layout in
        // effect.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setDefaultTextEncodingName("utf-8");//设置文本编码
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Defines ResizeImages, which clamps any image wider than the body's clientWidth
                // down to that width; with a 360px body, a 1200px image becomes 360px and a 200px
                // image is left alone.
                String js="javascript:function ResizeImages() {" +
                        "var myimg,oldwidth;" +
                        "var maxwidth = document.body.clientWidth;" +
                        "for(i=0;i <document.images.length;i++){" +
                        "myimg = document.images[i];" +
                        "if(myimg.width > maxwidth){" +
                        "oldwidth = myimg.width;" +
                        "myimg.width = maxwidth;" +
                        "}" +
                        "}" +
                        "}";
                view.loadUrl(js);
                // The function must be defined by the previous load before this call can invoke
                // it.
                js="javascript:ResizeImages();";
                view.loadUrl(js);
                // Click handlers are reattached after every page finish, so images in the newly
                // loaded page get them too.
                setWebImageClick(view);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every link itself instead of handing it to
                // another app.
                return false;
            }
        });
        webview.setWebChromeClient(new WebChromeClient());

        // Mixed HTTP content inside HTTPS pages is allowed only above API 21; older versions keep
        // the default.
        if (Build.VERSION.SDK_INT >Build.VERSION_CODES.LOLLIPOP){
            webview.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webview.getSettings().setBlockNetworkImage(false);
        //向webView中添加图片点击回调的js代码对象，第一参数是本地代码对象，第二个参数是映射到js代码的对象
        webview.addJavascriptInterface(new JsCallJavaObj() {
            @Override
            @JavascriptInterface
            public void showBigImg(String imageUrl) {

                imageUrls =new String[1];
                imageUrls[0]=imageUrl;
                Intent intent = new Intent(XHThis, ImageViewActivity.class);
                // NEW_TASK is set so the viewer can be started from the bridge callback.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("imgs", imageUrls);
                intent.putExtra("pos", 0);
                startActivity(intent);
            }
        }, "jsCallJavaObj");
        // With a null base URL, the markup loads without an origin; every "<img" becomes "<img
        // width='100%'", so "<img src=a>" turns into "<img width='100%' src=a>".
        webview.loadDataWithBaseURL(null, cont.replace("<img", "<img width='100%'"), "text/html", "utf-8", null);
    }
    private void setWebImageClick(WebView view) {
        // A self-invoking script gives every img an onclick that passes its own src to the Java
        // bridge.
        String jsCode = "javascript:(function(){"
                + "var imgs=document.getElementsByTagName(\"img\");"
                + "for(var i=0;i<imgs.length;i++){"
                + "imgs[i].onclick=function(){"
                + "window.jsCallJavaObj.showBigImg(this.src);"
                + "}" + "}" + "}" + ")()";

        webview.loadUrl(jsCode);
    }

    /**
     * js调用本地java对象的方法的接口类。
     */
    private interface JsCallJavaObj {
        /**
         * js调用的java代码。
         *
         * @param imgUrl
         *            点击的图片的url地址。
         */
        void showBigImg(String imgUrl);
    }
    /**
     * goAuthorization runs onGo; the request is registered with addSubscribe, and onGo's return
     * value is always null.
     */
    public void getSysNoticeDetail() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {

            @Override
            public Object onGo() {
                try {
                    // The cache key "SysNoticeDetailAty" scopes the cached response; scheduling is
                    // applied first, then handleResult unwraps the server result before it reaches
                    // the subscriber.
                    addSubscribe(HttpManager.getInstance()
                            .getPinHuoNetCacheApi("SysNoticeDetailAty")
                            .SysNoticeDetail(itemId)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<SysNoticeInfoBean>(XHThis, true, "加载中") {
                                @Override
                                public void onNext(SysNoticeInfoBean pbean) {
                                    super.onNext(pbean);

                                    // A null bean leaves the header views and the WebView
                                    // untouched.
                                    if (pbean != null) {
                                        // The title is parsed as HTML, so markup tags in it render
                                        // as styled text rather than raw tags.
                                        tv_title.setText(Html.fromHtml(pbean.getTitle()));
                                        tv_person.setText("发布人："+pbean.getCreateUser());
                                        tv_time.setText("发布时间："+pbean.getCreateTime());

                                        initWebview(pbean.getContent());
                                    }
                                }

                                @Override
                                public void onError(Throwable t) {
                                    super.onError(t);

                                    if (t instanceof NullPointerException) {

                                    }
                                }
                            }));

                } catch (Exception e) {
                    // Exceptions thrown while building the request are printed and swallowed, so
                    // the screen stays empty.
                    e.printStackTrace();
                }
                return null;
            }
        },XHThis);
    }
}
