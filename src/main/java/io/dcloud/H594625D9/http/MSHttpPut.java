/*
 * Sends update requests through the Apache client from MyHttpClient, always with the PATCH method
 * by way of MSHttpPatch. Two methods send a form-encoded list of name-value pairs with the stored
 * cookie and return the raw body on status 200. The third sends JSON with a bearer token and wraps
 * both success and failure as retcode/retmsg JSON via MSJSONBuilder. Each method catches its own
 * exceptions and maps them to retcode 402 with a message chosen by exception type.
 */
package io.dcloud.H594625D9.http;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.http.ssl.MyHttpClient;
import io.dcloud.H594625D9.utils.PreferenceUtils;
import io.dcloud.H594625D9.utils.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 类说明：模拟http put
 */
public class MSHttpPut {

	/**
	 * Encodes the pairs as UTF-8 form data. A non-200 status such as 404 returns
	 * {"retcode":404,"retmsg":...} without reading the body.
	 */
	public String httpPut(String baseUrl,List<BasicNameValuePair> nameValuePairs) {
		MSLogUtil.log("i", "MSHttpPut---------", "baseUrl = "+baseUrl);
		try {
			HttpClient client = MyHttpClient.getNewHttpClient();
			MSHttpPatch putRequest = new MSHttpPatch(baseUrl);
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(nameValuePairs, "utf-8");
			putRequest.setEntity(formEntity);
			//设置cookie
			if(!StringUtil.isEmpty(BWApplication.getmMyCookie())){
				putRequest.setHeader("Cookie", BWApplication.getmMyCookie());
				MSLogUtil.log("i", "httpGet---------Cookie", BWApplication.getmMyCookie());
			}
			HttpResponse httpResponse = client.execute(putRequest);
			int resCode = httpResponse.getStatusLine().getStatusCode();
			MSLogUtil.log("i", "MSHttpPut---------", "resCode = "+resCode);
			if(resCode != HttpStatus.SC_OK){
				return MSJSONBuilder.toErrorJSONString(httpResponse.getStatusLine().getStatusCode(), "服务器异常");
			}
			String result = EntityUtils.toString(httpResponse.getEntity(),"utf-8");
			MSLogUtil.log("i", "MSHttpPut----------", "result = "+result);
			return result;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return MSJSONBuilder.toErrorJSONString(402, "URL协议、格式或者路径错误");
		} catch (IOException e) {
			e.printStackTrace();
			return MSJSONBuilder.toErrorJSONString(402, "服务器异常");
		} catch (Exception e) {
			e.printStackTrace();
			return MSJSONBuilder.toErrorJSONString(402, "Exception异常");
		}
	}

	/**
	 * Does the same as the form-encoded httpPut, step for step.
	 */
	public String httpPut2(String baseUrl,List<BasicNameValuePair> nameValuePairs) {
		MSLogUtil.log("i", "MSHttpPut---------", "baseUrl = "+baseUrl);
		try {
			HttpClient client = MyHttpClient.getNewHttpClient();
			MSHttpPatch putRequest = new MSHttpPatch(baseUrl);
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(nameValuePairs, "utf-8");
			putRequest.setEntity(formEntity);
			//设置cookie
			if(!StringUtil.isEmpty(BWApplication.getmMyCookie())){
				putRequest.setHeader("Cookie", BWApplication.getmMyCookie());
				MSLogUtil.log("i", "httpGet---------Cookie", BWApplication.getmMyCookie());
			}
			HttpResponse httpResponse = client.execute(putRequest);
			int resCode = httpResponse.getStatusLine().getStatusCode();
			MSLogUtil.log("i", "MSHttpPut---------", "resCode = "+resCode);
			if(resCode != HttpStatus.SC_OK){
				return MSJSONBuilder.toErrorJSONString(httpResponse.getStatusLine().getStatusCode(), "服务器异常");
			}
			String result = EntityUtils.toString(httpResponse.getEntity(),"utf-8");
			MSLogUtil.log("i", "MSHttpPut----------", "result = "+result);
			return result;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return MSJSONBuilder.toErrorJSONString(402, "URL协议、格式或者路径错误");
		} catch (IOException e) {
			e.printStackTrace();
			return MSJSONBuilder.toErrorJSONString(402, "服务器异常");
		} catch (Exception e) {
			e.printStackTrace();
			return MSJSONBuilder.toErrorJSONString(402, "Exception异常");
		}
	}

	/**
	 * Sends jsonStr as the body. On 200 the reply is wrapped by toSuccessJSONString with retcode
	 * 0; otherwise the server's "message" field becomes retmsg when it is present.
	 */
	public String httpPut(String baseUrl,String jsonStr) {
		MSLogUtil.log("i", "MSHttpPut---------", "baseUrl = "+baseUrl);
		MSLogUtil.log("i", "MSHttpPut---------", "jsonStr = "+jsonStr);
		try {
			HttpClient client = MyHttpClient.getNewHttpClient();
			MSHttpPatch putRequest = new MSHttpPatch(baseUrl);
			StringEntity entity = new StringEntity(jsonStr, "UTF-8");
			putRequest.setEntity(entity);
			putRequest.setHeader("content-type", "application/json;charset=UTF-8");
			//设置Authorization
			if(!StringUtil.isEmpty(PreferenceUtils.getInstance().getSaleToken())){
				putRequest.setHeader("Authorization", "bearer "+PreferenceUtils.getInstance().getSaleToken());
				putRequest.setHeader("App_version", BWApplication.versionName);
				MSLogUtil.log("i", "MSHttpPut---------Cookie", PreferenceUtils.getInstance().getSaleToken());
			}
			HttpResponse httpResponse = client.execute(putRequest);
			int resCode = httpResponse.getStatusLine().getStatusCode();
			MSLogUtil.log("i", "MSHttpPut---------", "resCode = "+resCode);
			if(resCode != HttpStatus.SC_OK){
				// A 400 reply {"message":"bad"} gives {"retcode":400,"retmsg":"bad"}. A body that
				// is not JSON, or has no message, leaves resMSG empty, and the generic text is
				// used.
				String resMSG = "";
				String resString = EntityUtils.toString(httpResponse.getEntity(),"utf-8");
				try {
					JSONObject jsonObject = new JSONObject(resString);
					resMSG = jsonObject.optString("message");
					MSLogUtil.log("i", "MSHttpPut---------", "resMSG = "+resMSG);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return MSJSONBuilder.toErrorJSONString(httpResponse.getStatusLine().getStatusCode(), StringUtil.isEmpty(resMSG)?"服务器异常":resMSG);
			}
			String result = MSJSONBuilder.toSuccessJSONString(EntityUtils.toString(httpResponse.getEntity(),"utf-8"));
			MSLogUtil.log("i", "MSHttpPut----------", "result = "+result);
			return result;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return MSJSONBuilder.toErrorJSONString(402, "URL协议、格式或者路径错误");
		} catch (IOException e) {
			e.printStackTrace();
			return MSJSONBuilder.toErrorJSONString(402, "服务器异常");
		} catch (Exception e) {
			e.printStackTrace();
			return MSJSONBuilder.toErrorJSONString(402, "Exception异常");
		}
	}

	/**
	 * Appends a newline after every line of br, so lines a and b give a, newline, b, newline;
	 * closing br is left to the caller.
	 */
	protected StringBuffer BR2SB(BufferedReader br) throws IOException {
		StringBuffer sb = new StringBuffer();
		String line;
		while ((line = br.readLine()) != null) {
			sb.append(line+"\n");
		}
		return sb;
	}
}
