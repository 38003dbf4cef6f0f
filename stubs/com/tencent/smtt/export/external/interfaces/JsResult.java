// Stand-in for Tencent X5's JsResult (not served): the answer to a page's alert, handed on to android.webkit.JsResult.
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
    void confirm();
}
