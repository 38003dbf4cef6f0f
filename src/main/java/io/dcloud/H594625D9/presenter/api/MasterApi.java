/*
 * Wraps the server's MasterData endpoints. Each fetch or save method builds its request and calls
 * BaseHttpUtils, which returns the reply body directly. It then checks the reply's retcode and, on
 * success, parses the data into instance fields that the matching getters expose afterwards. A
 * caller therefore runs a fetch method first and reads its getter afterwards, on the same
 * instance. Every fetch and save method returns "Request Success" on success and an error text
 * otherwise. Several fetches share one list or field, so a later call replaces what an earlier one
 * left there.
 */
package io.dcloud.H594625D9.presenter.api;

import io.dcloud.H594625D9.ConstData;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.presenter.data.AboutData;
import io.dcloud.H594625D9.presenter.data.BankData;
import io.dcloud.H594625D9.presenter.data.DeptChildData;
import io.dcloud.H594625D9.presenter.data.DeptData;
import io.dcloud.H594625D9.presenter.data.FileData;
import io.dcloud.H594625D9.presenter.data.HospitalData;
import io.dcloud.H594625D9.presenter.data.MedicalDiseaseData;
import io.dcloud.H594625D9.presenter.data.UpdateData;
import io.dcloud.H594625D9.presenter.data.UseInfoData;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Results live in instance fields rather than in return values, so interleaved calls on one
 * instance overwrite each other's lists, texts and reply codes.
 */
public class MasterApi extends BaseApi {

	/**
	 * Put after ConstData.GENERAL_URL and before each endpoint name, so every request goes to
	 * GENERAL_URL + "MasterData/" + endpoint.
	 */
	private static final String CONTROLLER = "MasterData/";
	/**
	 * Holds the retcode of the latest reply that parsed as JSON; it starts at 200 and each network
	 * method overwrites it, so it describes only the last call. A reply without retcode reads as 0
	 * through optInt.
	 */
	private int mResponseCode = 200;// 返回码
	/**
	 * Only hospitallistGet and searchMedicalDiseaseGet set this; defaultHospitalsGet fills the
	 * hospital list without touching it, so the flag keeps whatever the last paged call left.
	 */
	private boolean hasNextPage = false;
	/**
	 * Filled by both hospitallistGet and defaultHospitalsGet; each clears it after its request
	 * returns, so the last call wins.
	 */
	List<HospitalData> hospitalList = new ArrayList<HospitalData>();
	/**
	 * Shared by departmentGet and departmentGet2, which put different kinds of records into the
	 * same DeptData shape.
	 */
	List<DeptData> deptList = new ArrayList<DeptData>();
	List<BankData> mBankList = new ArrayList<BankData>();
	List<FileData> mBannerList = new ArrayList<FileData>();
	List<MedicalDiseaseData> mDiseaseList = new ArrayList<MedicalDiseaseData>();
	/**
	 * Shared by the four base-use list fetches, each mapping different reply keys into
	 * UseInfoData.
	 */
	List<UseInfoData> useInfoList = new ArrayList<UseInfoData>();
	/**
	 * Plain text from the data key, written by protocolRuleGet, helpGet, AdvisoryDesGet and
	 * scheduleHelpGet; only a successful call replaces it, and it is null until one succeeds.
	 */
	private String mDataContent;// 通用字符串返回
	/**
	 * Replaced only when a successful reply carries a data object; otherwise the previous value,
	 * or null before the first such reply, remains.
	 */
	private AboutData mAboutData;// 关于信息
	/**
	 * Same rule as mAboutData: versionUpdateInfoGet replaces it only when the reply's data is an
	 * object.
	 */
	private UpdateData mUpdateData;// 版本升级信息

	public int getResponseCode() {
		return mResponseCode;
	}

	public boolean hasNextPage() {
		return hasNextPage;
	}

	/**
	 * Returns the field itself, not a copy; a later hospital fetch clears and refills the same
	 * list a caller may still hold.
	 */
	public List<HospitalData> getHospitalList() {
		return hospitalList;
	}

	/**
	 * 医院列表
	 */
	public String hospitallistGet(String name, String citys, String city_id, int pageIndex) {
		String result = "";
		List<NameValuePair> pairs = new LinkedList<NameValuePair>();
		pairs.add(new BasicNameValuePair("name", name));
		pairs.add(new BasicNameValuePair("city_name", citys));
		// name and city_name are always sent, while city_id is added only when StringUtil.isEmpty
		// does not report it empty.
		if (!StringUtil.isEmpty(city_id))
			pairs.add(new BasicNameValuePair("city_id", city_id));
		// The page number is sent as text and the page size is fixed at 20; hasNextPage is later
		// derived from the rows actually parsed.
		pairs.add(new BasicNameValuePair("pageindex", pageIndex + ""));
		pairs.add(new BasicNameValuePair("pagesize", "20"));

		String mUrl = ConstData.GENERAL_URL + CONTROLLER + "hospitallist";
		// The reply body comes back from this call, so the method waits for the network before it
		// parses anything.
		result = BaseHttpUtils.httpGet(mUrl, pairs);

		// Cleared after the request but before parsing, so on an error code or a parse failure the
		// list is left empty rather than holding the previous page.
		hospitalList.clear();
		try {
			JSONObject json = new JSONObject(result);
			mResponseCode = json.optInt("retcode");
			// Any other code ends the call here with the server's retmsg or, when that is empty, a
			// fixed failure text with the code appended; retcode 500, for example, gives a text
			// ending in 500. The list stays empty.
			if (mResponseCode != RESPONSE_CODE_OK) {
				if (!StringUtil.isEmpty(json.optString("retmsg"))) {
					result = json.optString("retmsg");
				} else {
					result = "请求失败,错误码:" + mResponseCode;
				}
				return result;
			}

			// optJSONArray yields null when data is missing or not an array, so such a reply still
			// counts as success with an empty list.
			JSONArray jsonArray = json.optJSONArray("data");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject tempJson = jsonArray.optJSONObject(i);
					// Entries that are not objects are skipped, so the list can hold fewer rows
					// than the array has elements.
					if (tempJson != null) {
						HospitalData tempData = new HospitalData();
						tempData.setPkid(tempJson.optString("pkid"));
						tempData.setName(tempJson.optString("name"));
						tempData.setCityId(tempJson.optString("cityid"));
						tempData.setAddress(tempJson.optString("address"));
						tempData.setContactTel(tempJson.optString("contact_tel"));
						tempData.setLevel(tempJson.optString("level"));
						tempData.setCheckStatus(tempJson.optInt("check_status"));
						tempData.setCitys(tempJson.optString("citys"));
						hospitalList.add(tempData);
					}
				}
			}

			// Paging has its own try: when pageInfo is missing, optJSONObject returns null and the
			// optInt call throws. hasNextPage then keeps its earlier value while the method still
			// reports success.
			try {
				JSONObject itemObject = json.optJSONObject("pageInfo");
				// A full page means more may follow: with pagesize 20 and 20 parsed rows this is
				// true, and with 13 rows it is false. Skipped non-object entries lower the count
				// and can end paging early.
				hasNextPage = itemObject.optInt("pagesize") == hospitalList.size();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Callers compare against this literal; every other return carries an error text.
			return "Request Success";
		} catch (Exception e) {
			e.printStackTrace();
			// Reached when the body is not valid JSON or parsing throws; the printed stack trace
			// is the only record of the cause.
			result = "解析异常";
		}
		return result;
	}

	/**
	 * 获取默认医院列表
	 */
	public String defaultHospitalsGet() {
		// Parses exactly like hospitallistGet but sends no query parameters and reads no pageInfo.
		String result = "";
		List<NameValuePair> pairs = new LinkedList<NameValuePair>();

		String mUrl = ConstData.GENERAL_URL + CONTROLLER + "defaultHospitals";
		result = BaseHttpUtils.httpGet(mUrl, pairs);

		// Clears the list shared with hospitallistGet, so default hospitals replace any search
		// results held there.
		hospitalList.clear();
		try {
			JSONObject json = new JSONObject(result);
			mResponseCode = json.optInt("retcode");
			if (mResponseCode != RESPONSE_CODE_OK) {
				if (!StringUtil.isEmpty(json.optString("retmsg"))) {
					result = json.optString("retmsg");
				} else {
					result = "请求失败,错误码:" + mResponseCode;
				}
				return result;
			}

			JSONArray jsonArray = json.optJSONArray("data");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject tempJson = jsonArray.optJSONObject(i);
					if (tempJson != null) {
						HospitalData tempData = new HospitalData();
						tempData.setPkid(tempJson.optString("pkid"));
						tempData.setName(tempJson.optString("name"));
						tempData.setCityId(tempJson.optString("cityid"));
						tempData.setAddress(tempJson.optString("address"));
						tempData.setContactTel(tempJson.optString("contact_tel"));
						tempData.setLevel(tempJson.optString("level"));
						tempData.setCheckStatus(tempJson.optInt("check_status"));
						tempData.setCitys(tempJson.optString("citys"));
						hospitalList.add(tempData);
					}
				}
			}
			return "Request Success";
		} catch (Exception e) {
			e.printStackTrace();
			result = "解析异常";
		}
		return result;
	}

	/**
	 * Same live list for both department fetches; it shows whichever ran last.
	 */
	public List<DeptData> getDeptList() {
		return deptList;
	}

	/**
	 * 科室列表
	 */
	public String departmentGet() {
		// Builds a two-level tree: each top-level entry becomes a DeptData, and its items array
		// becomes that entry's DeptChildData children.
		String result = "";
		List<NameValuePair> pairs = new LinkedList<NameValuePair>();

		String mUrl = ConstData.GENERAL_URL + CONTROLLER + "department";
		result = BaseHttpUtils.httpGet(mUrl, pairs);

		deptList.clear();
		try {
			JSONObject json = new JSONObject(result);
			mResponseCode = json.optInt("retcode");
			if (mResponseCode != RESPONSE_CODE_OK) {
				if (!StringUtil.isEmpty(json.optString("retmsg"))) {
					result = json.optString("retmsg");
				} else {
					result = "请求失败,错误码:" + mResponseCode;
				}
				return result;
			}

			JSONArray jsonArray = json.optJSONArray("data");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject tempJson = jsonArray.optJSONObject(i);
					if (tempJson != null) {
						DeptData tempData = new DeptData();
						tempData.setPkid(tempJson.optString("pkid"));
						tempData.setName(tempJson.optString("name"));
						JSONArray tempArray = tempJson.optJSONArray("items");
						// setChildList runs only when items has at least one object slot; with a
						// missing or empty array the DeptData keeps whatever child list it is
						// created with.
						if (tempArray != null && tempArray.length() > 0) {
							List<DeptChildData> childList = new ArrayList<DeptChildData>();
							for (int j = 0; j < tempArray.length(); j++) {
								JSONObject itemJson = tempArray.optJSONObject(j);
								if (itemJson != null) {
									DeptChildData itemData = new DeptChildData();
									itemData.setPkid(itemJson.optString("pkid"));
									itemData.setName(itemJson.optString("name"));
									childList.add(itemData);
								}
							}
							tempData.setChildList(childList);
						}
						deptList.add(tempData);
					}
				}
			}
			return "Request Success";
		} catch (Exception e) {
			e.printStackTrace();
			result = "解析异常";
		}
		return result;
	}

	/**
	 * 人员及其疾病列表
	 */
	public String departmentGet2(String flag) {
		// Fills the department shapes with people and their diseases: cust_id and cust_name fill
		// the parent, and disease_id and disease_name fill each child. flag is passed to the
		// server unchanged.
		String result = "";
		List<NameValuePair> pairs = new LinkedList<NameValuePair>();
		pairs.add(new BasicNameValuePair("flag", flag));

		String mUrl = ConstData.GENERAL_URL + CONTROLLER + "mdCustList";
		result = BaseHttpUtils.httpGet(mUrl, pairs);

		// Clears the same list departmentGet fills, so getDeptList returns whichever of the two
		// ran last.
		deptList.clear();
		try {
			JSONObject json = new JSONObject(result);
			mResponseCode = json.optInt("retcode");
			if (mResponseCode != RESPONSE_CODE_OK) {
				if (!StringUtil.isEmpty(json.optString("retmsg"))) {
					result = json.optString("retmsg");
				} else {
					result = "请求失败,错误码:" + mResponseCode;
				}
				return result;
			}

			JSONArray jsonArray = json.optJSONArray("data");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject tempJson = jsonArray.optJSONObject(i);
					if (tempJson != null) {
						DeptData tempData = new DeptData();
						tempData.setPkid(tempJson.optString("cust_id"));
						tempData.setName(tempJson.optString("cust_name"));
						JSONArray tempArray = tempJson.optJSONArray("disease_items");
						if (tempArray != null && tempArray.length() > 0) {
							List<DeptChildData> childList = new ArrayList<DeptChildData>();
							for (int j = 0; j < tempArray.length(); j++) {
								JSONObject itemJson = tempArray.optJSONObject(j);
								if (itemJson != null) {
									DeptChildData itemData = new DeptChildData();
									itemData.setPkid(itemJson.optString("disease_id"));
									itemData.setName(itemJson.optString("disease_name"));
									childList.add(itemData);
								}
							}
							tempData.setChildList(childList);
						}
						deptList.add(tempData);
					}
				}
			}
			return "Request Success";
		} catch (Exception e) {
			e.printStackTrace();
			result = "解析异常";
		}
		return result;
	}

	public List<BankData> getBankList() {
		return mBankList;
	}

	/**
	 * 银行列表
	 */
	public String banklistGet() {
		// Sends no parameters and asks for no paging; the whole bank list arrives in one reply.
		String result = "";
		List<NameValuePair> pairs = new LinkedList<NameValuePair>();

		String mUrl = ConstData.GENERAL_URL + CONTROLLER + "banklist";
		result = BaseHttpUtils.httpGet(mUrl, pairs);

		mBankList.clear();
		try {
			JSONObject json = new JSONObject(result);
			mResponseCode = json.optInt("retcode");
			if (mResponseCode != RESPONSE_CODE_OK) {
				if (!StringUtil.isEmpty(json.optString("retmsg"))) {
					result = json.optString("retmsg");
				} else {
					result = "请求失败,错误码:" + mResponseCode;
				}
				return result;
			}

			JSONArray jsonArray = json.optJSONArray("data");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject tempJson = jsonArray.optJSONObject(i);
					if (tempJson != null) {
						BankData tempData = new BankData();
						// Each bank row keeps only its bank and card_type values.
						tempData.setBank(tempJson.optString("bank"));
						tempData.setCardType(tempJson.optString("card_type"));
						mBankList.add(tempData);
					}
				}
			}
			return "Request Success";
		} catch (Exception e) {
			e.printStackTrace();
			result = "解析异常";
		}
		return result;
	}

	public List<FileData> getBannerList() {
		return mBannerList;
	}

	/**
	 * 广告轮播图
	 */
	public String bannerGet() {
		// Fetches all banner entries in one unpaged request.
		String result = "";
		List<NameValuePair> pairs = new LinkedList<NameValuePair>();

		String mUrl = ConstData.GENERAL_URL + CONTROLLER + "banner";
		result = BaseHttpUtils.httpGet(mUrl, pairs);

		mBannerList.clear();
		try {
			JSONObject json = new JSONObject(result);
			mResponseCode = json.optInt("retcode");
			if (mResponseCode != RESPONSE_CODE_OK) {
				if (!StringUtil.isEmpty(json.optString("retmsg"))) {
					result = json.optString("retmsg");
				} else {
					result = "请求失败,错误码:" + mResponseCode;
				}
				return result;
			}

			JSONArray jsonArray = json.optJSONArray("data");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject tempJson = jsonArray.optJSONObject(i);
					if (tempJson != null) {
						FileData tempData = new FileData();
						tempData.setPkid(tempJson.optString("pkid"));
						// The file_path value is stored as the file URL unchanged; the code does
						// not add a host or prefix.
						tempData.setFileUrl(tempJson.optString("file_path"));
						mBannerList.add(tempData);
					}
				}
			}
			return "Request Success";
		} catch (Exception e) {
			e.printStackTrace();
			result = "解析异常";
		}
		return result;
	}

	/**
	 * Live list refilled by each searchMedicalDiseaseGet call.
	 */
	public List<MedicalDiseaseData> getDiseaseList() {
		return mDiseaseList;
	}

	/**
	 * 关键字查询医疗疾病
	 */
	public String searchMedicalDiseaseGet(String key, int type, int pageindex) {
		String result = "";
		List<NameValuePair> pairs = new LinkedList<NameValuePair>();
		pairs.add(new BasicNameValuePair("key", key));
		pairs.add(new BasicNameValuePair("type", type + ""));
		pairs.add(new BasicNameValuePair("pageindex", pageindex + ""));
		// With the requested page size of 100, hasNextPage becomes true only when pageInfo reports
		// 100 and exactly 100 rows parse.
		pairs.add(new BasicNameValuePair("pagesize", "100"));

		String mUrl = ConstData.GENERAL_URL + CONTROLLER + "searchMedicalDisease";
		result = BaseHttpUtils.httpGet(mUrl, pairs);

		mDiseaseList.clear();
		try {
			JSONObject json = new JSONObject(result);
			mResponseCode = json.optInt("retcode");
			if (mResponseCode != RESPONSE_CODE_OK) {
				if (!StringUtil.isEmpty(json.optString("retmsg"))) {
					result = json.optString("retmsg");
				} else {
					result = "请求失败,错误码:" + mResponseCode;
				}
				return result;
			}

			JSONArray jsonArray = json.optJSONArray("data");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject tempJson = jsonArray.optJSONObject(i);
					if (tempJson != null) {
						MedicalDiseaseData tempData = new MedicalDiseaseData();
						// id is read with optInt, so a missing or non-numeric id becomes 0, while
						// type is kept as text.
						tempData.setId(tempJson.optInt("id"));
						tempData.setName(tempJson.optString("name"));
						tempData.setType(tempJson.optString("type"));
						mDiseaseList.add(tempData);
					}
				}
			}

			try {
				JSONObject itemObject = json.optJSONObject("pageInfo");
				hasNextPage = itemObject.optInt("pagesize") == mDiseaseList.size();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "Request Success";
		} catch (Exception e) {
			e.printStackTrace();
			result = "解析异常";
		}
		return result;
	}

	/**
	 * Shows the text of whichever of the four text fetches last succeeded.
	 */
	public String getDataContent() {
		return mDataContent;
	}

	/**
	 * 注册协议
	 */
	public String protocolRuleGet() {
		String result = "";
		List<NameValuePair> pairs = new LinkedList<NameValuePair>();

		// This endpoint is personal_info, and its data is kept as plain text.
		String mUrl = ConstData.GENERAL_URL + CONTROLLER + "personal_info";
		result = BaseHttpUtils.httpGet(mUrl, pairs);

		try {
			JSONObject json = new JSONObject(result);
			mResponseCode = json.optInt("retcode");
			if (mResponseCode != RESPONSE_CODE_OK) {
				if (!StringUtil.isEmpty(json.optString("retmsg"))) {
					result = json.optString("retmsg");
				} else {
					result = "请求失败,错误码:" + mResponseCode;
				}
				return result;
			}

			// optString returns an empty string when data is missing, so a successful call can
			// still leave mDataContent empty.
			mDataContent = json.optString("data");
			return "Request Success";
		} catch (Exception e) {
			e.printStackTrace();
			result = "解析异常";
		}
		return result;
	}

	/**
	 * 使用帮助
	 */
	public String helpGet() {
		String result = "";
		List<NameValuePair> pairs = new LinkedList<NameValuePair>();

		// Writes the same mDataContent as the other text fetches, so read getDataContent before
		// starting another of them.
		String mUrl = ConstData.GENERAL_URL + CONTROLLER + "help";
		result = BaseHttpUtils.httpGet(mUrl, pairs);

		try {
			JSONObject json = new JSONObject(result);
			mResponseCode = json.optInt("retcode");
			if (mResponseCode != RESPONSE_CODE_OK) {
				if (!StringUtil.isEmpty(json.optString("retmsg"))) {
					result = json.optString("retmsg");
				} else {
					result = "请求失败,错误码:" + mResponseCode;
				}
				return result;
			}

			mDataContent = json.optString("data");
			return "Request Success";
		} catch (Exception e) {
			e.printStackTrace();
			result = "解析异常";
		}
		return result;
	}

	public AboutData getAboutData() {
		return mAboutData;
	}

	/**
	 * 关于
	 */
	public String aboutGet() {
		String result = "";
		List<NameValuePair> pairs = new LinkedList<NameValuePair>();

		String mUrl = ConstData.GENERAL_URL + CONTROLLER + "about";
		result = BaseHttpUtils.httpGet(mUrl, pairs);

		try {
			JSONObject json = new JSONObject(result);
			mResponseCode = json.optInt("retcode");
			if (mResponseCode != RESPONSE_CODE_OK) {
				if (!StringUtil.isEmpty(json.optString("retmsg"))) {
					result = json.optString("retmsg");
				} else {
					result = "请求失败,错误码:" + mResponseCode;
				}
				return result;
			}

			// A data value that is not an object leaves mAboutData as it was, yet the call still
			// reports success.
			JSONObject tempJson = json.optJSONObject("data");
			if (tempJson != null) {
				mAboutData = new AboutData();
				mAboutData.setLogo(tempJson.optString("logo"));
				mAboutData.setRemark(tempJson.optString("remark"));
				mAboutData.setTitle(tempJson.optString("title"));
				mAboutData.setVersion(tempJson.optString("version"));
			}
			return "Request Success";
		} catch (Exception e) {
			e.printStackTrace();
			result = "解析异常";
		}
		return result;
	}

	public String AdvisoryDesGet(int type) {
		String result = "";
		List<NameValuePair> pairs = new LinkedList<NameValuePair>();
		// The type number is sent as text under type_id, and the reply text lands in the shared
		// mDataContent.
		pairs.add(new BasicNameValuePair("type_id", type + ""));

		String mUrl = ConstData.GENERAL_URL + CONTROLLER + "AdvisoryDes";
		result = BaseHttpUtils.httpGet(mUrl, pairs);

		try {
			JSONObject json = new JSONObject(result);
			mResponseCode = json.optInt("retcode");
			if (mResponseCode != RESPONSE_CODE_OK) {
				if (!StringUtil.isEmpty(json.optString("retmsg"))) {
					result = json.optString("retmsg");
				} else {
					result = "请求失败,错误码:" + mResponseCode;
				}
				return result;
			}

			mDataContent = json.optString("data");
			return "Request Success";
		} catch (Exception e) {
			e.printStackTrace();
			result = "解析异常";
		}
		return result;
	}

	/**
	 * 获取排班帮助说明
	 */
	public String scheduleHelpGet() {
		String result = "";
		List<NameValuePair> pairs = new LinkedList<NameValuePair>();

		// Like helpGet, this replaces mDataContent only when the reply code is OK.
		String mUrl = ConstData.GENERAL_URL + CONTROLLER + "scheduleHelp";
		result = BaseHttpUtils.httpGet(mUrl, pairs);

		try {
			JSONObject json = new JSONObject(result);
			mResponseCode = json.optInt("retcode");
			if (mResponseCode != RESPONSE_CODE_OK) {
				if (!StringUtil.isEmpty(json.optString("retmsg"))) {
					result = json.optString("retmsg");
				} else {
					result = "请求失败,错误码:" + mResponseCode;
				}
				return result;
			}

			mDataContent = json.optString("data");
			return "Request Success";
		} catch (Exception e) {
			e.printStackTrace();
			result = "解析异常";
		}
		return result;
	}

	public UpdateData getUpdateData() {
		return mUpdateData;
	}

	/**
	 * 版本升级信息
	 */
	public String versionUpdateInfoGet() {
		String result = "";
		List<NameValuePair> pairs = new LinkedList<NameValuePair>();

		String mUrl = ConstData.GENERAL_URL + CONTROLLER + "versionUpdateInfo";
		result = BaseHttpUtils.httpGet(mUrl, pairs);

		try {
			JSONObject json = new JSONObject(result);
			mResponseCode = json.optInt("retcode");
			if (mResponseCode != RESPONSE_CODE_OK) {
				if (!StringUtil.isEmpty(json.optString("retmsg"))) {
					result = json.optString("retmsg");
				} else {
					result = "请求失败,错误码:" + mResponseCode;
				}
				return result;
			}

			// As in aboutGet, a missing or non-object data leaves the previous update info in
			// place.
			JSONObject tempJson = json.optJSONObject("data");
			if (tempJson != null) {
				mUpdateData = new UpdateData();
				mUpdateData.setNote(tempJson.optString("note"));
				// optInt and optBoolean fall back to 0 and false, so a reply without
				// is_force_update reads as not forced and one without versioncode as 0.
				mUpdateData.setStatus(tempJson.optInt("status"));
				mUpdateData.setTitle(tempJson.optString("title"));
				mUpdateData.setUrl(tempJson.optString("url"));
				mUpdateData.setVersion(tempJson.optString("version"));
				mUpdateData.setVersioncode(tempJson.optInt("versioncode"));
				mUpdateData.setIs_force_update(tempJson.optBoolean("is_force_update"));

			}
			return "Request Success";
		} catch (Exception e) {
			e.printStackTrace();
			result = "解析异常";
		}
		return result;
	}

	/**
	 * 保存基础使用列表
	 */
	public String baseUseInfoPost(String jsonStr) {
		// The caller's JSON text is sent as the body unchanged; only retcode is checked, and any
		// data in the reply is ignored.
		String url = ConstData.GENERAL_URL + CONTROLLER + "saveBaseUseInfo";
		String result = BaseHttpUtils.httpPost(url, jsonStr);
		try {
			JSONObject json = new JSONObject(result);
			mResponseCode = json.optInt("retcode");
			if (mResponseCode != RESPONSE_CODE_OK) {
				if (!StringUtil.isEmpty(json.optString("retmsg"))) {
					result = json.optString("retmsg");
				} else {
					result = "请求失败,错误码:" + mResponseCode;
				}
				return result;
			}
			return "Request Success";
		} catch (Exception e) {
			e.printStackTrace();
			result = "解析异常";
		}
		return result;
	}

	/**
	 * 获取基础使用列表
	 */
	public String baseUseInfoListGet() {
		String result = "";
		List<NameValuePair> pairs = new LinkedList<NameValuePair>();

		// No parameters are sent; the server decides which entries to return.
		String mUrl = ConstData.GENERAL_URL + CONTROLLER + "baseUseInfoList";
		result = BaseHttpUtils.httpGet(mUrl, pairs);

		useInfoList.clear();
		try {
			JSONObject json = new JSONObject(result);
			mResponseCode = json.optInt("retcode");
			if (mResponseCode != RESPONSE_CODE_OK) {
				if (!StringUtil.isEmpty(json.optString("retmsg"))) {
					result = json.optString("retmsg");
				} else {
					result = "请求失败,错误码:" + mResponseCode;
				}
				return result;
			}

			JSONArray jsonArray = json.optJSONArray("data");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject tempJson = jsonArray.optJSONObject(i);
					if (tempJson != null) {
						UseInfoData tempData = new UseInfoData();
						// Only pkid, drid and use_name are set here; the frequency fields stay at
						// their defaults.
						tempData.setPkid(tempJson.optInt("pkid"));
						tempData.setDrid(tempJson.optInt("drid"));
						tempData.setUse_name(tempJson.optString("use_name"));
						useInfoList.add(tempData);
					}
				}
			}
			return "Request Success";
		} catch (Exception e) {
			e.printStackTrace();
			result = "解析异常";
		}
		return result;
	}

	/**
	 * 保存基础使用频率
	 */
	public String baseUseNumPost(String jsonStr) {
		// Same flow as baseUseInfoPost: the caller builds the JSON body, and only the reply code
		// is examined.
		String url = ConstData.GENERAL_URL + CONTROLLER + "saveBaseUseNum";
		String result = BaseHttpUtils.httpPost(url, jsonStr);
		try {
			JSONObject json = new JSONObject(result);
			mResponseCode = json.optInt("retcode");
			if (mResponseCode != RESPONSE_CODE_OK) {
				if (!StringUtil.isEmpty(json.optString("retmsg"))) {
					result = json.optString("retmsg");
				} else {
					result = "请求失败,错误码:" + mResponseCode;
				}
				return result;
			}
			return "Request Success";
		} catch (Exception e) {
			e.printStackTrace();
			result = "解析异常";
		}
		return result;
	}

	/**
	 * Returns the list shared by the four base-use fetches; nothing records which of them filled
	 * it.
	 */
	public List<UseInfoData> getUseInfoList() {
		return useInfoList;
	}

	/**
	 * 基础使用频率列表
	 */
	public String baseUseNumListGet() {
		String result = "";
		List<NameValuePair> pairs = new LinkedList<NameValuePair>();

		String mUrl = ConstData.GENERAL_URL + CONTROLLER + "baseUseNumList";
		result = BaseHttpUtils.httpGet(mUrl, pairs);

		// Clears the list shared with the other base-use fetches before parsing, so an error
		// leaves it empty.
		useInfoList.clear();
		try {
			JSONObject json = new JSONObject(result);
			mResponseCode = json.optInt("retcode");
			if (mResponseCode != RESPONSE_CODE_OK) {
				if (!StringUtil.isEmpty(json.optString("retmsg"))) {
					result = json.optString("retmsg");
				} else {
					result = "请求失败,错误码:" + mResponseCode;
				}
				return result;
			}

			JSONArray jsonArray = json.optJSONArray("data");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject tempJson = jsonArray.optJSONObject(i);
					if (tempJson != null) {
						UseInfoData tempData = new UseInfoData();
						// The record id comes from the id key here, not pkid as in the other
						// base-use lists.
						tempData.setPkid(tempJson.optInt("id"));
						tempData.setDrid(tempJson.optInt("drid"));
						// use_num_name fills both use_name and use_num_name, so either getter
						// yields the same text.
						tempData.setUse_name(tempJson.optString("use_num_name"));
						tempData.setUse_num_name(tempJson.optString("use_num_name"));
						// Frequency, cycle and count stay strings exactly as sent; no number
						// parsing happens here.
						tempData.setFrequency(tempJson.optString("frequency"));
						tempData.setFrequency_cycle(tempJson.optString("frequency_cycle"));
						tempData.setFrequency_num(tempJson.optString("frequency_num"));
						useInfoList.add(tempData);
					}
				}
			}
			return "Request Success";
		} catch (Exception e) {
			e.printStackTrace();
			result = "解析异常";
		}
		return result;
	}

	/**
	 * 保存基础使用天数
	 */
	public String baseUseCyclePost(String jsonStr) {
		// Posts the caller's JSON to saveBaseUseCycle; the matching list comes from
		// baseUseCycleListGet.
		String url = ConstData.GENERAL_URL + CONTROLLER + "saveBaseUseCycle";
		String result = BaseHttpUtils.httpPost(url, jsonStr);
		try {
			JSONObject json = new JSONObject(result);
			mResponseCode = json.optInt("retcode");
			if (mResponseCode != RESPONSE_CODE_OK) {
				if (!StringUtil.isEmpty(json.optString("retmsg"))) {
					result = json.optString("retmsg");
				} else {
					result = "请求失败,错误码:" + mResponseCode;
				}
				return result;
			}
			return "Request Success";
		} catch (Exception e) {
			e.printStackTrace();
			result = "解析异常";
		}
		return result;
	}

	/**
	 * 基础使用天数列表
	 */
	public String baseUseCycleListGet() {
		String result = "";
		List<NameValuePair> pairs = new LinkedList<NameValuePair>();

		String mUrl = ConstData.GENERAL_URL + CONTROLLER + "baseUseCycleList";
		result = BaseHttpUtils.httpGet(mUrl, pairs);

		// Also clears the shared base-use list, so it replaces whatever another base-use fetch
		// left there.
		useInfoList.clear();
		try {
			JSONObject json = new JSONObject(result);
			mResponseCode = json.optInt("retcode");
			if (mResponseCode != RESPONSE_CODE_OK) {
				if (!StringUtil.isEmpty(json.optString("retmsg"))) {
					result = json.optString("retmsg");
				} else {
					result = "请求失败,错误码:" + mResponseCode;
				}
				return result;
			}

			JSONArray jsonArray = json.optJSONArray("data");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject tempJson = jsonArray.optJSONObject(i);
					if (tempJson != null) {
						UseInfoData tempData = new UseInfoData();
						tempData.setPkid(tempJson.optInt("pkid"));
						tempData.setDrid(tempJson.optInt("drid"));
						// name fills both name fields, and days goes into the frequency field;
						// frequency_cycle and frequency_num stay unset.
						tempData.setUse_name(tempJson.optString("name"));
						tempData.setUse_num_name(tempJson.optString("name"));
						tempData.setFrequency(tempJson.optString("days"));
						useInfoList.add(tempData);
					}
				}
			}
			return "Request Success";
		} catch (Exception e) {
			e.printStackTrace();
			result = "解析异常";
		}
		return result;
	}

	/**
	 * 保存基础使用计量单位
	 */
	public String baseUseUnitPost(String jsonStr) {
		// Posts to saveBaseUnitMin, the endpoint paired with the baseUnitMinList read by
		// baseUseUnitListGet.
		String url = ConstData.GENERAL_URL + CONTROLLER + "saveBaseUnitMin";
		String result = BaseHttpUtils.httpPost(url, jsonStr);
		try {
			JSONObject json = new JSONObject(result);
			mResponseCode = json.optInt("retcode");
			if (mResponseCode != RESPONSE_CODE_OK) {
				if (!StringUtil.isEmpty(json.optString("retmsg"))) {
					result = json.optString("retmsg");
				} else {
					result = "请求失败,错误码:" + mResponseCode;
				}
				return result;
			}
			return "Request Success";
		} catch (Exception e) {
			e.printStackTrace();
			result = "解析异常";
		}
		return result;
	}

	/**
	 * 基础使用计量列表
	 */
	public String baseUseUnitListGet() {
		String result = "";
		List<NameValuePair> pairs = new LinkedList<NameValuePair>();

		String mUrl = ConstData.GENERAL_URL + CONTROLLER + "baseUnitMinList";
		result = BaseHttpUtils.httpGet(mUrl, pairs);

		// Clears the same shared list as the other base-use fetches.
		useInfoList.clear();
		try {
			JSONObject json = new JSONObject(result);
			mResponseCode = json.optInt("retcode");
			if (mResponseCode != RESPONSE_CODE_OK) {
				if (!StringUtil.isEmpty(json.optString("retmsg"))) {
					result = json.optString("retmsg");
				} else {
					result = "请求失败,错误码:" + mResponseCode;
				}
				return result;
			}

			JSONArray jsonArray = json.optJSONArray("data");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject tempJson = jsonArray.optJSONObject(i);
					if (tempJson != null) {
						UseInfoData tempData = new UseInfoData();
						tempData.setPkid(tempJson.optInt("pkid"));
						tempData.setDrid(tempJson.optInt("drid"));
						// minunitname becomes use_name; no other name or frequency field is set
						// for unit rows.
						tempData.setUse_name(tempJson.optString("minunitname"));
						useInfoList.add(tempData);
					}
				}
			}
			return "Request Success";
		} catch (Exception e) {
			e.printStackTrace();
			result = "解析异常";
		}
		return result;
	}

}
