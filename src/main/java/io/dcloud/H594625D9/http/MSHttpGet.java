/*
 * Sends one GET request and returns its outcome as a string rather than throwing. On a 200 or 401
 * it returns the response body; for other statuses or a caught exception it returns an error JSON
 * from MSJSONBuilder. Headers carry JSON types, the token, the app version and the cookie from
 * BWApplication. After a 200 or 401 the response cookies are passed to CookieUtil.
 */
package io.dcloud.H594625D9.http;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.di.http.Utils;
import io.dcloud.H594625D9.http.ssl.MyHttpClient;
import io.dcloud.H594625D9.utils.CookieUtil;
import io.dcloud.H594625D9.utils.StringUtil;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class MSHttpGet {
	
    /**
     * 使用Get方式发送请求，获取服务器数据
     * @param requestUrl (不带参数)
     * @param params (参数列表)
     * @return
     */
    public String httpGet(String requestUrl, List<? extends NameValuePair> params) {

        try{
            HttpClient mHttpClient = MyHttpClient.getNewHttpClient();
            String httpUrl = "";
            String param = "";
            // Builds a form-encoded query string; for example, pairs ("a","1") and ("b","x y")
            // give "a=1&b=x+y".
            param = URLEncodedUtils.format(params, "UTF-8");
            // set url parameter to get method
            HttpGet mHttpGet = null;
            httpUrl = requestUrl + "?" + param;
            mHttpGet = new HttpGet(httpUrl);
            MSLogUtil.log("i","httpGet---------url",httpUrl);
            // With no parameters, the request is rebuilt without the trailing "?"; the logged URL
            // still shows it.
            if (param == null || param.equals("")) {
                mHttpGet = new HttpGet(requestUrl);
            }
            mHttpGet.setHeader("Content-Type", "application/json;charset=UTF-8");
            mHttpGet.setHeader("Connection", "keep-alive");
            mHttpGet.setHeader("Accept", "application/json");
            // Login, ReLogin, register and version-info URLs are sent with an empty Authorization
            // value; all others carry the current token.
            if(requestUrl.contains("/user/Login") || requestUrl.contains("/user/ReLogin") || requestUrl.contains("/user/register") || requestUrl.contains("/MasterData/versionUpdateInfo")) {
                mHttpGet.setHeader("Authorization","");
            }else {
                mHttpGet.setHeader("Authorization",BWApplication.getAuthorization());
            }
            mHttpGet.setHeader("App_version",BWApplication.versionName);
            // http访问的时候，自动把cookies存进去。
            if (!StringUtil.isEmpty(BWApplication.getmMyCookie())) {
                mHttpGet.setHeader("Cookie", BWApplication.getmMyCookie());
            }

            // 设置 getHostnameVerifier 默认的浏览器兼容主机名验证程序。
            SSLSocketFactory.getSocketFactory().setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            HttpResponse mHttpResponse = mHttpClient.execute(mHttpGet);
            String result = "";
            // 判断客户端与服务器是否连接成功，200表示成功
            int resCode = mHttpResponse.getStatusLine().getStatusCode();
            MSLogUtil.log("i","httpGet---------","resCode = "+ resCode);
            if (resCode == HttpStatus.SC_OK) {
                result = EntityUtils.toString(mHttpResponse.getEntity(), "utf-8");
            } else if (resCode == HttpStatus.SC_UNAUTHORIZED) {
                // On a 401 with an unexpired token, the login screen is opened from this thread
                // using the application context. Expired tokens are left to judeAuthorization, and
                // the body is returned either way.
                if (!BWApplication.isPassExpiresIn()) {
                    Utils.gotoLoginActivity(BWApplication.getInstance());                }
                result = EntityUtils.toString(mHttpResponse.getEntity(), "utf-8");
            }else {
                // Any other status returns an error JSON carrying that status code, and cookie
                // saving is skipped.
                return MSJSONBuilder.toErrorJSONString(mHttpResponse.getStatusLine().getStatusCode(), "\u670d\u52a1\u5668\u5f02\u5e38");
            }
            MSLogUtil.log("i","httpGet----------","result = "+ result);
            try {
                // A failure to save cookies is only logged and does not change the returned body.
                CookieUtil.SaveCookies(mHttpResponse,requestUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            // Each exception type maps to code 402 with its own message.
            return MSJSONBuilder.toErrorJSONString(402, "URL\u534f\u8bae\u3001\u683c\u5f0f\u6216\u8005\u8def\u5f84\u9519\u8bef");
        } catch (IOException e) {
            e.printStackTrace();
            return MSJSONBuilder.toErrorJSONString(402, "\u670d\u52a1\u5668\u5f02\u5e38");
        } catch (Exception e) {
            e.printStackTrace();
            return MSJSONBuilder.toErrorJSONString(402, "Exception\u5f02\u5e38");
        }
    }
}
