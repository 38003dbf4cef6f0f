/*
 * Extracts session cookies from HTTP responses and stores them in PreferenceUtils and
 * BWApplication. SaveCookies handles Apache HttpResponse objects and acts only on login, register
 * and forgot-password URLs. SaveCookiesOKHTTP takes a header map and keeps the name=value part of
 * the first session cookie it finds. Log lines show cookie names, never their values.
 */
package io.dcloud.H594625D9.utils;

import android.text.TextUtils;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.log.LogUtil;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public class CookieUtil {

    public static void SaveCookies(HttpResponse res, String httpurl) {
        // Responses from any other endpoint leave the stored cookies unchanged.
        if (httpurl.contains("user/Login") || httpurl.contains("user/register") || httpurl.contains("user/forgetPwd")) {
            Header[] values = res.getHeaders("Set-Cookie");
            String headerstr = values.toString();
            if (values != null) {
                LogUtil.log("i", "CookieContiner", "headerstr=" + headerstr);
                String j_sessioncookie = "";
                String myCook = "";
                for (int i = 0; i < values.length; i++) {
                    // Each Set-Cookie header is split into attributes. For example,
                    // "JSESSIONID=abc; Path=/" gives key JSESSIONID and value abc, and the whole
                    // piece "JSESSIONID=abc" is saved.
                    String strvalues[] = values[i].getValue().split(";");
                    for (int j = 0; j < strvalues.length; j++) {
                        String str[] = strvalues[j].split("=");
                        String key = str[0].trim();
                        String value = "";
                        if (str.length > 1)
                            value = str[1].trim();
                        // cookie values are session secrets, so only the key is logged
                        LogUtil.log("i", "CookieContiner", "SaveCookies: key=" + key);
                        if (!StringUtil.isEmpty(key) && (key.contains("JSESSIONID") || key.contains("ASP.NET_SessionId")) && !StringUtil.isEmpty(value)) {
                            PreferenceUtils.getInstance().saveSessionID(strvalues[j]);
                            j_sessioncookie = strvalues[j];
                            LogUtil.log("i", "CookieContiner", "MyCook=1-->" + key);
                            // The break stops scanning this header after its first matching
                            // attribute; the next header is still processed.
                            break;
                        } else if (!StringUtil.isEmpty(key) && key.contains("MyCook") && !StringUtil.isEmpty(value)) {
                            PreferenceUtils.getInstance().saveMyCookie(strvalues[j]);
                            myCook = strvalues[j];
                            LogUtil.log("i", "CookieContiner", "MyCook=2-->" + key);
                            break;
                        }
                    }
                    // This runs after every header, so once MyCook is seen, each later header
                    // re-sets the combined value. That picks up a session cookie arriving in a
                    // later header.
                    if (!TextUtils.isEmpty(myCook)) {
                        BWApplication.setMyCookie(myCook + ";" + j_sessioncookie);
                    }
                    LogUtil.log("i", "CookieContiner", "MyCook=3-->" + !TextUtils.isEmpty(BWApplication.getmMyCookie()));
                }
            }
        }
    }

    public static void SaveCookiesOKHTTP(Map<String, List<String>> headers) {
        // Both spellings are tried because Map.get matches keys case-sensitively.
        List<String> cookievalues = headers.get("Set-Cookie");
        if (cookievalues == null) {
            cookievalues = headers.get("set-cookie");
        }
        if (cookievalues == null) {
            return;
        }
        for (int i = 0; i < cookievalues.size(); i++) {
            String value = cookievalues.get(i);
            LogUtil.log("i", "CookieContiner", "SaveCookies: cookievalues index=" + i);
            // Only the first header containing a session name is used. strvalues[0] drops
            // attributes such as Path, and the result is stored with saveMyCookie, whereas
            // SaveCookies uses saveSessionID.
            if (!StringUtil.isEmpty(value) && (value.contains("JSESSIONID") || value.contains("ASP.NET_SessionId"))) {
                String strvalues[] = value.split(";");
                PreferenceUtils.getInstance().saveMyCookie(strvalues[0]);
                LogUtil.log("i", "CookieContiner", "MyCook=" + strvalues[0].split("=")[0]);
                break;
            }
        }
    }
}
