/*
 * onCreate reads the intent, sets up the header and back button, configures the X5 web view,
 * attaches both clients and then loads the URL. title_msg keeps the title extra, so the chrome
 * client can tell whether to replace the header with the page's title when it arrives. The same
 * client also drives the progress bar.
 */
package io.dcloud.H594625D9.act.web;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.utils.FunctionHelper;

/**
 * Opens the page of the "url" extra in the X5 web view, under the "title" extra or, without one,
 * the page's own title.
 */
public class X5WebAty extends BaseActivity {
    private ProgressBar progressBar;
    private TextView title_tv;
    /**
     * Read again inside onReceivedTitle, so it has to be a field and not a local.
     */
    private String title_msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.xi_hao_web);
        title_msg = getIntent().getStringExtra("title");
        title_tv = findViewById(R.id.title_tv);
        title_tv.setText(FunctionHelper.getNotNullString(title_msg));
        ImageView left = findViewById(R.id.left_iv);
        left.setVisibility(View.VISIBLE);
        left.setImageResource(R.drawable.topbar_back);
        left.setOnClickListener(v -> finish());
        progressBar = findViewById(R.id.progressbar);

        WebView webView = findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are on, so pages that need scripts or local storage run.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Wide viewport with overview mode lays a page out at its own width and zooms out to fit
        // it to the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // With a plain WebViewClient, links load inside this view and are not handed to another
        // app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String s) {
                super.onReceivedTitle(view, s);
                // TextUtils.isEmpty is true for null and for "", so the page title is used when
                // the extra is missing or empty.
                if (TextUtils.isEmpty(title_msg)) {
                    title_tv.setText(FunctionHelper.getNotNullString(s));
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides at 100 and shows for any lower value, so a new page load brings it
                // back.
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        });
        // Called last, after both clients are attached, so the first title and progress callbacks
        // reach them.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
