// Stand-in for Tencent X5's WebChromeClient (not served): alert, title and progress callbacks that the stand-in
// WebView relays from the android.webkit.WebView it wraps. Returning false from onJsAlert lets Android show the alert.
package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.JsResult;

public class WebChromeClient {
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }
}
