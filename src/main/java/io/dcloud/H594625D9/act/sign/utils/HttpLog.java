/*
 * Sends each line that OkHttp's logging interceptor produces to the Android debug log under the
 * tag HttpLogInfo.
 */
package io.dcloud.H594625D9.act.sign.utils;

import android.util.Log;

import okhttp3.logging.HttpLoggingInterceptor;

public class HttpLog implements HttpLoggingInterceptor.Logger {

    @Override
    public void log(String message) {
        Log.d("HttpLogInfo", message);
    }
}
