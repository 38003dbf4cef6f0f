/*
 * Wraps the server's message endpoints: the paged notice list, a single notice's detail, and the
 * home-screen summary. Each request sends one GET through BaseHttpUtils, stores retcode in
 * mResponseCode, and returns "Request Success", the server's retmsg, a generic failure text with
 * the code, or "解析异常". Results are read afterwards through getNoticeList, getNoticeData and
 * getIndexInfoData. IndexInfoGet also writes sign-in state, nickname and photo to PreferenceUtils
 * and updates the application-wide UserData.
 */
package io.dcloud.H594625D9.presenter.api;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.ConstData;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.presenter.data.IndexInfoData;
import io.dcloud.H594625D9.presenter.data.NoticeData;
import io.dcloud.H594625D9.presenter.data.UserData;
import io.dcloud.H594625D9.utils.PreferenceUtils;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MessageApi extends BaseApi {
    /**
     * Path segment placed between ConstData.GENERAL_URL and each action name.
     */
    private static final String CONTROLLER = "Msg/";

    /**
     * Holds the last parsed retcode, 0 when absent; unchanged when a reply fails to parse.
     */
    private int mResponseCode = 200;

    private boolean hasNextPage = false;

    public int getResponseCode() {
        return mResponseCode;
    }


    public boolean hasNextPage() {
        return hasNextPage;
    }

    /**
     * Cleared and refilled by NoticeListGet, so a held reference sees its contents replaced on
     * each call.
     */
    List<NoticeData> noticeList = new ArrayList<>();

    public List<NoticeData> getNoticeList() {
        return noticeList;
    }

    /**
     * @desc 公告列表
     */

    public String NoticeListGet(int pageindex) {
        List<BasicNameValuePair> pairList = new LinkedList<BasicNameValuePair>();
        pairList.add(new BasicNameValuePair("pagesize", "" + PAGE_SIZE));
        pairList.add(new BasicNameValuePair("pageindex", "" + pageindex));
        String json = BaseHttpUtils.httpGet(ConstData.GENERAL_URL
                + CONTROLLER + "NoticeList", pairList);

        // Cleared first, so a failed request leaves an empty list instead of the previous page.
        noticeList.clear();
        try {
            JSONObject jsonObj = new JSONObject(json);
            mResponseCode = jsonObj.optInt("retcode");
            if (mResponseCode != RESPONSE_CODE_OK) {
                if (!StringUtil.isEmpty(jsonObj.optString("retmsg")))
                    return jsonObj.optString("retmsg");
                else
                    return "请求失败,错误码:" + mResponseCode;
            }
            JSONArray dataArr = jsonObj.optJSONArray("data");
            if (dataArr != null && dataArr.length() > 0) {
                for (int i = 0; i < dataArr.length(); i++) {
                    JSONObject noticeObj = dataArr.optJSONObject(i);
                    NoticeData data = new NoticeData();
                    // The server's "id" is stored as the notice's pkid.
                    data.setPkid(noticeObj.optString("id"));
                    data.setTitle(noticeObj.optString("title"));
                    data.setContent(noticeObj.optString("content"));
                    data.setCreatetime(noticeObj.optString("createtime"));
                    data.setUnread(noticeObj.optBoolean("unread"));
                    noticeList.add(data);
                }
            }
            try {
                // More pages are assumed when pageInfo.pagesize equals the notices received, e.g.
                // 10 of 10 gives true; a missing pageInfo is caught and hasNextPage keeps its
                // previous value.
                hasNextPage = jsonObj.optJSONObject("pageInfo").optInt("pagesize") == noticeList.size();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "Request Success";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "解析异常";
    }

    NoticeData noticeData;

    public NoticeData getNoticeData() {
        return noticeData;
    }

    /**
     * @desc 公告详情
     */

    public String NoticeDetailGet(String id) {
        List<BasicNameValuePair> pairList = new LinkedList<BasicNameValuePair>();
        pairList.add(new BasicNameValuePair("id", "" + id));
        String json = BaseHttpUtils.httpGet(ConstData.GENERAL_URL
                + CONTROLLER + "NoticeDetail", pairList);
        try {
            JSONObject jsonObj = new JSONObject(json);
            mResponseCode = jsonObj.optInt("retcode");
            if (mResponseCode != RESPONSE_CODE_OK) {
                if (!StringUtil.isEmpty(jsonObj.optString("retmsg")))
                    return jsonObj.optString("retmsg");
                else
                    return "请求失败,错误码:" + mResponseCode;
            }
            JSONObject noticeObj = jsonObj.optJSONObject("data");
            // Replaced only on an OK reply; a failed call leaves the previous notice readable.
            noticeData = new NoticeData();
            noticeData.setPkid(noticeObj.optString("id"));
            noticeData.setTitle(noticeObj.optString("title"));
            noticeData.setContent(noticeObj.optString("content"));
            noticeData.setCreatetime(noticeObj.optString("createtime"));
            noticeData.setUnread(noticeObj.optBoolean("unread"));
            return "Request Success";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "解析异常";
    }

    private IndexInfoData indexInfoData;

    public IndexInfoData getIndexInfoData() {
        return indexInfoData;
    }

    /**
     * @desc 首页请求
     */
    public String IndexInfoGet() {
        // The home request takes no parameters, so the pair list stays empty.
        LinkedList<BasicNameValuePair> nameValuePairs = new LinkedList<BasicNameValuePair>();
        String json = BaseHttpUtils.httpGet(ConstData.GENERAL_URL + CONTROLLER
                + "IndexInfo", nameValuePairs);
        try {
            JSONObject jsonObj = new JSONObject(json);
            mResponseCode = jsonObj.optInt("retcode");
            if (mResponseCode != RESPONSE_CODE_OK) {
                if (!StringUtil.isEmpty(jsonObj.optString("retmsg")))
                    return jsonObj.optString("retmsg");
                else
                    return "请求失败,错误码:" + mResponseCode;
            }
            JSONObject dataObj = jsonObj.optJSONObject("data");
            indexInfoData = new IndexInfoData();
            indexInfoData.setSign(dataObj.optBoolean("is_sign"));
            // The sign-in flag goes both into the returned data and into preferences, so it
            // persists beyond this object.
            PreferenceUtils.getInstance().saveIsSign(dataObj.optBoolean("is_sign"));
            indexInfoData.setPatientNum(dataObj.optInt("patientNum"));
            indexInfoData.setOrderUnread(dataObj.optBoolean("orderUnread"));
            indexInfoData.setIndexUnread(dataObj.optBoolean("indexUnread"));
            indexInfoData.setEvaluateNum(dataObj.optInt("evaluateNum"));
            JSONObject obj = dataObj.optJSONObject("drinfo");
            // drinfo is optional; when absent, doctorData is not set and the stored user fields
            // are left untouched.
            if (obj != null) {
                // The application's UserData object is modified in place, and the same reference
                // is attached to indexInfoData at the end of this block.
                UserData data = BWApplication.getInstance().getUserData();
                PreferenceUtils.getInstance().saveNickname(obj.optString("Name") + "");
                PreferenceUtils.getInstance().savePhoto(obj.optString("Head"));
                data.setUserObjId(obj.optString("Pkid"));
                data.setName(obj.optString("Name"));
                data.setHead(obj.optString("Head") + "");
                data.setTitle(obj.optString("Title") + "");
                data.setHispitalId(obj.optString("HispitalId") + "");
                data.setHospitalName(obj.optString("HospitalName") + "");
                data.setGender(obj.optString("Gender") + "");
                data.setCustName(obj.optString("CustName") + "");
                data.setRemark(obj.optString("Remark") + "");
                data.setIntroduction(obj.optString("Introduction") + "");
                data.setAuth_Status(obj.optInt("Auth_Status"));
                data.setQrcode(obj.optString("qrcode") + "");
                data.setQrcode2(obj.optString("qrcode2") + "");
                data.setInvite_code(obj.optString("invite_code") + "");
                data.setIdt_auth_status(obj.optInt("idt_auth_status"));
                indexInfoData.setDoctorData(data);
            }

            return "Request Success";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "解析异常";
    }

}
