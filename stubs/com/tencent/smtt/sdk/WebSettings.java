// Stand-in for Tencent X5's WebSettings (not served): each setting the app makes is handed on to the
// android.webkit.WebSettings of the Android web view that the stand-in WebView wraps.
package com.tencent.smtt.sdk;

/**
 * Each setter hands its value straight to the android.webkit.WebSettings of the wrapped Android
 * web view, and the enums are matched to Android's by constant name, so every setting acts as it
 * does in Android's web view rather than in the X5 core.
 */
public class WebSettings {
    public static final int LOAD_NO_CACHE = android.webkit.WebSettings.LOAD_NO_CACHE;
    public static final int LOAD_CACHE_ELSE_NETWORK = android.webkit.WebSettings.LOAD_CACHE_ELSE_NETWORK;
    public static final int MIXED_CONTENT_ALWAYS_ALLOW = android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW;

    public enum LayoutAlgorithm { NARROW_COLUMNS, SINGLE_COLUMN }

    public enum RenderPriority { HIGH }

    public enum ZoomDensity { FAR, MEDIUM, CLOSE }

    private final android.webkit.WebSettings s;

    WebSettings(android.webkit.WebSettings settings) {
        this.s = settings;
    }

    public void setJavaScriptEnabled(boolean flag) { s.setJavaScriptEnabled(flag); }
    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) { s.setJavaScriptCanOpenWindowsAutomatically(flag); }
    public void setDomStorageEnabled(boolean flag) { s.setDomStorageEnabled(flag); }
    public void setDatabaseEnabled(boolean flag) { s.setDatabaseEnabled(flag); }
    public void setAllowFileAccess(boolean allow) { s.setAllowFileAccess(allow); }
    public void setAllowUniversalAccessFromFileURLs(boolean flag) { s.setAllowUniversalAccessFromFileURLs(flag); }
    public void setAppCacheEnabled(boolean flag) { s.setAppCacheEnabled(flag); }
    public void setAppCacheMaxSize(long size) { s.setAppCacheMaxSize(size); }
    public void setCacheMode(int mode) { s.setCacheMode(mode); }
    public void setBlockNetworkImage(boolean flag) { s.setBlockNetworkImage(flag); }
    public void setLoadsImagesAutomatically(boolean flag) { s.setLoadsImagesAutomatically(flag); }
    public void setBuiltInZoomControls(boolean enabled) { s.setBuiltInZoomControls(enabled); }
    public void setDisplayZoomControls(boolean enabled) { s.setDisplayZoomControls(enabled); }
    public void setSupportZoom(boolean support) { s.setSupportZoom(support); }
    public void setUseWideViewPort(boolean use) { s.setUseWideViewPort(use); }
    public void setLoadWithOverviewMode(boolean overview) { s.setLoadWithOverviewMode(overview); }
    public void setDefaultTextEncodingName(String encoding) { s.setDefaultTextEncodingName(encoding); }
    public void setTextZoom(int textZoom) { s.setTextZoom(textZoom); }
    public void setGeolocationEnabled(boolean flag) { s.setGeolocationEnabled(flag); }
    public void setMixedContentMode(int mode) { s.setMixedContentMode(mode); }
    public void setNeedInitialFocus(boolean flag) { s.setNeedInitialFocus(flag); }
    public void setSaveFormData(boolean save) { s.setSaveFormData(save); }
    public void setSavePassword(boolean save) { s.setSavePassword(save); }
    public boolean supportMultipleWindows() { return s.supportMultipleWindows(); }

    public void setLayoutAlgorithm(LayoutAlgorithm l) {
        s.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(l.name()));
    }

    public void setRenderPriority(RenderPriority priority) {
        s.setRenderPriority(android.webkit.WebSettings.RenderPriority.valueOf(priority.name()));
    }

    public void setDefaultZoom(ZoomDensity zoom) {
        s.setDefaultZoom(android.webkit.WebSettings.ZoomDensity.valueOf(zoom.name()));
    }
}
