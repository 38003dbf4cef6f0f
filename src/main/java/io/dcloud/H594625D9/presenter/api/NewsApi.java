/*
 * Wraps the server's news endpoints, all reached under the shared base URL plus the news
 * controller path. Each method sends one GET or POST through BaseHttpUtils and parses the reply as
 * a JSON envelope with retcode, retmsg and data fields. It stores retcode in mResponseCode and
 * returns a status string: the server's retmsg or a message carrying the code when retcode is not
 * OK, "Request Success" when it is, and a parse-failure message when an exception is thrown.
 * Payloads are not returned directly but left in newsData or mDataContent, so a caller runs a
 * request method first and then reads the matching getter; these fields keep the value from the
 * last call that wrote them.
 */
package io.dcloud.H594625D9.presenter.api;

import io.dcloud.H594625D9.ConstData;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.presenter.data.NewsData;
import io.dcloud.H594625D9.presenter.data.NewsPageInfo;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class NewsApi extends BaseApi {

	private static final String CONTROLLER = "news/";
	/**
	 * Holds the retcode of the latest parsed reply; it reads 200 only until the first reply is
	 * parsed, and a reply without retcode stores 0 because optInt falls back to 0.
	 */
	private int mResponseCode = 200;
	boolean hasNextPage = false;
	private String mDataContent;

	public int getResponseCode() {
		return mResponseCode;
	}

	public boolean hasNextPage() {
		return hasNextPage;
	}

	public String getDataContent() {
		return mDataContent;
	}

	/**
	 * Written only by newsDetailGet; a failed or data-less call leaves the previous object in
	 * place.
	 */
	private NewsData newsData;
	public NewsData getNewsData() {
		return newsData;
	}

	/**
	 *@Description 动态详情
	 */
	public String newsDetailGet(String pid, String type) {
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		// String concatenation turns a null pid into the text "null" rather than failing.
		params.add(new BasicNameValuePair("pid", "" + pid));
		params.add(new BasicNameValuePair("type", type));

		String result = BaseHttpUtils.httpGet(ConstData.GENERAL_URL + CONTROLLER + "NewsDetail", params);
		try {
			JSONObject jsonResult = new JSONObject(result);
			mResponseCode = jsonResult.optInt("retcode");
			// Non-OK path: a non-empty retmsg is passed back as is; an empty or missing one, which
			// optString reads as "", falls back to the generic text with the code appended, so
			// retcode 500 gives that text ending in 500.
			if (mResponseCode != RESPONSE_CODE_OK) {
				String errorMsg = jsonResult.optString("retmsg");
				if (!StringUtil.isEmpty(errorMsg)) {
					return jsonResult.optString("retmsg");
				}
				return "请求失败,错误码:" + mResponseCode;
			}
			JSONObject jResult = jsonResult.optJSONObject("data");
			// When data is missing or not an object the method still reports success, but newsData
			// is not replaced.
			if (jResult != null) {
				newsData = new NewsData();
				newsData.setPid(jResult.optString("pkid"));
				newsData.setTitle(jResult.optString("NewsTitle"));
				newsData.setSubTitle(jResult.optString("NewsSTitle"));
				newsData.setTags(jResult.optString("Tags"));
				newsData.setClickNum(jResult.optInt("clike"));
				newsData.setAuthorId(jResult.optString("drid"));
				newsData.setAuthorName(jResult.optString("drname"));
				newsData.setAuthorTitle(jResult.optString("drtitle"));
				newsData.setAuthorHospital(jResult.optString("hospital_name"));
				newsData.setAuthorDept(jResult.optString("cust_name"));
				newsData.setContent(jResult.optString("content"));
				newsData.setCreateTime(jResult.optString("ReleaseOn"));
				newsData.setEndTime(jResult.optString("createOn"));
				// A missing or non-boolean original flag reads as false.
				newsData.setOriginal(jResult.optBoolean("original",false));
				newsData.setSource(jResult.optString("source"));
				newsData.setSourceUrl(jResult.optString("sourceUrl"));
				newsData.setSpecifiedIds(jResult.optString("specifiedIds"));
				newsData.setSummary(jResult.optString("summary"));
				newsData.setVisibleScope(jResult.optString("visibleScope"));
				newsData.setFirstLevelCategoryId(jResult.optString("firstLevelCategoryId"));
				newsData.setFirstLevelCategoryName(jResult.optString("firstLevelCategoryName"));
				newsData.setSecondLevelcategoryId(jResult.optString("secondLevelcategoryId"));
				newsData.setSecondLevelcategoryName(jResult.optString("secondLevelcategoryName"));
				newsData.setThumbnailPath(jResult.optString("thumbnailPath"));
				// Created even when the reply has no pages, so the stored page list is empty
				// rather than null.
				List<NewsPageInfo> pageInfoList = new ArrayList<NewsPageInfo>();
				JSONArray pageInfoArray = jResult.optJSONArray("DrNewsPageInfos");
				if(pageInfoArray != null  && pageInfoArray.length() >0){
					for (int i = 0; i < pageInfoArray.length(); i++) {
						// A null element here makes the next line throw; the outer catch then
						// reports a parse failure after newsData has already been replaced by this
						// partly filled object.
						JSONObject pageInfoObject = pageInfoArray.optJSONObject(i);
						NewsPageInfo pageInfo = new NewsPageInfo();
						pageInfo.setNum(pageInfoObject.optInt("number"));
						pageInfo.setContent(pageInfoObject.optString("content"));
						pageInfo.setFilePath(pageInfoObject.optString("file_path"));
						pageInfo.setPid(pageInfoObject.optString("drnews_id"));
						pageInfoList.add(pageInfo);
					}
				}
				newsData.setPageInfoList(pageInfoList);
				newsData.setContent(jResult.optString("content"));
			}
			return "Request Success";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "解析异常";
	}
	
	/**
	 *@Description 获取医生的患者
	 */
	public String drPatientGet() {
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		String result = BaseHttpUtils.httpGet(ConstData.GENERAL_URL + CONTROLLER + "getDrPatient", params);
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
			// optString keeps the data field as raw text (the JSON form of an object or array, or
			// "" when absent) for the caller to parse.
			mDataContent = jsonResult.optString("data");
			return "Request Success";
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return "解析异常";
	}
	
	/**
	 *@Description 新增文章
	 */
	public String newsMaxPost(String requestJSONBody) {
		// The request body is sent exactly as the caller built it; nothing here checks the JSON.
		String result = BaseHttpUtils.httpPost(ConstData.GENERAL_URL + CONTROLLER + "AddNews", requestJSONBody);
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
			return "解析异常";
		}
	}

	/**
	 *@Description 保存文章页
	 */
	public String saveNewsPagePost(String requestJSONBody) {
		// Only the status is recorded; any data in the reply is ignored and mDataContent is left
		// unchanged.
		String result = BaseHttpUtils.httpPost(ConstData.GENERAL_URL + CONTROLLER + "saveNewsPage", requestJSONBody);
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
			return "Request Success";
		} catch (Exception e) {
			e.printStackTrace();
			return "解析异常";
		}
	}

	/**
	 *@Description 删除文章
	 */
	public String newsDeletePost(String pid) {
		// The id travels in the query string, appended without encoding, and the POST body is
		// empty.
		String result = BaseHttpUtils.httpPost(ConstData.GENERAL_URL + CONTROLLER + "delNews?news_id="+pid, "");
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
			return "Request Success";
		} catch (Exception e) {
			e.printStackTrace();
			return "解析异常";
		}
	}


	/**
	 *@Description 发送文章通知
	 */
	public String publishNewsGroupPost(String requestJSONBody) {
		String result = BaseHttpUtils.httpPost(ConstData.GENERAL_URL + CONTROLLER + "SendDrNewsNotice", requestJSONBody);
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
			return "Request Success";
		} catch (Exception e) {
			e.printStackTrace();
			return "解析异常";
		}
	}

}
