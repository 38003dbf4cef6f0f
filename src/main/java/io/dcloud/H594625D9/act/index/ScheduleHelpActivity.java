/*
 * Fetches help content from the server and shows it in a WebView. onCreate sets up the title bar
 * and the WebView, then starts DataGetAsyncTask on the application's shared executor. The task
 * calls MasterApi.helpGet off the main thread. Back on the main thread, it either loads HTML read
 * from that same MasterApi instance into the WebView or shows the returned message as a toast. The
 * task and onDestroy share webView and dataGetAsyncTask, and onDestroy cancels the task before it
 * destroys and clears the view.
 */
package io.dcloud.H594625D9.act.index;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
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

public class ScheduleHelpActivity extends BaseActivity {
    ImageView mTopLeftIv;
    private WebView webView;
    private DataGetAsyncTask dataGetAsyncTask;

    /**
     * Only the title bar's back arrow is registered with this listener, and tapping it closes the
     * screen.
     */
    View.OnClickListener onClick = view -> {
        if (view.getId() == R.id.left_iv) {
            ScheduleHelpActivity.this.finish();
        }
    };

    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {

        }

        @Override
        public void onPageFinished(WebView webView, String s) {

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // This is an exact string match, so only this URL is swallowed and never loaded. Every
            // other URL, including variants with another scheme or no trailing slash, gets the
            // default handling.
            if (url.equals("http://www.google.com/")) {
                return true;// 返回true,代表事件已处理,事件流到此终止
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

    };

    WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView webView, int i) {

        }

        // The page's alert text is shown in a native dialog that cannot be cancelled, and the
        // JsResult is confirmed at once, so the script continues without waiting for the tap.
        // Returning true stops the WebView from showing its own alert.
        @Override
        public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
            AlertDialog.Builder builder = new AlertDialog.Builder(webView.getContext());
            builder.setMessage(s1).setPositiveButton("确定", null);
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
            jsResult.confirm();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView webView, String s) {
            super.onReceivedTitle(webView, s);
        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_schedule_help);
        findViews();
        dataGetAsyncTask = new DataGetAsyncTask();
        // The task runs on the application's executor instead of the default one. No parameters
        // are passed, so doInBackground ignores its varargs.
        dataGetAsyncTask.executeOnExecutor(BWApplication.getInstance().getExecutorService());
    }

    @Override
    protected void onDestroy() {
        // The task is cancelled first because a cancelled AsyncTask gets onCancelled instead of
        // onPostExecute. That keeps the task from touching webView after it is destroyed and set
        // to null below.
        if (dataGetAsyncTask != null) {
            dataGetAsyncTask.cancel(true);
            dataGetAsyncTask = null;
        }
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    private void findViews() {

        TextView mTopTitleTv = findViewById(R.id.title_tv);
        mTopTitleTv.setText("帮助");
        mTopLeftIv = findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);

        webView = (WebView) findViewById(R.id.webview);
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mDensity = dm.densityDpi;
        // The default zoom is chosen by screen density in dpi. 240, DENSITY_XHIGH and DENSITY_TV
        // map to FAR, 120 maps to CLOSE, and 160 or any other value maps to MEDIUM. For example, a
        // 480 dpi screen matches no case and gets MEDIUM.
        if (mDensity == 240) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == 160) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensity == 120) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (mDensity == DisplayMetrics.DENSITY_XHIGH) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == DisplayMetrics.DENSITY_TV) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
        //自适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
    }


    /**
     * Of the three String type parameters, only the result type carries data.
     */
    private class DataGetAsyncTask extends AsyncTask<String, String, String> {

        MasterApi restApi = new MasterApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            return restApi.helpGet();
        }

        @Override
        protected void onPostExecute(String result) {

            // "Request Success" is the marker that helpGet returns on success; any other return
            // value is treated as a message and shown as a toast. On success, the content is read
            // from the same restApi instance that ran helpGet.
            if (result.equals("Request Success")) {
                String content = restApi.getDataContent();
                // The content is loaded as HTML text in UTF-8, with no base URL and no history
                // URL.
                webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
            } else {
                Toast.makeText(BWApplication.getInstance(), result, Toast.LENGTH_SHORT).show();
            }

            super.onPostExecute(result);

        }
    }


}
