/*
 * Shows the introduction page for one paid consultation type. caseType comes from the intent,
 * defaulting to 1; it picks the title and is sent to AdvisoryDesGet. The returned HTML is rendered
 * in a WebView set up by setViews. onCreate must call findViews before setViews, because setViews
 * uses the webView it binds, and the fetch starts only after both have run.
 */
package io.dcloud.H594625D9.act.person;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.dialog.LoadingDialog;
import io.dcloud.H594625D9.presenter.api.MasterApi;
import io.dcloud.H594625D9.utils.StringUtil;

/**
 * 付费咨询之 - 各项服务介绍 （APP）
 */
public class CaseFeeIntroActivity extends BaseActivity {
    /**
     * 类型
     */
    int caseType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置布局
        super.setContentView(R.layout.act_case_fee_intro);

        // Must be read before findViews, which picks the title from it. A value outside 1 to 4
        // leaves the layout's default title but is still sent to the server.
        caseType = getIntent().getIntExtra("caseType", 1);
        //头部
        findViews();

        setViews();

        //调接口
        {
            new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());
        }
    }

    /**
     * 绑定界面控件
     */
    ImageView mTopLeftIv;
    WebView webView;

    private void findViews() {
        switch (caseType) {
            case 1:
                ((TextView) findViewById(R.id.title_tv)).setText("图文咨询介绍");
                break;
            case 2:
                ((TextView) findViewById(R.id.title_tv)).setText("电话咨询介绍");
                break;
            case 3:
                ((TextView) findViewById(R.id.title_tv)).setText("线下咨询介绍");
                break;
            case 4:
                ((TextView) findViewById(R.id.title_tv)).setText("视频咨询介绍");
                break;
        }

        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);
        webView = findViewById(R.id.webview);
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_iv:
                    finish();
                    break;
            }
        }
    };

    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading this exact URL; all other URLs go to
            // the default handling.
            if (url.equals("http://www.google.com/")) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }
    };

    WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

            //构建一个Builder来显示网页中的alert对话框
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            // Page alerts are shown as a native dialog with a single confirm button that cannot be
            // dismissed by back or an outside tap.
            builder.setMessage(message)
                    .setPositiveButton("确定", null);
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
            // The JS alert is confirmed at once, so page script continues without waiting for the
            // user to press the button.
            result.confirm();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    };

    /**
     * 设定WebView
     */
    private void setViews() {
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        WebSettings webSettings = webView.getSettings();

        //支持javascript
        webSettings.setJavaScriptEnabled(true);
        //不加载缓存内容
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //不支持缩放
        webSettings.setSupportZoom(false);
        //不显示缩放工具
        webSettings.setBuiltInZoomControls(false);
        //自适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Together with the single-column layout, this makes the server HTML start zoomed out to
        // fit the screen width.
        webSettings.setLoadWithOverviewMode(true);
    }

    /**
     * 拿数据
     */
    private class DataGetAsyncTask extends AsyncTask<String, String, String> {
        MasterApi restApi = new MasterApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.getInstance(XHThis).start("加载中");
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on a worker thread; caseType has already been set in onCreate before the task
            // starts.
            return restApi.AdvisoryDesGet(caseType);
        }

        @Override
        protected void onPostExecute(String result) {
            LoadingDialog.getInstance(XHThis).stop();

            // Only the exact string "Request Success" counts as success; any other result is shown
            // as a toast.
            if (result.equals("Request Success")) {
                String s = restApi.getDataContent();
                // Empty content loads nothing, so the WebView stays blank with no error shown.
                if (!StringUtil.isEmpty(s)) {
                    // The HTML is loaded as a string with a null base URL, so relative links in it
                    // have no base to resolve against.
                    webView.loadDataWithBaseURL(null, s, "text/html", "utf-8", null);
                }
            } else {
                Toast.makeText(BWApplication.getInstance(), result, Toast.LENGTH_SHORT).show();
            }

            super.onPostExecute(result);
        }
    }
}
