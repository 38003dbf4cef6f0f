/*
 * Wraps the server's patient-order endpoints for the doctor side, under the shared base URL plus
 * the PatientOrder controller path. Envelope-style methods send a GET or POST, read retcode,
 * retmsg and data from the JSON reply, set mResponseCode and return a status string, leaving their
 * payload in a field. preOrderDetailGet builds preOrderData, orderAppsGet refills preOrderList and
 * sets hasNextPage, and the exhale and count calls store raw data text in dataContent.
 * closeVisitGet and checkVisitPost instead return the Gson-built reply object or an exception
 * message. Fields are shared between calls, so a getter returns whatever the most recent writing
 * call left.
 */
package io.dcloud.H594625D9.presenter.api;

import com.google.gson.reflect.TypeToken;

import io.dcloud.H594625D9.ConstData;
import io.dcloud.H594625D9.di.http.response.PinHuoResponse;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.presenter.data.FileData;
import io.dcloud.H594625D9.presenter.data.PreOrderData;
import io.dcloud.H594625D9.utils.GsonHelper;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *@Description 处理医生端预约相关接口
 */
public class PatientOrderApi extends BaseApi{
	
	private static final String CONTROLLER = "PatientOrder/";
	private int mResponseCode = 200;
	private boolean hasNextPage = false;
	/**
	 * The same list instance is returned by getPreOrderList and cleared at the start of each
	 * orderAppsGet, so a reference held by a caller empties and refills with later calls.
	 */
	List<PreOrderData> preOrderList = new ArrayList<PreOrderData>();

	/**
	 * Raw data text from exhalePost or appCountGet; starts as "".
	 */
	private String dataContent = "";

	public int getResponseCode() {
		return mResponseCode;
	}

	public boolean hasNextPage() {
		return hasNextPage;
	}
	public List<PreOrderData> getPreOrderList(){
		return preOrderList;
	}
	
	private PreOrderData preOrderData;
	public PreOrderData getPreOrderData(){
		return preOrderData;
	}
	
	/**
	 *@Description 预约详情
	 */
	public String preOrderDetailGet(String id) {
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		// A null id is sent as the text "null".
		params.add(new BasicNameValuePair("id",""+id));
		String result = BaseHttpUtils.httpGet(ConstData.GENERAL_URL + CONTROLLER + "preOrderDetail", params);
		JSONObject jsonResult;
		try {
			jsonResult = new JSONObject(result);
			mResponseCode = jsonResult.optInt("retcode");
			if (mResponseCode != RESPONSE_CODE_OK) {
				String errorMsg = jsonResult.optString("retmsg");
				if (!StringUtil.isEmpty(errorMsg)) {
					return jsonResult.optString("retmsg");
				}
				return "请求失败,错误码:" + mResponseCode;
			}
			// If data is missing or not an object this is null and the next setter call throws;
			// the catch then returns the parse-failure message after preOrderData has been
			// replaced by a new, empty object.
			JSONObject data = jsonResult.optJSONObject("data");
			preOrderData = new PreOrderData();
			preOrderData.setHz_hx_userid(data.optString("hz_hx_userid"));
			preOrderData.setVideo_duration(data.optInt("video_duration"));
			preOrderData.setPkid(data.optString("mid"));
			preOrderData.setMid(data.optString("mid"));
			preOrderData.setMobile(data.optString("mobile"));
			preOrderData.setName(data.optString("patient_name"));
			preOrderData.setGender(data.optString("gender"));
			preOrderData.setAge(data.optInt("age"));
			preOrderData.setHead(data.optString("head"));
			preOrderData.setDrid(data.optString("drid"));
			preOrderData.setCreateTime(data.optString("createtime"));
			preOrderData.setPreType(data.optInt("pre_type"));
			preOrderData.setPreDate(data.optString("pre_date"));
			preOrderData.setExpectDate(data.optString("except_date"));
			preOrderData.setStatus(data.optInt("status"));
			preOrderData.setDiseaseDesc(data.optString("disease_desc"));
			preOrderData.setClosingReson(data.optString("closing_reason"));
			preOrderData.setCloseTime(data.optString("close_time"));
			preOrderData.setAutoClose(data.optBoolean("is_auto_close"));
			preOrderData.setCloseTime(data.optString("close_time"));
			preOrderData.setLocation(data.optString("location"));
			preOrderData.setMedicalId(data.optString("medical_id"));
			preOrderData.setZx(data.optString("zx"));
			// Defaults to false when the flag is absent.
			preOrderData.setPatient_is_deleted(data.optBoolean("patient_is_deleted",false));
			JSONArray files = data.optJSONArray("files");
			// setFileList is called only when the reply has at least one file.
			if(files != null && files.length()>0){
				List<FileData> fileList = new ArrayList<FileData>();
				for (int i = 0; i < files.length(); i++) {
					JSONObject fd = files.optJSONObject(i);
					FileData fileData = new FileData();
					fileData.setPkid(fd.optString("pkid"));
					fileData.setFileUrl(fd.optString("file_path"));
					fileList.add(fileData);
				}
				preOrderData.setFileList(fileList);
			}
			return "Request Success";
		} catch (Exception e1) {
			e1.printStackTrace();
			return "解析异常";
		}
	}
	
	

	
	/***
	 *@Description 呼气接口
	 */
	public String exhalePost(String mobile,String drId) {
		// The body is built as a JSON object with mobile and id keys; a JSONException from put is
		// only logged, and the request is still sent.
		JSONObject obj = new JSONObject();
		try {
			obj.put("mobile", mobile);
			obj.put("id", drId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String result = null;
		result = BaseHttpUtils.httpPost(ConstData.GENERAL_URL + CONTROLLER + "exhale", obj.toString());
		JSONObject jsonResult;
		try {
			jsonResult = new JSONObject(result);
			mResponseCode = jsonResult.optInt("retcode");
			if (mResponseCode != RESPONSE_CODE_OK) {
				String errorMsg = jsonResult.optString("retmsg");
				if (!StringUtil.isEmpty(errorMsg)) {
					return jsonResult.optString("retmsg");
				}
				return "请求失败,错误码:" + mResponseCode;
			}
			// Stored as raw text; "" when the reply has no data field.
			dataContent = jsonResult.optString("data");
			return "Request Success";
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return "解析异常";
	}

	public String getDataContent() {
		return dataContent;
	}

	/**
	 *@Description 关闭就诊
	 */
	public Object closeVisitGet(String closeVisitId) {
		// The id goes in the visit_id query parameter.
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("visit_id",""+closeVisitId));

		String result = BaseHttpUtils.httpGet(ConstData.GENERAL_URL + CONTROLLER + "closeVisit", params);
		// Returns the PinHuoResponse<Object> built by Gson, or on failure the exception message as
		// a String; mResponseCode is not touched here.
		Object modelData = null;
		try {
			modelData = GsonHelper.jsonToObject(result, new TypeToken<PinHuoResponse<Object>>() {
			});

		} catch (Exception e1) {
			e1.printStackTrace();
			return e1.getMessage();
		}
		return modelData;
	}
	/**
	 *@Description 检查就诊
	 */
	public Object checkVisitPost(String checkVisit) {
		String result = null;
		// The caller's checkVisit string is posted unchanged as the request body.
		result = BaseHttpUtils.httpPost(ConstData.GENERAL_URL + CONTROLLER + "checkVisit", checkVisit);
		Object modelData = null;
		try {

			modelData = GsonHelper.jsonToObject(result, new TypeToken<PinHuoResponse<Object>>() {
			});

		} catch (Exception e1) {
			e1.printStackTrace();
			return e1.getMessage();
		}
		return modelData;
	}

	/**
	 *@Description 医生端查询未完全完成的预约个数和提醒人
	 */
	 public String appCountGet(int pre_type) {
		 List<NameValuePair> params = new LinkedList<NameValuePair>();
		 // pre_type is sent as its decimal text, so 2 becomes "2".
		 params.add(new BasicNameValuePair("pre_type",""+pre_type));
		 String result = BaseHttpUtils.httpGet(ConstData.GENERAL_URL + CONTROLLER + "appCount", params);
		 JSONObject jsonResult;
		 try {
			 jsonResult = new JSONObject(result);
			 mResponseCode = jsonResult.optInt("retcode");
			 if (mResponseCode != RESPONSE_CODE_OK) {
				 String errorMsg = jsonResult.optString("retmsg");
				 if (!StringUtil.isEmpty(errorMsg)) {
					 return jsonResult.optString("retmsg");
				 }
				 return "请求失败,错误码:" + mResponseCode;
			 }
			 dataContent = jsonResult.optString("data");
			 return "Request Success";
		 }catch (Exception e1) {
			 e1.printStackTrace();
			 return "解析异常";
		 }
	 }

	/**
	 *@Description 医生端查询已预约和已关闭的预约列表
	 */
	public String orderAppsGet(int preType, int opStatus, int pageindex) {
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("pre_type",""+preType));
		params.add(new BasicNameValuePair("op_status",""+opStatus));
		params.add(new BasicNameValuePair("pageindex",""+pageindex));
		// Page size is fixed at 20; pageindex selects the page.
		params.add(new BasicNameValuePair("pagesize","20"));
		String result = BaseHttpUtils.httpGet(ConstData.GENERAL_URL + CONTROLLER + "orderApps", params);
		JSONObject jsonResult;
		// Cleared before the request, so a failed or non-OK reply leaves the list empty rather
		// than holding the previous page.
		preOrderList.clear();
		try {
			jsonResult = new JSONObject(result);
			mResponseCode = jsonResult.optInt("retcode");
			if (mResponseCode != RESPONSE_CODE_OK) {
				String errorMsg = jsonResult.optString("retmsg");
				if (!StringUtil.isEmpty(errorMsg)) {
					return jsonResult.optString("retmsg");
				}
				return "请求失败,错误码:" + mResponseCode;
			}
			JSONArray data = jsonResult.optJSONArray("data");
			// Each row yields one PreOrderData; a null row makes the loop throw, and the outer
			// catch returns the parse-failure message with the rows parsed so far still in the
			// list.
			if (data != null && data.length() > 0) {
				for (int i = 0; i < data.length(); i++) {
					JSONObject pre = data.optJSONObject(i);
					PreOrderData preOrderData = new PreOrderData();
					preOrderData.setPkid(pre.optString("pkid"));
					preOrderData.setName(pre.optString("member_name"));
					preOrderData.setGender(pre.optString("gender"));
					preOrderData.setAge(pre.optInt("age"));
					preOrderData.setHead(pre.optString("head"));
					preOrderData.setDrid(pre.optString("mid"));
					preOrderData.setPreDate(pre.optString("pre_date"));
					preOrderData.setStatus(pre.optInt("status"));
					preOrderData.setLocation(pre.optString("location"));
					preOrderList.add(preOrderData);
				}
			}
			try {
				// A next page is assumed when the server's page size equals the rows received:
				// pagesize 20 with 20 rows gives true, and with 13 rows false. A missing pageInfo
				// throws inside this inner try, which only logs it, so hasNextPage keeps its
				// previous value and the call still reports success.
				hasNextPage = jsonResult.optJSONObject("pageInfo").optInt("pagesize") == preOrderList.size();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "Request Success";
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return "解析异常";
	}
}
