/*
 * Makes HTTP requests only after checking that the stored access token has not expired.
 * judeAuthorization does that check through BWApplication. When the token has expired, it calls
 * the ReLogin endpoint under a lock. It then either stores the returned token fields through
 * PreferenceUtils or sends the user to the login screen, and finally runs the caller's
 * PerformNextLister. httpPost and httpGet wrap MSHttpPost and MSHttpGet in a listener with mode 0,
 * so the request runs on the calling thread and its string comes back. goAuthorization moves the
 * refresh onto the application's executor and uses mode 1, which posts the listener to the main
 * thread.
 */
package io.dcloud.H594625D9.http;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.ConstData;
import io.dcloud.H594625D9.di.http.Utils;
import io.dcloud.H594625D9.log.LogUtil;
import io.dcloud.H594625D9.utils.DeviceUtils;
import io.dcloud.H594625D9.utils.NetUtls;
import io.dcloud.H594625D9.utils.PreferenceUtils;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseHttpUtils {
	public static final String METHOD_GET = "GET";
	public static final String METHOD_POST = "POST";
	public static final String METHOD_PUT = "PUT";
	public static final String METHOD_DELETE = "DELETE";
	protected BaseHttpUtils(){

	}

	// Refreshes the token via ReLogin when it has expired, then runs the listener (method 1: posted asynchronously)
	public static Object judeAuthorization(final PerformNextLister listener, final int method, final Context mContext){
		// Called on every path before the expiry check.
		NetUtls.judeGoNet(BWApplication.getInstance());
		if (BWApplication.isPassExpiresIn()) {
			// Both overloads share the Object.class lock, so only one ReLogin runs at a time. The
			// second expiry check inside the lock lets a thread that waited skip ReLogin if the
			// token was renewed while it waited.
			synchronized (Object.class) {
				try {
					if(BWApplication.isPassExpiresIn()){
						String url = ConstData.GENERAL_URL + "user/" + "ReLogin";
						String brand = DeviceUtils.getDeviceBrand();
						String model = DeviceUtils.getSystemModel();
						String version = DeviceUtils.getSystemVersion();
						// Parts are joined with two spaces, so brand "A", model "B" and version
						// "C" give "A  B  C".
						String deviceinfo = brand + "  " + model + "  " + version;
						List<BasicNameValuePair> params = new LinkedList<>();
						params.add(new BasicNameValuePair("refreshToken", BWApplication.getRrefreshToken()));
						params.add(new BasicNameValuePair("deviceId",DeviceUtils.getDeviceId(BWApplication.getInstance())));
						params.add(new BasicNameValuePair("deviceType",deviceinfo));
						Log.e("DeviceId", "deviceId---->"+ DeviceUtils.getDeviceId(BWApplication.getInstance()) +"\n登录设备信息：" + deviceinfo);
						// Goes straight to MSHttpGet rather than httpGet, so ReLogin is not
						// wrapped in another token check; MSHttpGet sends an empty Authorization
						// header for ReLogin URLs.
						String allJsonResult  = new MSHttpGet().httpGet(url, params);
						JSONObject RootJSONObject = new JSONObject(allJsonResult);
						// optInt yields 0 when retcode is absent, so a reply without it takes the
						// success branch.
						int retcode = RootJSONObject.optInt("retcode");
						if (retcode != 0){
							// The login screen is opened from a post to the main looper; with no
							// context given, the application instance is used.
							if(mContext != null){
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									@Override
									public void run() {
										Utils.gotoLoginActivity(mContext);
									}
								});
							}else{
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									@Override
									public void run() {
										Utils.gotoLoginActivity(BWApplication.getInstance());
									}
								});
							}
						}else {
							JSONObject data = RootJSONObject.optJSONObject("data");
							// Token fields are saved only when a data object is present; otherwise
							// the old values stay in place and the listener still runs.
							if (data != null){
								// The save time is stored alongside expiresIn.
								PreferenceUtils.getInstance().saveCurrent_ExpiresIn(System.currentTimeMillis());
								PreferenceUtils.getInstance().saveAccessToken(data.optString("accessToken"));
								PreferenceUtils.getInstance().saveRefreshToken(data.optString("refreshToken"));
								PreferenceUtils.getInstance().saveTokenType(data.optString("tokenType"));
								PreferenceUtils.getInstance().saveExpiresIn(data.optLong("expiresIn"));
							}

						}
					}
				} catch (JSONException e) {
					// Because the finally block returns whenever a listener is given, any
					// exception from the refresh is discarded and the listener still runs.
					e.printStackTrace();
				}finally {
					if(listener !=null){
						// Mode 1 posts the listener to the main thread, drops its result and
						// returns "". In this overload a null context means the listener is never
						// run. Any other mode runs the listener on this thread and returns its
						// result.
						if (method==1){
							if (mContext!=null){
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									@Override
									public void run() {
										listener.onGo();
									}
								});
							}
							return "";
						}else {
							return listener.onGo();
						}
					}
				}
			}
		}else {
			// Same dispatch as after a refresh: the token is still valid, so the listener runs at
			// once.
			if (listener !=null){
				if (method==1){
					if (mContext!=null){
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								listener.onGo();
							}
						});
					}
					return "";
				}else {
					return listener.onGo();
				}

			}
		}
		// Reached only when no listener was given.
		return "";
	}
	/**
	 * Same flow as the Context overload. The difference is that the login screen and the mode 1
	 * listener are posted through the activity's runOnUiThread. The login screen falls back to the
	 * application instance when the activity is null or finishing.
	 */
	public static Object judeAuthorization(final PerformNextLister listener, final int method, final Activity mContext){
		NetUtls.judeGoNet(BWApplication.getInstance());
		if (BWApplication.isPassExpiresIn()) {
			synchronized (Object.class) {
				try {
					if(BWApplication.isPassExpiresIn()){
						String url = ConstData.GENERAL_URL + "user/" + "ReLogin";
						String brand = DeviceUtils.getDeviceBrand();
						String model = DeviceUtils.getSystemModel();
						String version = DeviceUtils.getSystemVersion();
						String deviceinfo = brand + "  " + model + "  " + version;
						List<BasicNameValuePair> params = new LinkedList<>();
						params.add(new BasicNameValuePair("refreshToken", BWApplication.getRrefreshToken()));
						params.add(new BasicNameValuePair("deviceId",DeviceUtils.getDeviceId(BWApplication.getInstance())));
						params.add(new BasicNameValuePair("deviceType",deviceinfo));
						Log.e("DeviceId", "deviceId---->"+ DeviceUtils.getDeviceId(BWApplication.getInstance()) +"\n登录设备信息：" + deviceinfo);
						String allJsonResult  = new MSHttpGet().httpGet(url, params);
						JSONObject RootJSONObject = new JSONObject(allJsonResult);
						int retcode = RootJSONObject.optInt("retcode");
						if (retcode != 0){
							if(mContext != null && !mContext.isFinishing()){
								mContext.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Utils.gotoLoginActivity(mContext);
									}
								});
							}else{
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									@Override
									public void run() {
										Utils.gotoLoginActivity(BWApplication.getInstance());
									}
								});
							}
						}else {
							JSONObject data = RootJSONObject.optJSONObject("data");
							if (data != null){
								PreferenceUtils.getInstance().saveCurrent_ExpiresIn(System.currentTimeMillis());
								PreferenceUtils.getInstance().saveAccessToken(data.optString("accessToken"));
								PreferenceUtils.getInstance().saveRefreshToken(data.optString("refreshToken"));
								PreferenceUtils.getInstance().saveTokenType(data.optString("tokenType"));
								PreferenceUtils.getInstance().saveExpiresIn(data.optLong("expiresIn"));
							}

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}finally {
					if(listener !=null){
						if (method==1){
							if (mContext!=null){
								mContext.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										listener.onGo();
									}
								});
							}
							return "";
						}else {
							return listener.onGo();
						}
					}
				}
			}
		}else {
			if (listener !=null){
				if (method==1){
					if (mContext!=null){
						mContext.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								listener.onGo();
							}
						});
					}
					return "";
				}else {
					return listener.onGo();
				}

			}
		}
		return "";
	}
	/**
	 * When the token has expired, the refresh runs on the application's executor and the listener
	 * is then posted to the main thread, or skipped if the context is null. Otherwise the listener
	 * runs synchronously on the caller's thread. The listener's return value is ignored in both
	 * cases.
	 */
	public static void goAuthorization(final PerformNextLister listener,final Context mContext){
		NetUtls.judeGoNet(BWApplication.getInstance());
		if (BWApplication.isPassExpiresIn()) {
			new AsyncTask<Object, Object, Object>() {
				@Override
				protected Object doInBackground(Object... params) {
					judeAuthorization(listener,1,mContext);
					return null;
				}
			}.executeOnExecutor(BWApplication.getInstance().getExecutorService());
		}else {
			if (listener !=null){
				listener.onGo();
			}
		}
	}
	/**
	 * Activity variant of the method above; it uses the activity's runOnUiThread once the
	 * background refresh ends.
	 */
	public static void goAuthorization(final PerformNextLister listener,final Activity activity){
		NetUtls.judeGoNet(BWApplication.getInstance());
		if (BWApplication.isPassExpiresIn()) {
			new AsyncTask<Object, Object, Object>() {
				@Override
				protected Object doInBackground(Object... params) {
					judeAuthorization(listener,1,activity);
					return null;
				}
			}.executeOnExecutor(BWApplication.getInstance().getExecutorService());
		}else {
			if (listener !=null){
				listener.onGo();
			}
		}
	}
	/**
	 * In mode 0, the value returned by onGo is passed back by judeAuthorization; in mode 1 it is
	 * discarded.
	 */
	public interface PerformNextLister {
		Object onGo();
	}
	public static String httpPost(final String requestUrl,final String jsonStr) {
		LogUtil.log("i","httpPost=============>requestUrl",""+requestUrl);
		LogUtil.log("i","httpPost=============>jsonStr",""+jsonStr);
		// A bare null argument resolves to the more specific Activity overload. With mode 0, the
		// refresh and the POST both run on the calling thread, and the POST's string is returned.
		return (String)judeAuthorization(new PerformNextLister() {
							@Override
							public Object onGo() {
								return MSHttpPost.httpPost(requestUrl,jsonStr);
							}
						},	0,null);
	}

	public static String httpGet(final String requestUrl,final List<? extends NameValuePair> params) {
		LogUtil.log("i","httpGet=============>requestUrl",""+requestUrl);
		// params must not be null, because toString is called on it here.
		LogUtil.log("i","httpGet=============>params",""+params.toString());
		// The version-info and login requests bypass the token check; MSHttpGet also sends them
		// with an empty Authorization header.
		if (requestUrl.contains("MasterData/versionUpdateInfo") || requestUrl.contains("user/Login")){
			return  (new MSHttpGet()).httpGet(requestUrl, params);
		}else{
			return (String)judeAuthorization(new PerformNextLister() {
				@Override
				public Object onGo() {
					return (new MSHttpGet()).httpGet(requestUrl, params);
				}
			},
					0,null);
		}

	}

}
