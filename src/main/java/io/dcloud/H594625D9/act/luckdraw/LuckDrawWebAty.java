/*
 * Shows a web page under a title bar. onCreate reads the "name" and "url" extras, sets the name as
 * the title, makes the back button call finish, and loads the url into the com.tencent.smtt.sdk
 * web view. The Chrome client keeps the progress bar in step with loading. It replaces the title
 * with the page's own title only when no name was passed.
 */
package io.dcloud.H594625D9.act.luckdraw;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.utils.FunctionHelper;

/**
 * The lottery page of an activity: loads its link ("url") in a web view under the activity's name
 * ("name"), or the page's own title when no name is passed. "id" is the activity's id.
 */
public class LuckDrawWebAty extends BaseActivity {
    private WebView webView;
    private ProgressBar progressBar;
    private TextView title_tv;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.xi_hao_web);
        // Kept in a field because onReceivedTitle reads it later, once the page reports its title.
        name = getIntent().getStringExtra("name");
        title_tv = findViewById(R.id.title_tv);
        title_tv.setText(FunctionHelper.getNotNullString(name));
        findViewById(R.id.left_iv).setOnClickListener(view -> finish());
        progressBar = findViewById(R.id.progressbar);
        webView = findViewById(R.id.webview);
        // These settings are applied before loadUrl, so the first page already runs with
        // JavaScript and DOM storage.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (TextUtils.isEmpty(name)) {
                    title_tv.setText(FunctionHelper.getNotNullString(title));
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides at 100 and shows again for any lower value, for example when a
                // link starts a new load.
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        });
        String url = getIntent().getStringExtra("url");
        // A missing or empty url leaves the view blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}
