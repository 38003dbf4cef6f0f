/*
 * Wraps Tencent's TBS/X5 SDK through static calls with no state of their own. initTbs starts the
 * X5 environment, applies speedy-classloader and dexloader-service settings once the view core
 * loads, and allows core downloads off Wi-Fi. openFile applies the same settings and then opens
 * the given file in the SDK's file reader.
 */
package io.dcloud.H594625D9.act.x5webview;

import android.content.Context;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.ValueCallback;

import java.util.HashMap;

public class TbsUtil {
    public static void openFile(Context context,String url){
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
        // The result string from the file reader is received and ignored.
        QbSdk.openFileReader(context,url,null,new ValueCallback<String>() {

            @Override
            public void onReceiveValue(String s) {
            }
        });
    }

    public static void initTbs(Context context) {
        QbSdk.initX5Environment(context, new QbSdk.PreInitCallback() {

            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean arg0) {

                Log.d("TAG","onViewInitFinished TBS加载结果: "+arg0);

                // The argument is true when the X5 view core loaded. Only then are the settings
                // applied.
                if (arg0) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("use_speedy_classloader", true);
                    map.put("use_dexloader_service", true);
                    QbSdk.initTbsSettings(map);
                }

            }


        });

        /**非wifi条件下允许下载tbs内核*/
        QbSdk.setDownloadWithoutWifi(true);
    }
}
