// Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk, not served). WeChat is another app, not
// installed here: the API it gives registers nothing and sends nothing, and tells the user that WeChat is not
// installed when the app tries to share.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                Log.i("WXAPI", "WeChat is not installed; app " + id + " not registered");
                return false;
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, "未安装微信", Toast.LENGTH_SHORT).show());
                return false;
            }
        };
    }
}
