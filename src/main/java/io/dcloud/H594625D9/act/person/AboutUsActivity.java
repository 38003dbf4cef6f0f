/*
 * Shows the app's about screen. The local version name is read from the package, while the
 * platform title, logo and HTML remark are fetched on a background AsyncTask. A separate
 * authorized request fetches the server version: the state button stays disabled and reads "up to
 * date" unless the server's version code is higher, in which case it is enabled and shows the new
 * version. Both the check row and the state button start an UCheckUpdate run on the application's
 * executor. The remark is rendered in a Tencent X5 WebView with caching off, and JavaScript alerts
 * appear as native dialogs.
 */
package io.dcloud.H594625D9.act.person;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.exception.ApiException;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.presenter.api.MasterApi;
import io.dcloud.H594625D9.presenter.data.AboutData;
import io.dcloud.H594625D9.upgrade.UCheckUpdate;
import io.dcloud.H594625D9.upgrade.VersionBean;
import io.dcloud.H594625D9.utils.CommonUtils;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.GlideUtls;
import io.dcloud.H594625D9.utils.StringUtil;

public class AboutUsActivity extends BaseActivity {
	// 返回按钮
	ImageView mTopLeftIv;
	ImageView mLogoIv;
	TextView mVersionTv;
	TextView state;//更新状态
	TextView tv_tittle;//平台名字
	RelativeLayout check;
	WebView webView;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.act_about_us);
		
		findViews();
		setViews();
		
		// Runs on the application's executor service instead of AsyncTask's default serial
		// executor; the result is handled in onPostExecute on the main thread.
		new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());
		//获取更新信息
		getVersionUpdate();

	}

	private void findViews() {
		TextView mTitleTv = findViewById(R.id.title_tv);
		mTitleTv.setText("关于云康宝");
		
		mTopLeftIv = findViewById(R.id.left_iv);
		mTopLeftIv.setVisibility(View.VISIBLE);
		mTopLeftIv.setImageResource(R.drawable.topbar_back);
		mTopLeftIv.setOnClickListener(onClick);
		state = findViewById(R.id.state);
		mLogoIv = findViewById(R.id.iv_logo);
		mVersionTv = findViewById(R.id.tv_vertion);
		// The label is "V" plus the installed version name, for example "V2.3.1".
		mVersionTv.setText(FunctionHelper.getNotNullString("V" + FunctionHelper.getVersionName(XHThis)));
		tv_tittle = findViewById(R.id.tv_tittle);
		 webView = findViewById(R.id.webview);
		 check = findViewById(R.id.check);
	}
	
	private void setViews() {
		// The check row and the state button start the same update check, each with a fresh
		// UCheckUpdate, because an AsyncTask instance can only be executed once.
		check.setOnClickListener(view-> new UCheckUpdate(XHThis, true).executeOnExecutor(BWApplication.getInstance().getExecutorService())
		);
		state.setOnClickListener(view -> new UCheckUpdate(XHThis, true).executeOnExecutor(BWApplication.getInstance().getExecutorService())
		);
		// Disabled at first; only getVersionUpdate enables it, and only when the server reports a
		// higher version code.
		state.setEnabled(false);
		webView.setWebChromeClient(webChromeClient);
		webView.setWebViewClient(webViewClient);
		WebSettings s = webView.getSettings();
		// With caching turned off, each load fetches its resources again instead of reusing stored
		// copies.
		s.setCacheMode(WebSettings.LOAD_NO_CACHE);
		s.setSupportZoom(false);
		s.setBuiltInZoomControls(false);
		// Single-column layout together with overview mode fits the remark HTML to the screen
		// width, since zoom is disabled.
		s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		s.setLoadWithOverviewMode(true);
	}

	View.OnClickListener onClick = v -> {
		if (v.getId() == R.id.left_iv) {
			finish();
		}
	};

	WebViewClient webViewClient = new WebViewClient(){
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			//判断是否是外链
			if (url.equals("http://www.google.com/")){
				// Returning true cancels navigation for exactly this URL; every other URL falls
				// through to the default handling.
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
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
			// The page's alert text is shown in a native dialog that the back button cannot
			// cancel.
			AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
			b.setMessage(message).setPositiveButton("确定", null);
			b.setCancelable(false);
			b.create().show();

			// The alert is confirmed immediately, so page script continues without waiting for the
			// user to tap the button.
			result.confirm();
			return true;
		}
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view,title);
		}
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
		}
	};


	/**
	 * 获取平台关于头像和名字
	 *
	 */
	private class DataGetAsyncTask extends AsyncTask<String, String, String> {
		/**
		 * One MasterApi per task: aboutGet returns a status string, and getAboutData then reads
		 * the data that call produced, so the two must be called in that order on the same
		 * instance.
		 */
		MasterApi restApi = new MasterApi();
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			return restApi.aboutGet();
		}

		@Override
		protected void onPostExecute(String result) {
			// Only the exact string "Request Success" counts as success; any other returned string
			// is shown as a toast.
			if (result.equals("Request Success")) {
			AboutData aboutData = restApi.getAboutData();
			if (aboutData != null) {
				tv_tittle.setText(aboutData.getTitle());
				if (!StringUtil.isEmpty(aboutData.getRemark())){
					// The remark is loaded as inline HTML with a null base URL, and only when it
					// is non-empty, so an empty remark leaves the web view blank.
					webView.loadDataWithBaseURL(null, aboutData.getRemark(),"text/html", "utf-8", null);
				}
				GlideUtls.glideCirclePic(AboutUsActivity.this, aboutData.getLogo(),
						mLogoIv, R.drawable.ic_launcher);

			}
			} else {
				Toast.makeText(XHThis,  result, Toast.LENGTH_SHORT).show();
			}

			super.onPostExecute(result);
		}

	}

	/**
	 * 获取平台更新版本
	 */
	public void getVersionUpdate() {
        try {
            // The version request is made inside goAuthorization's onGo callback, and the
            // subscription is registered with addSubscribe.
            BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
                @Override
                public Object onGo() {
                    addSubscribe(HttpManager.getInstance().getPinHuoNetCacheApi(BaseActivity.TAG)
                            .versionUpdate()
                            .compose(RxUtil.rxSchedulerHelper())    //实现线程切换
                            .compose(RxUtil.handleResult())    //统一错误处理
                            .subscribeWith(new CommonSubscriber<VersionBean>(XHThis) {
                                @Override
                                public void onNext(VersionBean bean) {
                                    super.onNext(bean);
                                    if (bean != null) {
                                        // For example, a local code of 12 against a server code of
                                        // 12 keeps the button disabled with the up-to-date style,
                                        // while a server code of 13 enables it and shows "发现新版本
                                        // V" followed by the server's version string.
                                        if (CommonUtils.getVersionCodeNew(XHThis)>=bean.getVersioncode()){
                                            state.setEnabled(false);
                                            state.setText("已是最新版本");
                                            state.setTextColor(ContextCompat.getColor(XHThis, R.color.color_main));
                                            state.setBackgroundResource(R.drawable.bg_stoke_main);
                                        }else {
                                            state.setEnabled(true);
                                            state.setText(FunctionHelper.getNotNullString("发现新版本  V"+bean.getVersion()));
                                            state.setTextColor(ContextCompat.getColor(XHThis, R.color.white));
                                            state.setBackgroundResource(R.drawable.bg_btn_pink);
                                        }
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    // Only ApiException errors show their message as a toast; any
                                    // other error is passed to the superclass handler only.
                                    if (e instanceof ApiException) {
                                        ApiException apiException = (ApiException) e;
                                        String errorMessage = apiException.getErrorMessage();
                                        Toast.makeText(XHThis, errorMessage, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }));
                    return null;
                }
            }, XHThis);
        } catch (Exception e) {
            // If setting up the request throws, the stack trace is printed and the state button
            // stays in its initial disabled state.
            e.printStackTrace();
        }
    }


}
