/*
 * Shows one traditional recipe that the list screen passes in as the serializable extra
 * "traditionRpBean". findViews copies the bean's name, function, indication, alias, source, usage
 * text and HTML remark into the layout, and gives its medicine list to a grid adapter. initWebview
 * prepares a com.tencent.smtt WebView that renders an HTML string with every image stretched to
 * full width. After each page load it shrinks oversized images and attaches tap handlers that call
 * back through a JavaScript bridge. Each tap opens ImageViewActivity with the tapped image's URL.
 */
package io.dcloud.H594625D9.act.traditionalrecipe;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.chinesedrug.model.ChinaMedicineBean;
import io.dcloud.H594625D9.act.common.ImageViewActivity;
import io.dcloud.H594625D9.act.traditionalrecipe.adapter.TraditionGvAdapter;
import io.dcloud.H594625D9.act.traditionalrecipe.bean.TraditionRpBean;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.utils.HtmlFromUtils;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.widget.GridViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class TraditionRecipeDetailAty extends BaseActivity implements View.OnClickListener {
    /**
     * Starts null and takes the bean's name; when StringUtil.isEmpty judges it empty it becomes
     * the fixed heading, which is then shown in the top bar.
     */
    String title;
    TextView name,alias;
    TextView source;
    TextView useDescription;
    TextView tv1;
    TextView tv2;
    TextView info;
    GridViewForScrollView gridview;
    WebView webview;

    TraditionRpBean traditionRpBean;
    /**
     * Backing list for the medicine grid; it is filled before the adapter is built, so the grid
     * shows exactly the bean's medicines, or nothing.
     */
    List<ChinaMedicineBean> mList = new ArrayList<>();
    TraditionGvAdapter adapter;

    /**
     * Rebuilt as a one-element array on every image tap and handed to the image viewer.
     */
    private String[] imageUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_traditiondetail);
        // The bean is absent if the extra was not set, so each later use of it is guarded by a
        // null check.
        traditionRpBean = (TraditionRpBean) getIntent().getSerializableExtra("traditionRpBean");
        findViews();
    }

    private void findViews() {
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        name = (TextView) findViewById(R.id.name);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        alias = (TextView) findViewById(R.id.alias);
        source = (TextView) findViewById(R.id.source);
        useDescription = (TextView) findViewById(R.id.useDescription);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(v -> {
            finish();
        });
        info = (TextView) findViewById(R.id.info);
        gridview = findViewById(R.id.gridview);
        webview = findViewById(R.id.webview);
        gridview = findViewById(R.id.gridview);

        if (traditionRpBean != null) {
            title = traditionRpBean.getName();
            name.setText(title);
        }
        // A missing bean or empty name clears the name field and uses the generic heading instead.
        if (StringUtil.isEmpty(title)) {
            title = "古方详情";
            name.setText("");
        }

        ((TextView) findViewById(R.id.title_tv)).setText(title);
        if (traditionRpBean != null) {
            tv1.setText(traditionRpBean.getFunction());
            tv2.setText(traditionRpBean.getIndication());
            // Optional fields replace the layout's text only when non-empty, so whatever the
            // layout defines stays otherwise.
            if (!StringUtil.isEmpty(traditionRpBean.getAlias())) {
                alias.setText(traditionRpBean.getAlias());
            }
            if (!StringUtil.isEmpty(traditionRpBean.getSource())){
                source.setText(traditionRpBean.getSource());
            }
            if (!StringUtil.isEmpty(traditionRpBean.getUseDescription())){
                useDescription.setText(traditionRpBean.getUseDescription());
            }
            // The remark is rendered as HTML rather than set as plain text.
            HtmlFromUtils.setTextFromHtml(XHThis, info, traditionRpBean.getRemark());
        }
        mList.clear();
        if (traditionRpBean != null && !ListUtils.isEmpty(traditionRpBean.getMediclines())) {
            mList.addAll(traditionRpBean.getMediclines());
        }
        adapter = new TraditionGvAdapter(XHThis, mList);
        gridview.setAdapter(adapter);

    }

    /**
     * s is an HTML fragment, loaded inline with no base URL.
     */
    private void initWebview(String s) {
        WebSettings settings = webview.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        // Network images are blocked here and re-allowed just before the content is loaded below,
        // so the later call is the one in effect.
        settings.setBlockNetworkImage(true);
        settings.setAllowFileAccess(true);
        settings.setSaveFormData(true);
        settings.setGeolocationEnabled(true);
        settings.setDomStorageEnabled(true);

        // Text is drawn at 240 percent of normal size.
        settings.setTextZoom(240);
        settings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//支持自动适配
        // This second call replaces NARROW_COLUMNS, so SINGLE_COLUMN is the layout in effect.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //支持内容重新布局


        settings.setDefaultTextEncodingName("utf-8");

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(com.tencent.smtt.sdk.WebView view, String s) {
                super.onPageFinished(view, s);
                //图片跟着网页自适应屏幕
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
                // Click handlers are attached only after the page has finished loading, when
                // document images exist.
                setWebImageClick(view);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String s) {
                // Returning false lets the WebView follow every navigation itself.
                return false;
            }

        });
        webview.setWebChromeClient(new WebChromeClient());
        // 允许加载http和https混合的页面
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            webview.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webview.getSettings().setBlockNetworkImage(false);
        //js调用java
        webview.addJavascriptInterface(new JsCallJavaObj() {
            @JavascriptInterface
            @Override
            public void showBigImg(String imgUrl) {
                imageUrls = new String[1];
                imageUrls[0] = imgUrl;
                Intent intent = new Intent(TraditionRecipeDetailAty.this, ImageViewActivity.class);
                // NEW_TASK is set on the intent before it is started from this activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("imgs", imageUrls);
                intent.putExtra("pos", 0);
                TraditionRecipeDetailAty.this.startActivity(intent);
            }
        }, "jsCallJavaObj");
        // Each "<img" gets width='100%', e.g. "<img src=a>" becomes "<img width='100%' src=a>";
        // ResizeImages then only trims images still wider than the body.
        webview.loadDataWithBaseURL(null, s.replace("<img", "<img width='100%'"), "text/html", "utf-8", null);
    }

    /**
     * 点击图片进行放大操作
     *
     * @param ywebView WebView对象
     */
    private void setWebImageClick(WebView ywebView) {
        // Injects into the activity's webview field; each img's onclick passes its src to
        // showBigImg.
        webview.loadUrl("javascript:(function(){"
                + "var imgs=document.getElementsByTagName(\"img\");"
                + "for(var i=0;i<imgs.length;i++){"
                + "imgs[i].onclick=function(){"
                + "window.jsCallJavaObj.showBigImg(this.src);"
                + "}"
                + "}"
                + "})()");
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * Bridge contract implemented anonymously in initWebview; its method is called from page
     * script with the image URL.
     */
    private interface JsCallJavaObj {
        void showBigImg(String imgUrl);
    }
}
