// Stand-in for Tencent X5's WebViewClient (not served): page-load callbacks that the stand-in WebView relays
// from the android.webkit.WebView it wraps. Defaults as Android's: the web view loads every link itself.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

public class WebViewClient {
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }
}
