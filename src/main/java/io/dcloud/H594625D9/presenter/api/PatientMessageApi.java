/*
 * Wraps the server's patient-message endpoints under the shared base URL plus the PatientMsg
 * controller path. Three methods POST the caller's JSON body and read the retcode, retmsg and data
 * envelope by hand, setting mResponseCode and, in two of them, mDataContent, then return a status
 * string. The prescription call instead hands the whole reply to Gson and returns the resulting
 * object. Callers read the getters after a request, and the fields hold the values of the last
 * call that wrote them.
 */
package io.dcloud.H594625D9.presenter.api;

import com.google.gson.reflect.TypeToken;

import io.dcloud.H594625D9.ConstData;
import io.dcloud.H594625D9.di.http.model.MessageDrugsBean;
import io.dcloud.H594625D9.di.http.response.PinHuoResponse;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.GsonHelper;
import io.dcloud.H594625D9.utils.StringUtil;

import org.json.JSONObject;

public class PatientMessageApi extends BaseApi {

	private static final String CONTROLLER = "PatientMsg/";
	/**
	 * Starts at 200 and is overwritten by each envelope-parsing call; sendPrescriptionDispathPost
	 * never updates it.
	 */
	private int mResponseCode = 200;
	boolean hasNextPage = false;
	private String mDataContent;
	private String date = "";
	public int getResponseCode() {
		return mResponseCode;
	}
	
	public boolean hasNextPage() {
		return hasNextPage;
	}
	
	public String getDataContent() {
		return mDataContent;
	}
	public void setDate(String date) {
		this.date = date;
	}

	public String getDate() {
		return date;
	}

	/**
	 *@Description 保存病历
	 */
	public String saveMedicalRcd(String requestJSONBody) {
		String url = ConstData.GENERAL_URL + CONTROLLER + "saveMedicalRcd";

		String result = BaseHttpUtils.httpPost(url, requestJSONBody);
		try {
			JSONObject jsonResult = new JSONObject(result);
			mResponseCode = jsonResult.optInt("retcode");
			if (mResponseCode != RESPONSE_CODE_OK) {
				String errorMsg = jsonResult.optString("retmsg");
				if (!StringUtil.isEmpty(errorMsg)) {
					return jsonResult.optString("retmsg");
				}
				return "请求失败,错误码:" + mResponseCode;
			}
			// The data field is kept as raw text for the caller to parse; it is "" when absent.
			mDataContent = jsonResult.optString("data");
			return "Request Success";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "解析异常";
	}
	
	/**
	 *@Description 更新患者处方
	 */
	public String updatePatientRecipe(String requestJSONBody) {
		String url = ConstData.GENERAL_URL + CONTROLLER + "updatePatientRecipe";
		String result = BaseHttpUtils.httpPost(url, requestJSONBody);
		try {
			JSONObject jsonResult = new JSONObject(result);
			mResponseCode = jsonResult.optInt("retcode");
			if (mResponseCode != RESPONSE_CODE_OK) {
				String errorMsg = jsonResult.optString("retmsg");
				if (!StringUtil.isEmpty(errorMsg)) {
					return jsonResult.optString("retmsg");
				}
				return "请求失败,错误码:" + mResponseCode;
			}
			mDataContent = jsonResult.optString("data");
			return "Request Success";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "解析异常";
	}

	/**
	 *@Description 发送处方
	 */
	public Object sendPrescriptionDispathPost(String requestJSONBody) {
		// Returns either the deserialized PinHuoResponse<MessageDrugsBean> or, when parsing
		// throws, the exception's message as a String, so callers must check the runtime type.
		String url = ConstData.GENERAL_URL + CONTROLLER + "PrescriptionDispath_New";
		String result = BaseHttpUtils.httpPost(url, requestJSONBody);
		Object modelData = null;
		try {
			// The anonymous TypeToken subclass captures the full generic type so Gson can build
			// the nested MessageDrugsBean payload.
			modelData = GsonHelper.jsonToObject(result, new TypeToken<PinHuoResponse<MessageDrugsBean>>() {
			});
		} catch (Exception e) {
			e.printStackTrace();
			return e.getMessage();
		}
		return modelData;
	}

	/**
	 *@Description 发送医生通知
	 */
	public String SendDrNoticePost(String requestJSONBody) {
		String url = ConstData.GENERAL_URL + CONTROLLER + "SendDrNotice";
		String result = BaseHttpUtils.httpPost(url, requestJSONBody);
		try {
			JSONObject jsonResult = new JSONObject(result);
			mResponseCode = jsonResult.optInt("retcode");
			if (mResponseCode != RESPONSE_CODE_OK) {
				String errorMsg = jsonResult.optString("retmsg");
				if (!StringUtil.isEmpty(errorMsg)) {
					return jsonResult.optString("retmsg");
				}
				return "请求失败,错误码:" + mResponseCode;
			}

			// Only success or failure is reported; data in the reply is not kept.
			return "Request Success";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "解析异常";
	}

}
