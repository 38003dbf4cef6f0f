/*
 * Keeps one process-wide OkHttp client, built lazily on the first getInstance call, and uses it to
 * send GET requests whose results go to the caller's Callback. The client logs full request and
 * response bodies through HttpLog.
 */
package io.dcloud.H594625D9.act.sign.utils;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpOkhUtils {
    /**
     * The volatile field plus the second null check inside the lock make concurrent first calls
     * build exactly one instance.
     */
    private static volatile HttpOkhUtils okhUtils;
    OkHttpClient client;
    private static final int DEFAULT_TIMEOUT = 30;

    private HttpOkhUtils(){
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLog())
                .setLevel(HttpLoggingInterceptor.Level.BODY);
        // Only the read timeout is set to 30 seconds; connect and write timeouts keep OkHttp's
        // defaults.
        client = new OkHttpClient.Builder().readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(interceptor).build();
    }

    public static HttpOkhUtils getInstance(){
        if(okhUtils == null){
            synchronized (HttpOkhUtils.class){
                if(okhUtils == null){
                    okhUtils = new HttpOkhUtils();
                }
            }
        }
        return okhUtils;
    }

    public void download(String url, Callback callback){
        Request request = new Request.Builder().url(url).get().build();
        Call call = client.newCall(request);
        // enqueue returns at once, and OkHttp calls the callback on its own worker thread, so any
        // UI work there must be posted back to the main thread.
        call.enqueue(callback);
    }
}
