/*
 * Wraps a doctor's clinic-branch and schedule requests. Each method builds a URL from
 * ConstData.GENERAL_URL, the controller path and a command name, sends a GET or POST through
 * BaseHttpUtils and parses the JSON reply. It returns REQUEST_SUCCESS when retcode is zero, the
 * server's retmsg or a generic code message otherwise, and ERROR_PARSE_EXCEPTION when the reply
 * cannot be parsed. The last retcode is kept in mResponseCode, and the branch fetch also refills
 * hospitalList and sets hasNextPage, which callers read through the getters after the call
 * returns.
 */
package io.dcloud.H594625D9.presenter.api;

import io.dcloud.H594625D9.ConstData;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.log.LogUtil;
import io.dcloud.H594625D9.presenter.data.HospitalData;
import io.dcloud.H594625D9.presenter.data.ScheduleData;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生出诊日程管理api
 */
public class DrScheduleApi extends BaseApi {

	/**控制器名称*/
	private static final String CONTROLLER = "DrSchedule/";
	/**响应码,默认码200*/
	private int mResponseCode = 200;
	/**是否有下一页*/
	private boolean hasNextPage = false;
	
	/**
	 * Refilled in place by DrBranchHospitalGet, and the getter returns this same list, so a later
	 * fetch changes the list that earlier callers hold.
	 */
	List<HospitalData> hospitalList = new ArrayList<HospitalData>();
	List<ScheduleData> scheduleList = new ArrayList<ScheduleData>();
	/**
	 * 获取请求码
	 */
	public int getResponseCode() {
		return mResponseCode;
	}
	
	public boolean hasNextPage() {
		// Set only by a successful DrBranchHospitalGet whose reply has a pageInfo block; otherwise
		// it keeps its earlier value.
		return hasNextPage;
	}

	/********************************************获取诊所数据**************************************************/
	public List<HospitalData> getHospitalList() {
		return hospitalList;
	}
	
	/**
	 * 获取医生医院分部数据
	 */
	public String DrBranchHospitalGet() {
		
		// The branch request carries no query parameters.
		List params = new LinkedList();
		String URL = ConstData.GENERAL_URL + CONTROLLER + "DrBranchHospital" ;
		String jsonStr = BaseHttpUtils.httpGet(URL, params);
		// Cleared before parsing, so a failed or non-OK reply leaves the list empty instead of
		// holding the previous result.
		hospitalList.clear();
		JSONObject jSonObj = null;
		try {
			jSonObj = new JSONObject(jsonStr);
			// A reply without retcode reads as 0 through optInt, which counts as success.
			mResponseCode = jSonObj.optInt(RESPONSE_RESULT);
			if (mResponseCode == RESPONSE_CODE_OK) {
				// A missing or empty data array is treated as zero branches, not as an error.
				JSONArray dataList = jSonObj.optJSONArray("data");
				if (dataList != null && dataList.length() > 0) {
					HospitalData item = null;
					for (int i = 0; i < dataList.length(); i++) {
						JSONObject obj = dataList.optJSONObject(i);
						item = new HospitalData();
						// Each entry's id becomes pkid and its text becomes name; a missing key
						// gives an empty string.
						item.setPkid(obj.optString("id"));
						item.setName(obj.optString("text"));
						hospitalList.add(item);
					}
				}
				try {
					// A full page means more may follow: with pagesize 20 and 20 entries
					// hasNextPage becomes true, and with 7 entries it becomes false. Without
					// pageInfo this line throws, the catch below swallows it, and the call still
					// reports success.
					int size = jSonObj.optJSONObject("pageInfo").optInt("pagesize");
					if (size == hospitalList.size()) {
						hasNextPage = true;
					} else {
						hasNextPage = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return REQUEST_SUCCESS;
			} else {
				// The server's retmsg replaces this text when present; retcode 3 with no retmsg
				// gives 请求失败,错误码:3.
				String message = "请求失败,错误码:" + mResponseCode;
				if (!StringUtil.isEmpty(jSonObj.optString(RESPONSE_MESSAGE))) {
					message = jSonObj.optString(RESPONSE_MESSAGE);
				}
				return message;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ERROR_PARSE_EXCEPTION;
	}
	
	/**
	 * 添加诊所
	 * @param item 诊所名称
	 */
	public String AddDrHospitalBranchPost(String item) {
		final String COMMAND_NAME = "AddDrHospitalBranch";
		
		JSONObject obj = new JSONObject();

		try {
			// The branch name is sent as a JSON object with the single key name.
			obj.put("name", item);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String message = obj.toString();

		String URL = ConstData.GENERAL_URL + CONTROLLER + COMMAND_NAME;

		String jsonStr = BaseHttpUtils.httpPost(URL, message);
		JSONObject jSonObj;
		try {
			jSonObj = new JSONObject(jsonStr);
			// Success depends only on retcode; no other data in the reply is read.
			mResponseCode = jSonObj.optInt(RESPONSE_RESULT);
			if (mResponseCode == RESPONSE_CODE_OK) {
				return REQUEST_SUCCESS;
			} else {
				String retMessage = "请求失败,错误码:" + mResponseCode;
				LogUtil.log("i", "DrScheduleApi=============>" + COMMAND_NAME + "Post",
						"" + jSonObj.optString(RESPONSE_MESSAGE));
				if (!StringUtil.isEmpty(jSonObj.optString(RESPONSE_MESSAGE))) {
					retMessage = jSonObj.optString(RESPONSE_MESSAGE);
				}
				return retMessage;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ERROR_PARSE_EXCEPTION;
	}
	
	/**
	 * 删除诊所
	 * @param pkid 诊所id
	 */
	public String DelDrHospitalBranchPost(String pkid) {
		final String COMMAND_NAME = "DelDrHospitalBranch";
		// Unlike the add call, the id itself is posted as the raw body, not wrapped in JSON.
		String message = pkid;
		String URL = ConstData.GENERAL_URL + CONTROLLER + COMMAND_NAME;
		
		String jsonStr = BaseHttpUtils.httpPost(URL, message);
		JSONObject jSonObj;
		try {
			jSonObj = new JSONObject(jsonStr);
			mResponseCode = jSonObj.optInt(RESPONSE_RESULT);
			if (mResponseCode == RESPONSE_CODE_OK) {
				return REQUEST_SUCCESS;
			} else {
				String retMessage = "请求失败,错误码:" + mResponseCode;
				LogUtil.log("i", "DrScheduleApi=============>" + COMMAND_NAME + "Post",
						"" + jSonObj.optString(RESPONSE_MESSAGE));
				if (!StringUtil.isEmpty(jSonObj.optString(RESPONSE_MESSAGE))) {
					retMessage = jSonObj.optString(RESPONSE_MESSAGE);
				}
				return retMessage;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ERROR_PARSE_EXCEPTION;
	}
	
	/********************************************获取诊所数据**************************************************/
	
	
	/********************************************获取日程数据**************************************************/
	
	/**
	 * 获取日程数据
	 */
	public List<ScheduleData> getScheduleList() {
		return scheduleList;
	}
	
	
	/**
	 * 保存日程
	 * @param message 消息对象，JSON格式
	 */
	public String SaveSchedulePost(String message) {
		final String COMMAND_NAME = "SaveSchedule";

		String URL = ConstData.GENERAL_URL + CONTROLLER + COMMAND_NAME;

		// The caller's JSON is posted unchanged, and only retcode and retmsg are read back.
		String jsonStr = BaseHttpUtils.httpPost(URL, message);
		JSONObject jSonObj;
		try {
			jSonObj = new JSONObject(jsonStr);
			mResponseCode = jSonObj.optInt(RESPONSE_RESULT);
			if (mResponseCode == RESPONSE_CODE_OK) {
				return REQUEST_SUCCESS;
			} else {
				String retMessage = "请求失败,错误码:" + mResponseCode;
				LogUtil.log("i", "DrScheduleApi=============>" + COMMAND_NAME + "Post",
						"" + jSonObj.optString(RESPONSE_MESSAGE));
				if (!StringUtil.isEmpty(jSonObj.optString(RESPONSE_MESSAGE))) {
					retMessage = jSonObj.optString(RESPONSE_MESSAGE);
				}
				return retMessage;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ERROR_PARSE_EXCEPTION;
	}
	
	/********************************************获取日程数据**************************************************/
	
}
