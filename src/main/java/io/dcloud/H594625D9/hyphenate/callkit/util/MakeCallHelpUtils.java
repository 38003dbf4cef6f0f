/*
 * Static helpers that ask the backend for an Agora token and that open and close a video call.
 * Each method passes its work to BaseHttpUtils.goAuthorization as an onGo callback. Inside it, the
 * request is built and sent through HttpManager with the RxUtil scheduler and result transformers.
 * Every subscription goes into one shared static CompositeDisposable through addSubscribe, and
 * leaves it through removeSubscribe when onNext or onError runs. Results return through
 * EaseCallKitTokenCallback or StartMakeCallBack, and ApiException messages are shown as a Toast.
 */
package io.dcloud.H594625D9.hyphenate.callkit.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.hyphenate.easecallkit.base.EaseCallKitTokenCallback;

import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.exception.ApiException;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.hyphenate.callkit.bean.AgoraTokenBean;
import io.dcloud.H594625D9.hyphenate.callkit.bean.VideoCallResp;
import io.dcloud.H594625D9.hyphenate.callkit.interfaceorimplement.StartMakeCallBack;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MakeCallHelpUtils {

    /**
     * Holds every in-flight request started by this class; it is created on the first addSubscribe
     * and, being static, outlives any single Context.
     */
    protected static CompositeDisposable mCompositeDisposable;
    /**
     * Passed as the tag when fetching the API from HttpManager; the log calls here use "devlog"
     * instead.
     */
    public static String TAG = "MakeCallUtil";

    /**
     * 获取声网token
     */
    public static void getAgoraToken(Context mContext, String channelName, EaseCallKitTokenCallback callback) {
        Log.i("devlog", "开始获取token");

        // Nothing is sent until goAuthorization invokes onGo; onGo returns null in all three
        // methods here.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {

                    // The token request body is a map with the single key channelName, and it goes
                    // through the cache API getter, while the other two calls use the no-cache
                    // one.
                    Map<String, Object> map = new HashMap<>();
                    map.put("channelName", channelName);
                    addSubscribe(HttpManager.getInstance()
                            .getPinHuoNetCacheApi(TAG)
                            .getAgoraToken(map)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<AgoraTokenBean>(mContext, false, "加载中") {
                                @Override
                                public void onNext(AgoraTokenBean resource) {
                                    super.onNext(resource);
                                    // Removes this finished subscriber from the shared container
                                    // so that completed requests do not pile up there.
                                    removeSubscribe(this);
                                    // With a null callback the token is fetched but not delivered;
                                    // a null resource still answers the callback, with a null
                                    // token and uid 0.
                                    if (callback != null) {
                                        if (resource != null) {
                                            Log.i("devlog", "callback token: " + resource.getToken() + "  uid: " + resource.getAgoraUid());
                                            callback.onSetToken(resource.getToken(), resource.getAgoraUid());

                                        } else {
                                            callback.onSetToken(null, 0);
                                        }
                                    }

                                }

                                @Override
                                public void onError(Throwable t) {
                                    super.onError(t);
                                    removeSubscribe(this);
                                    // Only ApiException errors show their message; other
                                    // throwables produce no Toast, but either way the callback
                                    // gets a null token and uid 0, the same as an empty response.
                                    if (t instanceof ApiException) {
                                        String errorMessage = ((ApiException) t).getErrorMessage();
                                        Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
                                    }
                                    if (callback != null) {
                                        callback.onSetToken(null, 0);
                                    }
                                }
                            }));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, mContext);

    }

    /**
     * 发起方发起视频通话
     * channelName  通道名
     * orderId     订单id
     */
    public static void initiateVideoCall(Context mContext, String channelName, int orderId, StartMakeCallBack callBack) {
        Log.i("devlog", "发起视频通话");
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {

                // The body is a JSON object with two keys; for example, channel "abc" and order 12
                // give channelName "abc" and orderId 12.
                JSONObject mJsonObject = new JSONObject();
                try {
                    mJsonObject.put("channelName", channelName);
                    mJsonObject.put("orderId", orderId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sent as a raw JSON body with an explicit UTF-8 content type, unlike the map used
                // for the token request.
                RequestBody requestBody = RequestBody.create(MediaType.parse(
                        "application/json;charset=UTF-8")
                        , mJsonObject.toString());
                addSubscribe(HttpManager.getInstance()
                        .getPinHuoNoCacheApi(TAG)
                        .initiateVideoCall(requestBody)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<VideoCallResp>(mContext, false, "加载中") {
                            @Override
                            public void onNext(VideoCallResp resource) {
                                super.onNext(resource);
                                removeSubscribe(this);
                                // Success is reported only when both the response and the listener
                                // are non-null; a null body is dropped, and failures never reach
                                // callBack, only the Toast below.
                                if (resource != null && callBack != null) {
                                    callBack.makeCallSuccess(resource);
                                }

                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                removeSubscribe(this);
                                if (t instanceof ApiException) {
                                    String errorMessage = ((ApiException) t).getErrorMessage();
                                    Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }));

                return null;
            }
        }, mContext);
    }

    /**
     * 挂断视频通话
     * close_type  挂断类型
     * orderId     订单id
     */
    public static void closedVideoCall(Context mContext, int close_type, int orderId, int reqId) {
        // Nothing is returned to the caller, so the outcome shows only as a Toast when an
        // ApiException occurs.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                JSONObject mJsonObject = new JSONObject();
                try {
                    // The three values are sent as given, with no checks; the key close_type is
                    // snake_case while orderId and reqId are camelCase, and the server sees them
                    // exactly so.
                    mJsonObject.put("close_type", close_type);
                    mJsonObject.put("orderId", orderId);
                    mJsonObject.put("reqId", reqId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestBody requestBody = RequestBody.create(MediaType.parse(
                        "application/json;charset=UTF-8")
                        , mJsonObject.toString());
                addSubscribe(HttpManager.getInstance()
                        .getPinHuoNoCacheApi(TAG)
                        .closedVideoCall(requestBody)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<Object>(mContext, false, "加载中") {
                            @Override
                            public void onNext(Object resource) {
                                super.onNext(resource);
                                removeSubscribe(this);

                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                removeSubscribe(this);
                                if (t instanceof ApiException) {
                                    String errorMessage = ((ApiException) t).getErrorMessage();
                                    Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }));

                return null;
            }
        }, mContext);
    }


    /**
     * Lazily creates the shared container, so the first request from any of the three methods sets
     * it up; it is public, so outside code can register disposables here too.
     */
    public static void addSubscribe(Disposable disposable) {
        if (mCompositeDisposable == null)
            mCompositeDisposable = new CompositeDisposable();
        mCompositeDisposable.add(disposable);
    }

    /**
     * CompositeDisposable.delete removes without disposing, which suits a subscriber that has
     * already finished; a null container means nothing was ever added.
     */
    private static void removeSubscribe(Disposable disposable) {
        if (mCompositeDisposable != null)
            mCompositeDisposable.delete(disposable);
    }
}
