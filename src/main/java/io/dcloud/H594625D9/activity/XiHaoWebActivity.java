/*
 * Shows an HTML string passed in the intent inside an in-app smtt WebView, under a title bar with
 * a back button. onCreate reads the "url" and "title" extras. findViews then binds the views and
 * applies any given title, and setViews installs both clients, configures the settings and loads
 * the markup last. The chrome client fills the title from the page only when no title extra was
 * supplied, drives the progress bar and turns JavaScript alerts into native dialogs.
 */
package io.dcloud.H594625D9.activity;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.utils.FunctionHelper;

public class XiHaoWebActivity extends BaseActivity {
    private WebView webView;
    private ProgressBar progressBar;
    private String data = "";
    private String title_msg = "";
    private TextView title_tv;
    ImageView mTopLeftIv;
    WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.equals("http://www.google.com/")) {
                return true;//表示我已经处理过了
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
        }

    };

    WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // The dialog cannot be cancelled and its OK button only closes it; returning true
            // tells the WebView the alert is handled here.
            AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
            b.setMessage(message).setPositiveButton("确定", null);
            b.setCancelable(false);
            b.create().show();
            result.confirm();//没有绑定事件，需要强行confirm
            return true;
        }

        @Override
        public void onReceivedTitle(WebView webView, String s) {
            super.onReceivedTitle(webView, s);
            // getStringExtra may return null, and TextUtils.isEmpty treats null and "" alike, so
            // the page title appears only when no caption was passed; getNotNullString guards
            // against a null page title.
            if (TextUtils.isEmpty(title_msg)) {
                title_tv.setText(FunctionHelper.getNotNullString(s));
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the load is finished and the bar is hidden; any lower value shows it again,
            // so a new navigation brings it back.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.xi_hao_web);
        // Despite the key name, this extra is loaded as HTML markup by loadDataWithBaseURL in
        // setViews, not opened as an address.
        data = getIntent().getStringExtra("url");
        title_msg = getIntent().getStringExtra("title");
        // findViews must run before setViews, because setViews uses webView and the chrome client
        // writes to title_tv and progressBar.
        findViews();
        setViews();
    }


    private void findViews() {
        title_tv = findViewById(R.id.title_tv);
        if (!TextUtils.isEmpty(title_msg)) {
            title_tv.setText(title_msg);
        }
        mTopLeftIv = findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);
        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.progressbar);
    }

    View.OnClickListener onClick = clickView -> {
        if (clickView.getId() == R.id.left_iv) {
            finish();
        }
    };

    private void setViews() {
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        com.tencent.smtt.sdk.WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setDefaultTextEncodingName("utf-8");
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        webView.requestFocusFromTouch();
        mWebSettings.setJavaScriptEnabled(true);
        // This later call overrides the setUseWideViewPort(true) above, so the wide viewport is
        // off when the page loads.
        mWebSettings.setUseWideViewPort(false);
        mWebSettings.setSupportZoom(true);
        mWebSettings.supportMultipleWindows();

        // 优先使用缓存:
        mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setNeedInitialFocus(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setLoadsImagesAutomatically(true);
        mWebSettings.setDisplayZoomControls(false);
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示
        mWebSettings.setAllowUniversalAccessFromFileURLs(false);
        // extend the storage space
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setDatabaseEnabled(true);

        mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        mWebSettings.setAppCacheEnabled(true);

        // OPTIONAL cache the password information while visiting the page
        mWebSettings.setSavePassword(true);

        // let webview auto arrange
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // app cache size limit: 8 MB
        mWebSettings.setAppCacheMaxSize(8 * 1024 * 1024);

        // With a null base URL, relative links in the markup have no site to resolve against;
        // every setting above is applied before this load.
        webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
    }

}
