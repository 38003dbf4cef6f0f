/*
 * Builds the retcode/retmsg JSON strings that the http helpers return to their callers.
 */
package io.dcloud.H594625D9.http;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MSJSONBuilder {
    /**
     * Gives {"retcode":code,"retmsg":msg}. Callers also use it for success, such as retcode 200
     * after loadFile.
     */
    public static String toErrorJSONString(int retcode, String retmsg) {
        JSONObject jsonBuilder = new JSONObject();
        try {
            jsonBuilder.put(MSRequestParams.RESPONSE_RESULT, retcode);
            jsonBuilder.put(MSRequestParams.RESPONSE_MESSAGE, retmsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonBuilder.toString();
    }

    /**
     * Sets retcode to 0. A reply starting with [ or { is nested as parsed JSON; anything else is
     * kept as text. If parsing fails, e.g. "{bad", the caught exception leaves only {"retcode":0}.
     */
    public static String toSuccessJSONString(String res) {
        JSONObject jsonBuilder = new JSONObject();
        try {
            jsonBuilder.put(MSRequestParams.RESPONSE_RESULT, 0);
            if(res.startsWith("[")){
                jsonBuilder.put(MSRequestParams.RESPONSE_MESSAGE, new JSONArray(res));
            }else if(res.startsWith("{")){
                jsonBuilder.put(MSRequestParams.RESPONSE_MESSAGE, new JSONObject(res));
            }else{
                jsonBuilder.put(MSRequestParams.RESPONSE_MESSAGE, res);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonBuilder.toString();
    }

}
