/*
 * Hands out two lazily built Retrofit services for PinHuoApi from one process-wide instance, each
 * remembered with the base URL it was built on. Both clients share the same 30-second timeouts and
 * an interceptor that reads the authorization value anew for every request, so a new token applies
 * without a rebuild. The getters are synchronized, so callers on different threads get the same
 * service.
 */
package io.dcloud.H594625D9.di.http;

import android.util.Log;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.ConstData;
import io.dcloud.H594625D9.constant.Constants;
import io.dcloud.H594625D9.di.http.api.PinHuoApi;
import io.dcloud.H594625D9.utils.NetUtls;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the PinHuoApi services on ConstData.GENERAL_URL (read when a service is built, and again
 * when it has changed since). Every request carries the current BWApplication.getAuthorization().
 * The net-cache service keeps replies in Constants.PATH_CACHE and answers from there while the
 * device is offline; the no-cache service always asks the server.
 */
public class HttpManager {
    private static final int TIMEOUT_SECONDS = 30;
    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes, the limit of the on-disk reply cache.
     */
    private static final long CACHE_SIZE = 10 * 1024 * 1024;
    private static HttpManager instance;

    private PinHuoApi noCacheApi;
    private String noCacheUrl;
    private PinHuoApi netCacheApi;
    private String netCacheUrl;

    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    /** tag names the caller in the log. */
    public synchronized PinHuoApi getPinHuoNoCacheApi(String tag) {
        Log.d("HttpManager", "no-cache api for " + tag);
        // If GENERAL_URL changes from A to B, the next call sees A ≠ B and builds a fresh client
        // and service; services handed out earlier keep using A.
        if (noCacheApi == null || !ConstData.GENERAL_URL.equals(noCacheUrl)) {
            noCacheUrl = ConstData.GENERAL_URL;
            noCacheApi = create(noCacheUrl, baseClient().build());
        }
        return noCacheApi;
    }

    /** tag names the caller in the log. */
    public synchronized PinHuoApi getPinHuoNetCacheApi(String tag) {
        Log.d("HttpManager", "net-cache api for " + tag);
        if (netCacheApi == null || !ConstData.GENERAL_URL.equals(netCacheUrl)) {
            netCacheUrl = ConstData.GENERAL_URL;
            OkHttpClient client = baseClient()
                    .cache(new Cache(new File(Constants.PATH_CACHE), CACHE_SIZE))
                    .addInterceptor(chain -> {
                        Request request = chain.request();
                        // Connectivity is checked per request; when offline, FORCE_CACHE makes
                        // OkHttp answer only from the cache, with a 504 reply when nothing is
                        // stored for that request.
                        if (!NetUtls.isConnected(BWApplication.getInstance())) {
                            request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
                        }
                        return chain.proceed(request);
                    })
                    .build();
            netCacheApi = create(netCacheUrl, client);
        }
        return netCacheApi;
    }

    private OkHttpClient.Builder baseClient() {
        // The timeout applies to connect, read and write separately; header() replaces any
        // Authorization header already on the request rather than adding a second one.
        return new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("Authorization", BWApplication.getAuthorization())
                        .build()));
    }

    private PinHuoApi create(String baseUrl, OkHttpClient client) {
        // The Gson converter turns JSON bodies into the API's types, and the RxJava2 adapter lets
        // its methods return the Flowables that RxUtil transforms.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(PinHuoApi.class);
    }
}
