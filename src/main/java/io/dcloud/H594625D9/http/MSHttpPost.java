/*
 * Sends a JSON body by POST through the Apache client from MyHttpClient, adding authorization,
 * version and cookie headers taken from BWApplication. The reply body is returned unwrapped, and
 * the response is passed to CookieUtil so its cookies can be saved.
 */
package io.dcloud.H594625D9.http;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.di.http.Utils;
import io.dcloud.H594625D9.http.ssl.MyHttpClient;
import io.dcloud.H594625D9.utils.CookieUtil;
import io.dcloud.H594625D9.utils.StringUtil;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * 类说明：模拟http post
 */
public class MSHttpPost {

	/**
	 * Sets Authorization and App_version from BWApplication; setHeader replaces any earlier value
	 * of the same header.
	 */
	public static void setAuthorization(HttpPost post) {
		post.setHeader("Authorization",BWApplication.getAuthorization());
		post.setHeader("App_version", BWApplication.versionName);
	}

	public static String httpPost(String baseUrl,String jsonStr) {
		MSLogUtil.log("i", "MSHttpPost---------", "baseUrl = "+baseUrl);
		MSLogUtil.log("i", "MSHttpPost---------", "jsonStr = "+jsonStr);
		HttpResponse response = null;
		try {
			BasicHttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 30 * 1000);// 设置请求超时30秒
			HttpConnectionParams.setSoTimeout(httpParams, 30 * 1000); // 设置等待数据超时30秒
			HttpClient client = MyHttpClient.getNewHttpClient();
			HttpPost post = new HttpPost(baseUrl);
			post.setParams(httpParams);
			post.setHeader("Content-Type", "application/json;charset=UTF-8");
			setAuthorization(post);
			//设置cookie
			if(!StringUtil.isEmpty(BWApplication.getmMyCookie())){
				post.setHeader("Cookie", BWApplication.getmMyCookie());
				MSLogUtil.log("i", "httpGet---------Cookie", BWApplication.getmMyCookie());
			}
			post.setHeader("Connection", "keep-alive");
			post.addHeader("Accept", "application/json");
			StringEntity entity = new StringEntity(jsonStr, "UTF-8");
			post.setEntity(entity);
			response = client.execute(post);
			int resCode = response.getStatusLine().getStatusCode();
			MSLogUtil.log("i", "MSHttpPost---------", "resCode = "+resCode);
			// A 401 does not return early. It opens the login screen when
			// BWApplication.isPassExpiresIn() is false, and the body is still read and returned.
			// Any other non-200 status, e.g. 500, gives {"retcode":500,"retmsg":...}.
			if(resCode != HttpStatus.SC_OK){
				if(resCode != HttpStatus.SC_UNAUTHORIZED){
					return MSJSONBuilder.toErrorJSONString(response.getStatusLine().getStatusCode(), "服务器异常");
				}
				if(!BWApplication.isPassExpiresIn()){
					Utils.gotoLoginActivity(BWApplication.getInstance());
				}
			}
			String result = EntityUtils.toString(response.getEntity(),"utf-8");
			MSLogUtil.log("i", "httpGet----------", "result = "+result);
			// Cookie-saving errors are swallowed so the body is still returned.
			try {
				CookieUtil.SaveCookies(response,baseUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}
}
