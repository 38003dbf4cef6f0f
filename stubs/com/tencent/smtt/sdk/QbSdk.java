// Stand-in for Tencent X5's QbSdk (not served). There is no X5 core to load or download here: initialisation
// reports at once that the X5 view core did not load (the stand-in WebView uses Android's own web view), and
// files are opened with whatever viewer Android offers for them.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class QbSdk {

    /** X5 class-loader options: there is no X5 core to apply them to. */
    public static void initTbsSettings(Map<String, Object> settings) {
    }

    /** Whether the X5 core may be downloaded over mobile data: nothing is downloaded. */
    public static void setDownloadWithoutWifi(boolean allow) {
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }

    /** Opens the file (a path or a web address) in the viewer Android offers; that viewer reports nothing back,
     * so the callback is not called. */
    public static void openFileReader(Context context, String filePath, HashMap<String, String> params, ValueCallback<String> callback) {
        Uri uri = filePath.contains("://") ? Uri.parse(filePath) : Uri.fromFile(new File(filePath));
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (RuntimeException e) {
            Log.w("QbSdk", "no viewer for " + filePath, e);
        }
    }

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }
}
