/*
 * Shows a help page for visit scheduling settings. onCreate binds the title bar and a WebView,
 * configures the WebView, then runs a background task that asks MasterApi for the page content.
 * When the call reports "Request Success", the returned string is loaded into the WebView as HTML;
 * otherwise the result text appears as a toast. JavaScript alerts raised by the page appear as
 * native dialogs.
 */
package io.dcloud.H594625D9.act.person;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.presenter.api.MasterApi;
import io.dcloud.H594625D9.utils.StringUtil;

public class CaseHelpActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_case_fee_intro);
        findViews();
        setViews();

        // The fetch runs on the application's shared executor. findViews and setViews must already
        // have run, since onPostExecute writes into webView.
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(),
                new String[]{});
    }

    ImageView				mTopLeftIv;
    View.OnClickListener onClick = (v) -> {
        if (v.getId() == R.id.left_iv) {
            finish();
        }
    };
    WebView webView;

    private void findViews() {
        ((TextView) findViewById(R.id.title_tv)).setText("出诊设置帮助");

        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);

        webView = (WebView) findViewById(R.id.webview);
    }

    private void setViews() {
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes the WebView skip its cache for any resources the loaded HTML
        // requests.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        // Single-column layout and overview mode fit the page to the screen width, with both zoom
        // options turned off above.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
    }

    WebViewClient webViewClient = new WebViewClient(){
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            // Returning true stops the WebView from loading this one exact address, trailing slash
            // included; every other URL falls through to the default handling.
            if (s.equals("http://www.google.com/")) {
                return true;
            }
            return super.shouldOverrideUrlLoading(webView, s);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        }

    };

    WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // The dialog is built from the WebView's own context, so it appears over this screen.
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage(message).setPositiveButton("确定",null);
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
            // The JsResult is confirmed at once, before the user taps the button, so the page's
            // script resumes right away. Returning true keeps the WebView from also showing its
            // own alert.
            result.confirm();
            return true;
        }


        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }
    };

    private class DataGetAsyncTask extends AsyncTask<String, String, String> {

        MasterApi restApi = new MasterApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Returns only a status string. The page body stays inside restApi and is read back
            // with getDataContent after success.
            return restApi.scheduleHelpGet();
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("Request Success")) {
                String dataStr = restApi.getDataContent();
                // An empty body is skipped, leaving the WebView as it was.
                if (!StringUtil.isEmpty(dataStr)) {
                    webView.loadDataWithBaseURL(null, dataStr, "text/html", "utf-8", null);
                }
            } else {
                Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }
}
