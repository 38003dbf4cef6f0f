/*
 * Wraps the server's Doctor/ endpoints for the doctor-side client. Each request method builds a
 * URL from ConstData.GENERAL_URL, the controller prefix and an action name. It sends query
 * parameters through BaseHttpUtils.httpGet or a request body through BaseHttpUtils.httpPost, then
 * parses the JSON reply into the data classes. Request methods return a status string, not data:
 * "Request Success" when retcode equals RESPONSE_CODE_OK, the server's retmsg or a code-bearing
 * fallback on a server error, and "解析异常" when parsing throws. Parsed results go into instance
 * fields that the getters expose, so a caller runs a request method and then reads the matching
 * getter. These fields, along with mResponseCode and hasNextPage, are shared by all methods of one
 * instance, and each later call overwrites them.
 */
package io.dcloud.H594625D9.presenter.api;

import android.text.TextUtils;

import io.dcloud.H594625D9.ConstData;
import io.dcloud.H594625D9.act.index.circle.TreeNode;
import io.dcloud.H594625D9.act.westdrug.bean.RecommenDrugBean;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.log.LogUtil;
import io.dcloud.H594625D9.presenter.data.BankData;
import io.dcloud.H594625D9.presenter.data.ChufangData;
import io.dcloud.H594625D9.presenter.data.ChufangItem;
import io.dcloud.H594625D9.presenter.data.CircleData;
import io.dcloud.H594625D9.presenter.data.DiseaseData;
import io.dcloud.H594625D9.presenter.data.DoctorData;
import io.dcloud.H594625D9.presenter.data.DrScheduleData;
import io.dcloud.H594625D9.presenter.data.DrugData;
import io.dcloud.H594625D9.presenter.data.EvaluateData;
import io.dcloud.H594625D9.presenter.data.HeartData;
import io.dcloud.H594625D9.presenter.data.LabelData;
import io.dcloud.H594625D9.presenter.data.MedicalRecordData;
import io.dcloud.H594625D9.presenter.data.NoticeData;
import io.dcloud.H594625D9.presenter.data.PatientData;
import io.dcloud.H594625D9.presenter.data.PointData;
import io.dcloud.H594625D9.presenter.data.PointDetailData;
import io.dcloud.H594625D9.presenter.data.PointItem;
import io.dcloud.H594625D9.presenter.data.RecipeData;
import io.dcloud.H594625D9.presenter.data.RecipeItem;
import io.dcloud.H594625D9.presenter.data.RewardData;
import io.dcloud.H594625D9.presenter.data.SaleInfoData;
import io.dcloud.H594625D9.presenter.data.SignData;
import io.dcloud.H594625D9.presenter.data.UserData;
import io.dcloud.H594625D9.presenter.data.XufangData;
import io.dcloud.H594625D9.presenter.data.XufangItem;
import io.dcloud.H594625D9.utils.DiagnosisUtils;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.StocksUtls;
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
 * Takes RESPONSE_CODE_OK and PAGE_SIZE from BaseApi. No constructor is declared, so a fresh
 * instance starts with empty lists, null single-object fields, false flags and a response code of
 * 200 until its first request is parsed.
 */
public class DoctorApi extends BaseApi {
    /**
     * Path segment inserted between the base URL and every action name; for example the bank list
     * request goes to GENERAL_URL followed by Doctor/Banklist. PointDetailGet writes the same
     * segment as a literal instead of using this constant.
     */
    private static final String CONTROLLER = "Doctor/";

    /**
     * Holds the retcode of the most recently parsed reply from any method of this instance. It is
     * written before the success check, so after a failed call it holds the server's error code.
     * It is not touched when the reply cannot be parsed as JSON at all.
     */
    private int mResponseCode = 200;
    /**
     * Set by the paged list methods when the server's pageInfo.pagesize equals the number of
     * records parsed, which tells the caller a further page may exist. Every list method writes
     * this single flag, so read it right after the call whose page it describes.
     */
    private boolean hasNextPage = false;
    /**
     * Result lists, one per list endpoint. Each is cleared and refilled in place by its request
     * method, and its getter returns this same instance. A list a caller holds therefore empties
     * and changes on the next call of that method, rather than being replaced by a new object.
     */
    List<BankData> bankList = new ArrayList<>();
    List<LabelData> labelList = new ArrayList<>();
    List<UserData> userList = new ArrayList<>();
    List<PatientData> patientList = new ArrayList<>();
    List<NoticeData> mNoticeList = new ArrayList<>();
    List<DiseaseData> mDiseaseList = new ArrayList<>();
    List<MedicalRecordData> recordList = new ArrayList<>();
    List<EvaluateData> evaluateList = new ArrayList<>();
    List<DrScheduleData> scheduleList = new ArrayList<>();
    List<XufangData> mXufangList = new ArrayList<>();
    List<ChufangData> chufangList = new ArrayList<>();
    List<HeartData> heartList = new ArrayList<>();
    List<DoctorData> doctorList = new ArrayList<>();
    List<SaleInfoData> saleInfoList = new ArrayList<>();

    /**
     * Single-object results. Each is replaced by a new object when its request succeeds far enough
     * to reach the assignment, and otherwise keeps whatever an earlier call left, including null
     * before any successful call.
     */
    private PointData mPointData;
    private PointDetailData mPointDetailData;
    private LabelData mLabelData;
    /**
     * Raw text of the reply's data field. It is shared by DrNoticeSendCountGet, AddDrCommonRecipe,
     * RePrescriptionPost, chufangNumGet and xinyiNumGet, so it always reflects whichever of them
     * succeeded last.
     */
    private String dataContent;
    private RewardData mRewardData;
    /**
     * Shared flag written by drSchedulesGet and drSchedulesGetForSet (the is_set value) and by
     * isBindBankGet (the bind state). A later call to either group overwrites what the other
     * stored.
     */
    private boolean dataBoolean;
    private SignData signData;
    private RecipeData recipeData;
    private DoctorData doctorData;
    private CircleData circleData;
    /**
     * Reports the last retcode seen, not a status for the string a request method returned. The
     * two can disagree when a parse exception happened before retcode was read.
     */
    public int getResponseCode() {
        return mResponseCode;
    }

    /**
     * Reflects only the last paged request that got as far as reading pageInfo. Failed or
     * non-paged calls leave it unchanged.
     */
    public boolean hasNextPage() {
        return hasNextPage;
    }

    /**
     * Returns the live list that BanklistGet clears and refills, not a copy.
     */
    public List<BankData> getBankList() {
        return bankList;
    }

    /**
     * Null until LabelDetailGet has run past its success check at least once.
     */
    public LabelData getLabelData() {
        return mLabelData;
    }

    public PointData getPointData() {
        return mPointData;
    }

    public PointDetailData getPointDetailData() {
        return mPointDetailData;
    }

    public List<LabelData> getLabelList() {
        return labelList;
    }

    public List<UserData> getUserList() {
        return userList;
    }

    /**
     * Whichever dataContent-writing request succeeded last decides this value; see the field
     * comment for the methods involved.
     */
    public String getDataContent() {
        return dataContent;
    }

    public RewardData getRewardData() {
        return mRewardData;
    }

    public List<PatientData> getPatientList() {
        return patientList;
    }

    /**
     * Means "schedule is set" after the schedule requests and "bank card bound" after
     * isBindBankGet. Interpret it according to the call just made.
     */
    public boolean getDataBoolean() {
        return dataBoolean;
    }

    public SignData getSignData() {
        return signData;
    }

    public RecipeData getRecipeData() {
        return recipeData;
    }

    public List<NoticeData> getNoticeList() {
        return mNoticeList;
    }

    public List<DiseaseData> getDiseaseList() {
        return mDiseaseList;
    }

    public List<MedicalRecordData> getRecordList() {
        return recordList;
    }

    public List<EvaluateData> getEvaluateList() {
        return evaluateList;
    }

    public List<DrScheduleData> getScheduleList() {
        return scheduleList;
    }

    /**
     * The same list instance is refilled by every getXuFangList call.
     */
    public List<XufangData> getXufangList() {
        return mXufangList;
    }

    public List<ChufangData> getChufangList() {
        return chufangList;
    }

    public List<HeartData> getHeartList() {
        return heartList;
    }
    public List<DoctorData> getDoctorList() {
        return doctorList;
    }
    public DoctorData getDoctorData() {
        return doctorData;
    }
    public CircleData getCircleData() {
        return circleData;
    }
    public List<SaleInfoData> getSaleInfoList() {
        return saleInfoList;
    }

    /**
     * 获取用户银行卡列表
     *
     * @return
     */
    public String BanklistGet() {
        // Sends no query parameters. bankList is cleared after the HTTP call and before parsing,
        // so after a server error or a parse failure the getter returns an empty list rather than
        // the previous cards.
        String serverUrl = ConstData.GENERAL_URL + CONTROLLER + "Banklist";
        List<NameValuePair> params = new LinkedList<>();
        String content = BaseHttpUtils.httpGet(serverUrl, params);
        bankList.clear();
        try {
            JSONObject rootJson = new JSONObject(content);
            // optInt yields 0 when retcode is missing or not a number. That 0 is then what the
            // comparison, mResponseCode and the fallback message use.
            mResponseCode = rootJson.optInt("retcode");
            if (mResponseCode != RESPONSE_CODE_OK) {
                // Prefers the server's retmsg. When it is empty, the fallback text carries the
                // numeric code; for example retcode 500 with no message returns 请求失败,错误码:500.
                // Every request method below uses this same two-way choice.
                return !StringUtil.isEmpty(rootJson.optString("retmsg")) ?
                        rootJson.optString("retmsg") : "请求失败,错误码:" + mResponseCode;
            }
            // Only the first element of data is read, and the cards are that element's items
            // array. With data = [{items:[A,B]},{items:[C]}], only A and B become BankData
            // entries. A first element that is not an object makes typeJson null, and the next
            // call throws into the outer catch.
            JSONArray dataArray = rootJson.optJSONArray("data");
            if (dataArray != null && dataArray.length() > 0) {
                JSONObject typeJson = dataArray.optJSONObject(0);
                dataArray = typeJson.optJSONArray("items");
                if (dataArray != null) {
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject itemJson = dataArray.optJSONObject(i);
                        BankData bankData = new BankData();
                        bankData.setPkid(itemJson.optString("pkid"));
                        bankData.setBank(itemJson.optString("bank"));
                        bankData.setBankSub(itemJson.optString("bank_remark"));
                        bankData.setCard_no(itemJson.optString("card_no"));
                        bankData.setCard_ico(itemJson.optString("card_ico"));
                        // optBoolean is false when is_default is absent. It accepts both JSON true
                        // and the string "true".
                        bankData.setIs_default(itemJson.optBoolean("is_default"));
                        bankData.setCardType(itemJson.optString("card_type"));
                        bankList.add(bankData);
                    }
                }
            }
            // The nested try keeps a missing pageInfo from failing the whole request.
            // optJSONObject returns null, the optInt call on null throws, the inner catch swallows
            // it, and hasNextPage keeps its earlier value while the cards already parsed are still
            // reported as success.
            try {
                JSONObject pageInfo = rootJson.optJSONObject("pageInfo");
                // Example: pagesize 20 and 20 cards parsed gives true; 13 cards gives false, so
                // the caller treats this as the last page.
                hasNextPage = pageInfo.optInt("pagesize") == bankList.size();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "Request Success";
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the reply cannot be parsed or a step inside the outer try throws. Any
        // cards added before the exception stay in bankList.
        return "解析异常";
    }

    /**
     * 添加银行卡
     *
     * @param cardPerson
     * @param bank
     * @param cardNum
     * @param bankSub
     * @return
     */
    public String AddBankPost(String cardPerson, String bank, String cardNum, String bankSub) {
        // Builds a JSON object body. The card holder goes under card_person, the branch text under
        // bank_remark and the card number under card_no, so the parameter order differs from the
        // key order.
        String serverUrl = ConstData.GENERAL_URL + CONTROLLER + "AddBank";
        JSONObject paramsJson = new JSONObject();
        try {
            paramsJson.put("card_person", cardPerson);
            paramsJson.put("bank", bank);
            paramsJson.put("bank_remark", bankSub);
            paramsJson.put("card_no", cardNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String content = BaseHttpUtils.httpPost(serverUrl, paramsJson.toString());
        try {
            JSONObject rootJson = new JSONObject(content);
            mResponseCode = rootJson.optInt("retcode");
            if (mResponseCode == RESPONSE_CODE_OK) {
                return "Request Success";
            } else {
                // Logs the server message before returning it, so failures show up in LogUtil
                // output with this method's tag.
                LogUtil.log("i", "DoctorApi=============>AddBankPost", "" + rootJson.optString("retmsg"));
                return !StringUtil.isEmpty(rootJson.optString("retmsg")) ?
                        rootJson.optString("retmsg") : "请求失败,错误码:" + mResponseCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "解析异常";
    }

    /**
     * 删除银行卡
     *
     * @param bankPkId
     * @return
     */
    public String DelBankPost(String bankPkId) {
        String serverUrl = ConstData.GENERAL_URL + CONTROLLER + "DelBank";
        // The raw bankPkId text is the whole POST body. Unlike AddBankPost, it is not wrapped in a
        // JSON object.
        String content = BaseHttpUtils.httpPost(serverUrl, bankPkId);
        try {
            JSONObject rootJson = new JSONObject(content);
            mResponseCode = rootJson.optInt("retcode");
            if (mResponseCode == RESPONSE_CODE_OK) {
                return "Request Success";
            } else {
                LogUtil.log("i", "DoctorApi=============>DelBankPost", "" + rootJson.optString("retmsg"));
                return !StringUtil.isEmpty(rootJson.optString("retmsg")) ?
                        rootJson.optString("retmsg") : "请求失败,错误码:" + mResponseCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "解析异常";
    }

    /**
     * 设置银行卡默认
     *
     * @param bankPkId
     * @return
     */
    public String SetDefaultPost(String bankPkId) {
        // Success is decided only by retcode; the reply's data field is not read or stored.
        String serverUrl = ConstData.GENERAL_URL + CONTROLLER + "SetDefault";
        JSONObject paramsJson = new JSONObject();
        try {
            paramsJson.put("id", bankPkId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String content = BaseHttpUtils.httpPost(serverUrl, bankPkId);
        try {
            JSONObject rootJson = new JSONObject(content);
            mResponseCode = rootJson.optInt("retcode");
            if (mResponseCode == RESPONSE_CODE_OK) {
                return "Request Success";
            } else {
                LogUtil.log("i", "DoctorApi=============>SetDefault", "" + rootJson.optString("retmsg"));
                return !StringUtil.isEmpty(rootJson.optString("retmsg")) ?
                        rootJson.optString("retmsg") : "请求失败,错误码:" + mResponseCode;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "解析异常";
    }

    /**
     * 获取标签列表
     *
     * @return
     */
    public String LabelListGet() {
        // Fetches every label with its count into labelList. The list is emptied before parsing,
        // as with the other list methods.
        String serverUrl = ConstData.GENERAL_URL + CONTROLLER + "LabelList";
        List<NameValuePair> params = new LinkedList<>();
        String content = BaseHttpUtils.httpGet(serverUrl, params);
        labelList.clear();
        try {
            JSONObject rootJson = new JSONObject(content);
            mResponseCode = rootJson.optInt("retcode");
            if (mResponseCode != RESPONSE_CODE_OK) {
                return !StringUtil.isEmpty(rootJson.optString("retmsg")) ?
                        rootJson.optString("retmsg") : "请求失败,错误码:" + mResponseCode;
            }
            JSONArray dataArray = rootJson.optJSONArray("data");
            if (dataArray != null && dataArray.length() > 0) {
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject itemJson = dataArray.optJSONObject(i);
                    LabelData labelData = new LabelData();
                    // label and count are read with optInt, so missing or non-numeric values
                    // become 0. name defaults to an empty string.
                    labelData.setLabel(itemJson.optInt("label"));
                    labelData.setName(itemJson.optString("name"));
                    labelData.setCount(itemJson.optInt("count"));
                    labelList.add(labelData);
                }
            }
            try {
                JSONObject pageInfo = rootJson.optJSONObject("pageInfo");
                // The page check compares against the label count. When a pageInfo is present it
                // works as in BanklistGet.
                hasNextPage = pageInfo.optInt("pagesize") == labelList.size();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "Request Success";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "解析异常";
    }

    /**
     * 添加标签
     *
     * @param labelName
     * @return
     */
    public String AddLabelPost(String labelName) {
        String serverUrl = ConstData.GENERAL_URL + CONTROLLER + "AddLabel";
        // The label name itself is posted as the raw request body, with no JSON wrapping.
        String content = BaseHttpUtils.httpPost(serverUrl, labelName);
        try {
            JSONObject rootJson = new JSONObject(content);
            mResponseCode = rootJson.optInt("retcode");
            if (mResponseCode == RESPONSE_CODE_OK) {
                return "Request Success";
            } else {
                LogUtil.log("i", "DoctorApi=============>AddLabelPost", "" + rootJson.optString("retmsg"));
                return !StringUtil.isEmpty(rootJson.optString("retmsg")) ?
                        rootJson.optString("retmsg") : "请求失败,错误码:" + mResponseCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "解析异常";
    }

    /**
     * 获取标签详细信息
     *
     * @param label
     * @return
     */
    public String LabelDetailGet(int label) {
        // Passes the label id as a query parameter; for example label 7 is sent as "7".
        String serverUrl = ConstData.GENERAL_URL + CONTROLLER + "LabelDetail";
        List<NameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("label", label + ""));
        String content = BaseHttpUtils.httpGet(serverUrl, params);
        try {
            JSONObject rootJson = new JSONObject(content);
            mResponseCode = rootJson.optInt("retcode");
            if (mResponseCode != RESPONSE_CODE_OK) {
                return !StringUtil.isEmpty(rootJson.optString("retmsg")) ?
                        rootJson.optString("retmsg") : "请求失败,错误码:" + mResponseCode;
            }
            // If data is missing, dataJson is null. mLabelData is still replaced by an empty
            // LabelData on the next line before the call on dataJson throws, so the getter then
            // returns a blank object while the method returns 解析异常.
            JSONObject dataJson = rootJson.optJSONObject("data");
            mLabelData = new LabelData();
            mLabelData.setLabel(dataJson.optInt("label"));
            // In this reply the label's display name is under label_name, whereas LabelListGet
            // reads it from name.
            mLabelData.setName(dataJson.optString("label_name"));
            JSONArray dataArray = dataJson.optJSONArray("patients");
            // setUserList is called only when patients has at least one entry. An empty or absent
            // array leaves the new LabelData's user list as its class initialises it.
            if (dataArray != null && dataArray.length() > 0) {
                List<PatientData> patients = new ArrayList<>();
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject itemJson = dataArray.optJSONObject(i);
                    PatientData patientData = new PatientData();
                    patientData.setMid(itemJson.optString("mid"));
                    patientData.setHead(itemJson.optString("head"));
                    patientData.setPatient_name(itemJson.optString("patient_name"));
                    patients.add(patientData);
                }
                mLabelData.setUserList(patients);
            }
            return "Request Success";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "解析异常";
    }

    /**
     * 修改/添加用户与标签关系
     *
     * @param data
     * @return
     */
    public String SavePatientLabelPost(String data) {
        String serverUrl = ConstData.GENERAL_URL + CONTROLLER + "SavePatientLabel";
        // data is posted unchanged as the body, so the caller must already have serialised the
        // patient/label relation into the text the endpoint reads.
        String content = BaseHttpUtils.httpPost(serverUrl, data);
        try {
            JSONObject rootJson = new JSONObject(content);
            mResponseCode = rootJson.optInt("retcode");
            if (mResponseCode == RESPONSE_CODE_OK) {
                return "Request Success";
            } else {
                LogUtil.log("i", "DoctorApi=============>SavePatientLabelPost", "" + rootJson.optString("retmsg"));
                return !StringUtil.isEmpty(rootJson.optString("retmsg")) ?
                        rootJson.optString("retmsg") : "请求失败,错误码:" + mResponseCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "解析异常";
    }

    /**
     * 删除用户与标签关系
     *
     * @param label
     * @return
     */
    public String DelPatientLabelPost(int label) {
        // Sends a one-key JSON body; for example label 7 produces {"label":7}.
        String serverUrl = ConstData.GENERAL_URL + CONTROLLER + "DelPatientLabel";
        JSONObject paramsJson = new JSONObject();
        try {
            paramsJson.put("label", label);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String content = BaseHttpUtils.httpPost(serverUrl, paramsJson.toString());
        try {
            JSONObject rootJson = new JSONObject(content);
            mResponseCode = rootJson.optInt("retcode");
            if (mResponseCode == RESPONSE_CODE_OK) {
                return "Request Success";
            } else {
                LogUtil.log("i", "DoctorApi=============>DelPatientLabelPost", "" + rootJson.optString("retmsg"));
                return !StringUtil.isEmpty(rootJson.optString("retmsg")) ?
                        rootJson.optString("retmsg") : "请求失败,错误码:" + mResponseCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "解析异常";
    }

    /**
     * 获取用户列表
     *
     * @param pageindex
     * @return
     */
    public String DrNewPatientGet(int pageindex) {
        // Requests pages of 20 patients, with pageindex passed as given. patientList is cleared
        // before parsing.
        String serverUrl = ConstData.GENERAL_URL + CONTROLLER + "DrNewPatient";
        List<NameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("pageindex", pageindex+""));
        params.add(new BasicNameValuePair("pagesize", "20"));
        String content = BaseHttpUtils.httpGet(serverUrl, params);
        patientList.clear();
        try {
            JSONObject rootJson = new JSONObject(content);
            mResponseCode = rootJson.optInt("retcode");
            if (mResponseCode != RESPONSE_CODE_OK) {
                return !StringUtil.isEmpty(rootJson.optString("retmsg")) ?
                        rootJson.optString("retmsg") : "请求失败,错误码:" + mResponseCode;
            }
            JSONArray dataArray = rootJson.optJSONArray("data");
            if (dataArray != null && dataArray.length() > 0) {
                for (int i = 0; i < dataArray.length(); i++) {
                    // The reply is grouped by year. Each group first adds a header entry with
                    // dataType 0 whose initils holds the group's year, followed by that group's
                    // patient entries, so the flat list is ready for a sectioned display.
                    JSONObject yearJson = dataArray.optJSONObject(i);
                    PatientData patientData = new PatientData();
                    patientData.setDataType(0);
                    patientData.setInitils(yearJson.optString("year"));
                    patientList.add(patientData);
                    JSONArray jsonArray = yearJson.optJSONArray("items");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject itemJson = jsonArray.optJSONObject(j);
                            PatientData data = new PatientData();
                            // Patient entries are marked dataType 1. Their initils comes from the
                            // item's own initils field, so header and patient entries reuse the
                            // same field for different meanings.
                            data.setDataType(1);
                            data.setMid(itemJson.optString("mid"));
                            data.setHead(itemJson.optString("head"));
                            // The display name comes from membername here; LabelDetailGet reads it
                            // from patient_name.
                            data.setPatient_name(itemJson.optString("membername"));
                            data.setGender(itemJson.optString("gender"));
                            data.setAge(itemJson.optInt("age"));
                            data.setIs_open(itemJson.optBoolean("is_open"));
                            // Each fee and cost field is read with optInt, so an absent field
                            // becomes 0.
                            data.setPay_money(itemJson.optInt("pay_money"));
                            data.setTw_cost(itemJson.optInt("tw_cost"));
                            data.setTel_cost(itemJson.optInt("tel_cost"));
                            data.setLine_cost(itemJson.optInt("line_cost"));
                            data.setVideo_cost(itemJson.optInt("video_cost"));
                            data.setLabelname(itemJson.optString("label_name"));
                            data.setMobile(itemJson.optString("mobile"));
                            data.setUnread(itemJson.optBoolean("unread"));
                            data.setCreatetime(itemJson.optString("createtime"));
                            data.setInitils(itemJson.optString("initils"));
                            data.setIs_attention(itemJson.optBoolean("is_attention"));
                            patientList.add(data);
                        }
                    }
                }
            }
            try {
                JSONObject pageinfo = rootJson.optJSONObject("pageInfo");
                // Headers must not count towards the page, so only dataType 1 entries are
                // compared. Example: two year groups with 12 and 8 patients make 22 list entries
                // but a real count of 20, which matches pagesize 20 and sets hasNextPage true.
                hasNextPage = pageinfo.optInt("pagesize") == getRealPatientNum();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "Request Success";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "解析异常";
    }

    /**
     * Counts the entries with dataType 1 by walking patientList once. An empty list returns 0, and
     * header entries (dataType 0) are skipped; for example the types [0,1,1,0,1] give 3.
     */
    private int getRealPatientNum() {
        int index = 0;
        if (patientList == null || patientList.size() == 0)
            return index;

        for (PatientData data : patientList) {
            if (data.getDataType() == 1) {
                index++;
            }
        }
        return index;
    }

    /**
     * 首字母排序获取用户列表
     *
     * @return
     */
    public String DrPatientGet() {
        // Same item mapping as DrNewPatientGet, but no paging parameters are sent and no header
        // entries are added. Every entry is dataType 1, so patientList.size() is already the
        // patient count used for hasNextPage.
        String serverUrl = ConstData.GENERAL_URL + CONTROLLER + "DrPatient";
        List<NameValuePair> params = new LinkedList<>();
        String content = BaseHttpUtils.httpGet(serverUrl, params);
        patientList.clear();
        try {
            JSONObject rootJson = new JSONObject(content);
            mResponseCode = rootJson.optInt("retcode");
            if (mResponseCode != RESPONSE_CODE_OK) {
                return !StringUtil.isEmpty(rootJson.optString("retmsg")) ?
                        rootJson.optString("retmsg") : "请求失败,错误码:" + mResponseCode;
            }
            JSONArray dataArray = rootJson.optJSONArray("data");
            if (dataArray != null && dataArray.length() > 0) {
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject itemJson = dataArray.optJSONObject(i);
                    // Each group contributes only its items array. Any other fields on the group
                    // object, such as its key or letter, are not read.
                    JSONArray jsonArray = itemJson.optJSONArray("items");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject json = jsonArray.optJSONObject(j);
                            PatientData data = new PatientData();
                            data.setDataType(1);
                            data.setMid(json.optString("mid"));
                            data.setHead(json.optString("head"));
                            data.setPatient_name(json.optString("membername"));
                            data.setGender(json.optString("gender"));
                            data.setAge(json.optInt("age"));
                            data.setIs_open(json.optBoolean("is_open"));
                            data.setPay_money(json.optInt("pay_money"));
                            data.setTw_cost(json.optInt("tw_cost"));
                            data.setTel_cost(json.optInt("tel_cost"));
                            data.setLine_cost(json.optInt("line_cost"));
                            data.setVideo_cost(json.optInt("video_cost"));
                            data.setLabelname(json.optString("label_name"));
                            data.setMobile(json.optString("mobile"));
                            data.setUnread(json.optBoolean("unread"));
                            data.setCreatetime(json.optString("createtime"));
                            data.setInitils(json.optString("initils"));
                            data.setIs_attention(json.optBoolean("is_attention"));
                            patientList.add(data);
                        }
                    }
                }
            }
            try {
                JSONObject pageinfo = rootJson.optJSONObject("pageInfo");
                hasNextPage = pageinfo.optInt("pagesize") == patientList.size();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "Request Success";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "解析异常";
    }

    /**
     * 设置关注
     *
     * @param mid
     * @param isAttention
     * @return
     */
    public String setAttentionPost(String mid, boolean isAttention) {
        String serverUrl = ConstData.GENERAL_URL + CONTROLLER + "setAttention";
        JSONObject paramsJson = new JSONObject();
        try {
            // mid must be decimal integer text; for example "1024" is sent as the number 1024. A
            // non-numeric or null mid makes Integer.valueOf throw NumberFormatException. The
            // surrounding catch only handles JSONException, so that exception leaves this method
            // before any request is sent.
            paramsJson.put("mid", Integer.valueOf(mid));
            // is_attention is sent as a JSON boolean, true to set the flag and false to clear it.
            paramsJson.put("is_attention", isAttention);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String content = BaseHttpUtils.httpPost(serverUrl, paramsJson.toString());
        try {
            JSONObject rootJson = new JSONObject(content);
            mResponseCode = rootJson.optInt("retcode");
            if (mResponseCode == RESPONSE_CODE_OK) {
                return "Request Success";
            } else {
                LogUtil.log("i", "DoctorApi=============>AddLabelPost", "" + rootJson.optString("retmsg"));
                return !StringUtil.isEmpty(rootJson.optString("retmsg")) ?
                        rootJson.optString("retmsg") : "请求失败,错误码:" + mResponseCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "解析异常";
    }

    /**
     * 获取医生通知发送数
     *
     * @return
     */
    public String DrNoticeSendCountGet() {
        // Takes no parameters. On success, the data field is stored as text in dataContent;
        // optString turns a numeric 3 into "3" and a missing field into an empty string.
        String serverUrl = ConstData.GENERAL_URL + CONTROLLER + "DrNoticeSendCount";
        List<NameValuePair> params = new LinkedList<>();
        String content = BaseHttpUtils.httpGet(serverUrl, params);
        try {
            JSONObject rootJson = new JSONObject(content);
            mResponseCode = rootJson.optInt("retcode");
            if (mResponseCode != RESPONSE_CODE_OK) {
                return !StringUtil.isEmpty(rootJson.optString("retmsg")) ?
                        rootJson.optString("retmsg") : "请求失败,错误码:" + mResponseCode;
            }
            dataContent = rootJson.optString("data");
            return "Request Success";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "解析异常";
    }

    /**
     * 获取医生所有通知列表
     * @param pageIndex
     * @return
     */
    public String DrNoticeListGet(int pageIndex) {
        // Requests pages of 20 notices. mNoticeList is cleared before parsing, so a failure leaves
        // it empty.
        String serverUrl = ConstData.GENERAL_URL + CONTROLLER + "DrNoticeList";
        List<NameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("pageindex",pageIndex+""));
        params.add(new BasicNameValuePair("pagesize","20"));
        String content = BaseHttpUtils.httpGet(serverUrl, params);
        mNoticeList.clear();
        try {
            JSONObject rootJson = new JSONObject(content);
            mResponseCode = rootJson.optInt("retcode");
            if (mResponseCode != RESPONSE_CODE_OK) {
                return !StringUtil.isEmpty(rootJson.optString("retmsg")) ?
                        rootJson.optString("retmsg") : "请求失败,错误码:" + mResponseCode;
            }
            JSONArray dataArray = rootJson.optJSONArray("data");
            if (dataArray != null && dataArray.length() > 0) {
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject itemJson = dataArray.optJSONObject(i);
                    NoticeData data = new NoticeData();
                    data.setPkid(itemJson.optString("pkid"));
                    data.setContent(itemJson.optString("content"));
                    data.setCreatetime(itemJson.optString("createtime"));
                    // recive_type is read as an int, with 0 when absent.
                    data.setRecive_type(itemJson.optInt("recive_type"));
                    mNoticeList.add(data);
                }
            }
            try {
                JSONObject pageinfo = rootJson.optJSONObject("pageInfo");
                hasNextPage = pageinfo.optInt("pagesize") == mNoticeList.size();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "Request Success";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "解析异常";
    }

    /**
     * 获取积分列表
     *
     * @param recordType
     * @param pointDate
     * @param pageIndex
     * @return
     */
    public String myPointsPost(String flag, String jfType, String detailType, int recordType, String pointDate, int pageIndex) {
        // Sends the filter values inside a JSON body along with PAGE_SIZE from BaseApi. flag,
        // jfType and detailType pass through unchanged.
        String serverUrl = ConstData.GENERAL_URL + CONTROLLER + "myPoints";
        JSONObject paramsJson = new JSONObject();
        try {
            paramsJson.put("record_type", recordType);
            paramsJson.put("point_date", pointDate);
            paramsJson.put("pagesize", PAGE_SIZE);
            paramsJson.put("pageindex", pageIndex);
            paramsJson.put("detailType", detailType);
            paramsJson.put("jfType", jfType);
            paramsJson.put("flag", flag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String content = BaseHttpUtils.httpPost(serverUrl, paramsJson.toString());
        try {
            JSONObject rootJson = new JSONObject(content);
            mResponseCode = rootJson.optInt("retcode");
            if (mResponseCode != RESPONSE_CODE_OK) {
                return !StringUtil.isEmpty(rootJson.optString("retmsg")) ?
                        rootJson.optString("retmsg") : "请求失败,错误码:" + mResponseCode;
            }
            // mPointData is replaced only after a success code. If data is absent, dataJson is
            // null and the first read throws, so the method returns 解析异常 while mPointData keeps
            // its previous value.
            JSONObject dataJson = rootJson.optJSONObject("data");

            mPointData = new PointData();
            mPointData.setIntegralBalancep(dataJson.optString("integralBalancep"));
            mPointData.setAvailableIntegral(dataJson.optString("AvailableIntegral"));
            mPointData.setPresentIntegral(dataJson.optString("presentIntegral"));
            mPointData.setZtIntegral(dataJson.optString("ztIntegral"));
            mPointData.setCurrentTime(dataJson.optString("currentTime"));
            mPointData.setLastMonthKy(dataJson.optString("lastMonthKy"));
            mPointData.setLastMonthZt(dataJson.optString("lastMonthZt"));
            mPointData.setThisMonthKy(dataJson.optString("thisMonthKy"));
            mPointData.setThisMonthZt(dataJson.optString("thisMonthZt"));
            mPointData.setAllowQuery(dataJson.optString("allowQuery"));
            mPointData.setAllowDelete(dataJson.optString("allowDelete"));
            mPointData.setDeleteTime(dataJson.optString("deleteTime"));

            // details is a list of month groups. When it is absent or empty, setItemList is not
            // called and hasNextPage is not updated by this request.
            JSONArray pointArray = dataJson.optJSONArray("details");
            if (pointArray != null && pointArray.length() > 0) {
                List<PointItem> list = new ArrayList<>();
                int size = 0;
                for (int i = 0; i < pointArray.length(); i++) {
                    JSONObject yearJson = pointArray.optJSONObject(i);
                    // Each month group produces a header PointItem(0) carrying year_month,
                    // followed by one PointItem(1) per record. A group with 3 items therefore adds
                    // 4 entries to the list, in that order.
                    PointItem yearItem = new PointItem(0);
                    yearItem.setYearMonth(yearJson.optString("year_month"));
                    list.add(yearItem);
                    JSONArray jsonArray = yearJson.optJSONArray("items");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject itemJson = jsonArray.optJSONObject(j);
                            PointItem item = new PointItem(1);
                            item.setDetail_description(itemJson.optString("detail_description"));
                            item.setIntegral_date(itemJson.optString("integral_date"));
                            item.setIntegral_number(itemJson.optString("integral_number"));
                            item.setPrescriptionId(itemJson.optString("prescriptionId"));
                            item.setStatus(itemJson.optString("status"));
                            item.setOrderId(itemJson.optString("orderId"));
                            item.setDeliveryDtId(itemJson.optString("deliveryDtId"));
                            item.setBusTypeCode(itemJson.optString("busTypeCode"));
                            item.setCumulativeJf(itemJson.optString("cumulativeJf"));
                            // id is the only numeric record field; every other record value is
                            // kept as text from optString.
                            item.setId(itemJson.optInt("id"));
                            item.setZx(itemJson.optString("zx"));
                            list.add(item);
                        }
                        size += jsonArray.length();
                    }
                }
                try {
                    JSONObject pageinfo = rootJson.optJSONObject("pageInfo");
                    // size is a running total of the records in all month groups, without the
                    // headers. Example: groups of 5 and 3 items give size 8, which is then
                    // compared with pagesize.
                    hasNextPage = pageinfo.optInt("pagesize") == size;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The item list is attached after the page check, so the detail rows reach
                // mPointData even when pageInfo is missing.
                mPointData.setItemList(list);
            }
            return "Request Success";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "解析异常";
    }

    /**
     * 获取积分详情
     *
     * @param rowId
     * @param orderId
     * @param deliveryId
     * @param pointId
     * @param mid
     * @return
     */
    public String PointDetailGet(String rowId, String orderId, String deliveryId, int pointId, String mid) {
        // The action name is appended below because it depends on whether a patient mid is given.
        StringBuilder serverUrl = new StringBuilder(ConstData.GENERAL_URL + "Doctor/");
        List<NameValuePair> params = new LinkedList<>();
        // TextUtils.isEmpty treats both null and "" as empty. A non-empty mid selects
        // PatientPointDetail and sends only the point id. Otherwise PointDetail is requested with
        // the point id, cf_id from rowId, orderId and deliveryDtId.
        if (!TextUtils.isEmpty(mid)) {
            serverUrl.append("PatientPointDetail");
            params.add(new BasicNameValuePair("id", pointId + ""));

        } else {
            serverUrl.append("PointDetail");
            params.add(new BasicNameValuePair("id", pointId + ""));
            // rowId + "" turns a null rowId into the text "null", whereas orderId and deliveryId
            // are passed to BasicNameValuePair as they are.
            params.add(new BasicNameValuePair("cf_id", rowId + ""));
            params.add(new BasicNameValuePair("orderId", orderId));
            params.add(new BasicNameValuePair("deliveryDtId", deliveryId));
        }
        String content = BaseHttpUtils.httpGet(serverUrl.toString(), params);
        try {
            JSONObject rootJson = new JSONObject(content);
            mResponseCode = rootJson.optInt("retcode");
            if (mResponseCode != RESPONSE_CODE_OK) {
                return !StringUtil.isEmpty(rootJson.optString("retmsg")) ?
                        rootJson.optString("retmsg") : "请求失败,错误码:" + mResponseCode;
            }
            JSONObject dataJson = rootJson.optJSONObject("data");
            mPointDetailData = new PointDetailData();
            // This branch test repeats the one above, so each reply is parsed with the field set
            // that matches the endpoint that was called.
            if (TextUtils.isEmpty(mid)) {
                mPointDetailData.setAge(dataJson.optInt("age"));
                mPointDetailData.setGender(dataJson.optString("gender"));
                mPointDetailData.setMember_name(dataJson.optString("member_name"));
                mPointDetailData.setPoints(dataJson.optString("points"));
                mPointDetailData.setRcd_result(dataJson.optString("rcd_result"));
                mPointDetailData.setServer_time(dataJson.optString("server_time"));
                mPointDetailData.setPointSrc(dataJson.optString("pointsSource"));
                mPointDetailData.setNote(dataJson.optString("remarks"));
                // formType is read as an int, with 0 when absent. The pharmacy name and total
                // amount are kept as text.
                mPointDetailData.setFormType(dataJson.optInt("formType"));
                mPointDetailData.setPharmacyName(dataJson.optString("pharmacyName"));
                mPointDetailData.setTotalAmount(dataJson.optString("totalAmount"));
                // rp_items becomes a DrugData list; the dosage field goes into dosage_from. As in
                // the other methods, setItemList is called only when the array has entries.
                JSONArray itemArray = dataJson.optJSONArray("rp_items");
                if (itemArray != null && itemArray.length() > 0) {
                    List<DrugData> recipeList = new ArrayList<>();
                    for (int i = 0; i < itemArray.length(); i++) {
                        JSONObject itemJson = itemArray.optJSONObject(i);
                        DrugData drugData = new DrugData();
                        drugData.setDosage_from(itemJson.optString("dosage"));
                        drugData.setDrugName(itemJson.optString("drug_name"));
                        drugData.setPrice(itemJson.optString("price"));
                        drugData.setQty(itemJson.optString("qty"));
                        drugData.setRemark(itemJson.optString("remark"));
                        recipeList.add(drugData);
                    }
                    mPointDetailData.setItemList(recipeList);
                }
            } else {
                // The patient branch reads point as an int and turns it into text, so 15 becomes
                // "15" and a missing point becomes "0". The time comes from registe_time and the
                // source from jf_source.
                mPointDetailData.setPoints(dataJson.optInt("point") + "");
                mPointDetailData.setServer_time(dataJson.optString("registe_time"));
                mPointDetailData.setPointSrc(dataJson.optString("jf_source"));
                mPointDetailData.setRegister(dataJson.optString("register"));
                mPointDetailData.setInviter(dataJson.optString("inviter"));
                // The note is set to empty text on this branch because this reply has no remarks
                // field.
                mPointDetailData.setNote("");
            }
            return "Request Success";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "解析异常";
    }

    /**
     * 获取打赏明细
     *
     * @param evaluateId
     * @return
     */
    public String admirationDetailGet(String evaluateId) {
        // Passes the evaluation id as text; evaluateId + "" turns null into "null". On success,
        // mRewardData is replaced with the icon, the point count (an int) and the remark.
        String serverUrl = ConstData.GENERAL_URL + CONTROLLER + "admirationDetail";
        List<NameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("evaluate_id", evaluateId + ""));
        String content = BaseHttpUtils.httpGet(serverUrl, params);
        try {
            JSONObject rootJson = new JSONObject(content);
            mResponseCode = rootJson.optInt("retcode");
            if (mResponseCode != RESPONSE_CODE_OK) {
                return !StringUtil.isEmpty(rootJson.optString("retmsg")) ?
                        rootJson.optString("retmsg") : "请求失败,错误码:" + mResponseCode;
            }
            JSONObject dataJson = rootJson.optJSONObject("data");
            mRewardData = new RewardData();
            mRewardData.setIcon(dataJson.optString("icon"));
            mRewardData.setPoint(dataJson.optInt("point"));
            mRewardData.setRemark(dataJson.optString("remark"));
            return "Request Success";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "解析异常";
    }

    /**
     * 获取出诊设置
     *
     * @return
     */
    public String drSchedulesGet() {
        // scheduleList is cleared before the request is even sent. Any early return, whether a
        // server error, a parse failure or is_set being false, therefore leaves it empty.
        scheduleList.clear();
        String serverUrl = ConstData.GENERAL_URL + CONTROLLER + "drSchedules";
        List<NameValuePair> params = new LinkedList<>();
        String content = BaseHttpUtils.httpGet(serverUrl, params);
        try {
            JSONObject rootJson = new JSONObject(content);
            mResponseCode = rootJson.optInt("retcode");
            if (mResponseCode != RESPONSE_CODE_OK) {
                return !StringUtil.isEmpty(rootJson.optString("retmsg")) ?
                        rootJson.optString("retmsg") : "请求失败,错误码:" + mResponseCode;
            }
            JSONObject dataJson = rootJson.optJSONObject("data");
            // When is_set is false, locations is not read at all, yet the method still returns
            // "Request Success". Callers tell "no schedule set" apart from an empty schedule
            // through getDataBoolean.
            dataBoolean = dataJson.optBoolean("is_set");
            if (dataBoolean) {
                JSONArray locationArray = dataJson.optJSONArray("locations");
                if (locationArray != null && locationArray.length() > 0) {
                    for (int i = 0; i < locationArray.length(); i++) {
                        JSONObject locationJson = locationArray.optJSONObject(i);
                        // Builds a flat list for display. Each location adds one header entry
                        // (type 0), followed by one entry (type 1) per weekday under it.
                        DrScheduleData location = new DrScheduleData(0);
                        location.setLocation(locationJson.optString("location"));
                        scheduleList.add(location);

                        JSONArray weekArray = locationJson.optJSONArray("weeks");
                        if (weekArray != null && weekArray.length() > 0) {
                            for (int j = 0; j < weekArray.length(); j++) {
                                JSONObject weekJson = weekArray.optJSONObject(j);
                                DrScheduleData schedule = new DrScheduleData(1);
                                schedule.setWeek(weekJson.optString("week"));
                                // Joins a weekday's time slots into one line as
                                // visit_time(clinc_type), separated by "/" with no separator after
                                // the last one. Slots 08:00(A) and 14:00(B) give
                                // "08:00(A)/14:00(B)", and an empty items array gives "".
                                StringBuilder stringBuilder = new StringBuilder();
                                JSONArray timeArray = weekJson.optJSONArray("items");
                                if (timeArray != null && timeArray.length() > 0) {
                                    for (int k = 0; k < timeArray.length(); k++) {
                                        JSONObject timeJson = timeArray.optJSONObject(k);
                                        stringBuilder.append(timeJson.optString("visit_time"));
                                        stringBuilder.append("(");
                                        stringBuilder.append(timeJson.optString("clinc_type"));
                                        stringBuilder.append(")");
                                        if (k != timeArray.length() - 1) {
                                            stringBuilder.append("/");
                                        }
                                    }
                                }
                                schedule.setWeekInfo(stringBuilder.toString());
                                scheduleList.add(schedule);
                            }
                        }
                    }
                }
            }
            return "Request Success";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "解析异常";
    }

    /**
     * Reads the same drSchedules reply as drSchedulesGet but keeps it nested. scheduleList holds
     * only the location entries (type 0), and each location carries its weekday entries (type 1)
     * through setItemList, which suits editing rather than display.
     */
    public String drSchedulesGetForSet() {
        scheduleList.clear();
        String serverUrl = ConstData.GENERAL_URL + CONTROLLER + "drSchedules";
        List<NameValuePair> params = new LinkedList<>();
        String content = BaseHttpUtils.httpGet(serverUrl, params);
        try {
            JSONObject rootJson = new JSONObject(content);
            mResponseCode = rootJson.optInt("retcode");
            if (mResponseCode != RESPONSE_CODE_OK) {
                return !StringUtil.isEmpty(rootJson.optString("retmsg")) ?
                        rootJson.optString("retmsg") : "请求失败,错误码:" + mResponseCode;
            }
            JSONObject dataJson = rootJson.optJSONObject("data");
            dataBoolean = dataJson.optBoolean("is_set");
            if (dataBoolean) {
                JSONArray locationArray = dataJson.optJSONArray("locations");
                if (locationArray != null && locationArray.length() > 0) {
                    for (int i = 0; i < locationArray.length(); i++) {
                        JSONObject locationJson = locationArray.optJSONObject(i);
                        DrScheduleData location = new DrScheduleData(0);
                        location.setLocation(locationJson.optString("location"));

                        JSONArray weekArray = locationJson.optJSONArray("weeks");
                        // A weekday list is created for every location, even one without weeks, so
                        // setItemList always receives a list here, possibly empty.
                        List<DrScheduleData> scheduleItems = new ArrayList<>();
                        if (weekArray != null && weekArray.length() > 0) {
                            for (int j = 0; j < weekArray.length(); j++) {
                                JSONObject weekJson = weekArray.optJSONObject(j);
                                DrScheduleData schedule = new DrScheduleData(1);
                                schedule.setWeek(weekJson.optString("week"));
                                StringBuilder stringBuilder = new StringBuilder();
                                JSONArray timeArray = weekJson.optJSONArray("items");
                                if (timeArray != null && timeArray.length() > 0) {
                                    for (int k = 0; k < timeArray.length(); k++) {
                                        JSONObject timeJson = timeArray.optJSONObject(k);
                                        stringBuilder.append(timeJson.optString("visit_time"));
                                        stringBuilder.append("(");
                                        stringBuilder.append(timeJson.optString("clinc_type"));
                                        stringBuilder.append(")");
                                        // Here every slot, the last one included, is followed by
                                        // "/". Slots 08:00(A) and 14:00(B) give
                                        // "08:00(A)/14:00(B)/", which differs from the
                                        // drSchedulesGet text for the same data.
                                        stringBuilder.append("/");
                                    }
                                }
                                schedule.setWeekInfo(stringBuilder.toString());
                                scheduleItems.add(schedule);
                            }
                        }
                        location.setItemList(scheduleItems);
                        // The location is added only after its weekday list has been attached, so
                        // every entry in scheduleList is complete by the time it is in the list.
                        scheduleList.add(location);
                    }
                }
            }
            return "Request Success";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "解析异常";
    }

    /**
     * 是否绑定银行卡
     *
     * @return
     */
    public String isBindBankGet() {
        // The answer is the root data field itself, read as a boolean into dataBoolean. optBoolean
        // gives true only for JSON true or the string "true"; anything else, including a missing
        // field, gives false.
        String serverUrl = ConstData.GENERAL_URL + CONTROLLER + "isBindBank";
        List<NameValuePair> params = new LinkedList<>();
        String content = BaseHttpUtils.httpGet(serverUrl, params);
        try {
            JSONObject rootJson = new JSONObject(content);
            mResponseCode = rootJson.optInt("retcode");
            if (mResponseCode != RESPONSE_CODE_OK) {
                return !StringUtil.isEmpty(rootJson.optString("retmsg")) ?
                        rootJson.optString("retmsg") : "请求失败,错误码:" + mResponseCode;
            }
            dataBoolean = rootJson.optBoolean("data");
            return "Request Success";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "解析异常";
    }

    /**
     * 添加收藏诊断
     *
     * @param data
     * @return
     */
    public String collectDiseasePost(String data) {
        // The caller's text is posted as the body unchanged. Only retcode is checked and nothing
        // from the reply is kept.
        String serverUrl = ConstData.GENERAL_URL + CONTROLLER + "collectDisease";
        String content = BaseHttpUtils.httpPost(serverUrl, data);
        try {
            JSONObject rootJson = new JSONObject(content);
            mResponseCode = rootJson.optInt("retcode");
            if (mResponseCode != RESPONSE_CODE_OK) {
                return !StringUtil.isEmpty(rootJson.optString("retmsg")) ?
                        rootJson.optString("retmsg") : "请求失败,错误码:" + mResponseCode;
            }
            return "Request Success";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "解析异常";
    }

    /**
     * 删除收藏诊断
     *
     * @param data
     * @return
     */
    public String delDrDiseasePost(String data) {
        // Like collectDiseasePost, this posts the caller's prepared body and reports only success
        // or failure.
        String serverUrl = ConstData.GENERAL_URL + CONTROLLER + "delDrDisease";
        String content = BaseHttpUtils.httpPost(serverUrl, data);
        try {
            JSONObject rootJson = new JSONObject(content);
            mResponseCode = rootJson.optInt("retcode");
            if (mResponseCode != RESPONSE_CODE_OK) {
                return !StringUtil.isEmpty(rootJson.optString("retmsg")) ?
                        rootJson.optString("retmsg") : "请求失败,错误码:" + mResponseCode;
            }
            return "Request Success";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "解析异常";
    }

    /**
     * 获取收藏诊断
     *
     * @param key
     * @param pageIndex
     * @return
     */
    public String drDiseaseLstGet(String key, int pageIndex) {
        // Asks for pages of 50, unlike the 20 or 10 used elsewhere, so hasNextPage is true only
        // when exactly 50 diagnoses come back. key + "" sends "null" for a null key.
        String serverUrl = ConstData.GENERAL_URL + CONTROLLER + "drDiseaseLst";
        List<NameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("key", key + ""));
        params.add(new BasicNameValuePair("pagesize", 50 + ""));
        params.add(new BasicNameValuePair("pageindex", pageIndex + ""));
        String content = BaseHttpUtils.httpGet(serverUrl, params);
        mDiseaseList.clear();
        try {
            JSONObject rootJson = new JSONObject(content);
            mResponseCode = rootJson.optInt("retcode");
            if (mResponseCode != RESPONSE_CODE_OK) {
                return !StringUtil.isEmpty(rootJson.optString("retmsg")) ?
                        rootJson.optString("retmsg") : "请求失败,错误码:" + mResponseCode;
            }
            JSONArray dataArray = rootJson.optJSONArray("data");
            if (dataArray != null && dataArray.length() > 0) {
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject itemJson = dataArray.optJSONObject(i);
                    DiseaseData data = new DiseaseData();
                    data.setDiseaseId(itemJson.optString("disease_id"));
                    data.setName(itemJson.optString("name"));
                    data.setPkid(itemJson.optString("pkid"));
                    data.setDoctor_id(itemJson.optString("doctor_id"));
                    // A diagnosis is flagged Chinese when zx equals "z" in any letter case. "Z"
                    // gives true, while "x", an empty string or a missing field give false.
                    data.setChinese(!StringUtil.isEmpty(itemJson.optString("zx")) &&
                            itemJson.optString("zx").equalsIgnoreCase("z"));
                    mDiseaseList.add(data);
                }
            }
            try {
                JSONObject pageinfo = rootJson.optJSONObject("pageInfo");
                hasNextPage = pageinfo.optInt("pagesize") == mDiseaseList.size();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "Request Success";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "解析异常";
    }

    /**
     * 获取签到规则
     *
     * @return
     */
    public String signDetailGet() {
        // Takes no parameters. On success, signData is replaced with the consecutive-day count,
        // remark, rules text and sign history.
        String serverUrl = ConstData.GENERAL_URL + CONTROLLER + "signDetail";
        List<NameValuePair> params = new LinkedList<>();
        String content = BaseHttpUtils.httpGet(serverUrl, params);
        try {
            JSONObject rootJson = new JSONObject(content);
            mResponseCode = rootJson.optInt("retcode");
            if (mResponseCode != RESPONSE_CODE_OK) {
                return !StringUtil.isEmpty(rootJson.optString("retmsg")) ?
                        rootJson.optString("retmsg") : "请求失败,错误码:" + mResponseCode;
            }
            JSONObject dataJson = rootJson.optJSONObject("data");
            signData = new SignData();
            signData.setContDays(dataJson.optInt("continuity_sign_days"));
            signData.setRemark(dataJson.optString("remark"));
            signData.setSignRules(dataJson.optString("sign_rules"));
            JSONArray signHisArray = dataJson.optJSONArray("sign_his");
            if (signHisArray != null && signHisArray.length() > 0) {
                List<Integer> list = new ArrayList<>();
                for (int i = 0; i < signHisArray.length(); i++) {
                    // The history array is read as plain ints. optInt gives 0 for an element that
                    // is not a number, so such an element appears as 0 instead of being skipped.
                    list.add(signHisArray.optInt(i));
                }
                signData.setSignHisList(list);
            }
            return "Request Success";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "解析异常";
    }

    /**
     * 获取常用处方详情
     *
     * @param recipeId
     * @return
     */
    public String getRecipeDetailById(String recipeId) {
        // Fetches one common prescription by recipe id, sent as text, and replaces recipeData with
        // its diagnosis, check result and drug lines.
        String serverUrl = ConstData.GENERAL_URL + CONTROLLER + "CommonRecipeDetail";
        List<NameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("recipe_id", recipeId + ""));
        String content = BaseHttpUtils.httpGet(serverUrl, params);
        try {
            JSONObject rootJson = new JSONObject(content);
            mResponseCode = rootJson.optInt("retcode");
            if (mResponseCode != RESPONSE_CODE_OK) {
                return !StringUtil.isEmpty(rootJson.optString("retmsg")) ?
                        rootJson.optString("retmsg") : "请求失败,错误码:" + mResponseCode;
            }
            JSONObject dataJson = rootJson.optJSONObject("data");
            recipeData = new RecipeData();
            if (dataJson != null) {
                // DiagnosisUtils fills the diagnosis part of recipeData from the same data object
                // before the check fields and drug list below are set.
                DiagnosisUtils.setDiagnosisData(dataJson, recipeData);
            }
            recipeData.setCurrent_check_id(dataJson.optInt("check_id"));
            recipeData.setCurrent_check_result(dataJson.optString("check_result"));
            JSONArray drugArray = dataJson.optJSONArray("drugs");
            if (drugArray!=null&&drugArray.length() > 0) {
                List<DrugData>  list = new ArrayList<>();
                for (int i = 0; i < drugArray.length(); i++) {
                    JSONObject drugJson = drugArray.optJSONObject(i);
                    DrugData data = new DrugData();
                    data.setPkid(drugJson.optInt("pkid"));
                    data.setDrugId(drugJson.optString("drugid"));
                    data.setDrug_code(drugJson.optString("drug_code"));
                    data.setDrugName(drugJson.optString("drug_name"));
                    data.setCommonName(drugJson.optString("common_name"));
                    // use_num feeds both UserNum and Qty, so both fields start with the same value
                    // for each drug.
                    data.setUserNum(drugJson.optString("use_num"));
                    data.setUser_type(drugJson.optString("use_type"));
                    data.setUse_cycle(drugJson.optString("use_cycle"));
                    data.setProducer(drugJson.optString("producer"));
                    // The per-day usage label comes from use_num_name and the unit from use_unit,
                    // so the keys differ from the setter names.
                    data.setDay_use(drugJson.optString("use_num_name"));
                    data.setDay_use_num(drugJson.optString("day_use_num"));
                    data.setUnit_name(drugJson.optString("use_unit"));
                    data.setStandard(drugJson.optString("standard"));
                    data.setDosage_from(drugJson.optString("dosage"));
                    data.setRemark(drugJson.optString("remark"));
                    data.setPrice(drugJson.optString("unit_price"));
                    data.setAvailableQty(drugJson.optInt("availableQty"));
                    data.setQty(drugJson.optString("use_num"));
                    // StocksUtls.setStocksJson runs between the two quantity reads. availableQty_B
                    // and the warehouse fields are set after it, so their JSON values are the ones
                    // kept for those fields.
                    StocksUtls.setStocksJson(drugJson,data);
                    data.setAvailableQty_B(drugJson.optInt("availableQty_B"));
                    data.setWarehouseName(drugJson.optString("warehouseName"));
                    data.setYfWarehouseName(drugJson.optString("yfWarehouseName"));
                    data.setSplitOrder(drugJson.optBoolean("isSplitOrder"));
                    list.add(data);
                }
                recipeData.setDrugList(list);
            }
            return "Request Success";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "解析异常";
    }

    /**
     * 获取所有的临时处方信息
     *
     * @return
     */
    public String initialTmpRecipeGet() {
        // Takes no parameters. recipeData is replaced with the code, creation time and one
        // RecipeItem per rcd_result entry (check id, result text and recipe list id).
        String serverUrl = ConstData.GENERAL_URL + CONTROLLER + "initialTmpRecipe";
        List<NameValuePair> params = new LinkedList<>();
        String content = BaseHttpUtils.httpGet(serverUrl, params);
        try {
            JSONObject rootJson = new JSONObject(content);
            mResponseCode = rootJson.optInt("retcode");
            if (mResponseCode != RESPONSE_CODE_OK) {
                return !StringUtil.isEmpty(rootJson.optString("retmsg")) ?
                        rootJson.optString("retmsg") : "请求失败,错误码:" + mResponseCode;
            }
            JSONObject dataJson = rootJson.optJSONObject("data");
            recipeData = new RecipeData();
            recipeData.setCode(dataJson.optString("code"));
            recipeData.setCreateTime(dataJson.optString("createtime"));
            JSONArray checkArray = dataJson.optJSONArray("rcd_result");
            if (checkArray != null && checkArray.length() > 0) {
                List<RecipeItem> recipeList = new ArrayList<>();
                for (int i = 0; i < checkArray.length(); i++) {
                    JSONObject checkJson = checkArray.optJSONObject(i);
                    RecipeItem item = new RecipeItem();
                    item.setCheckId(checkJson.optInt("check_id"));
                    item.setCheckResult(checkJson.optString("check_result"));
                    // recipelist_id is read as an int, so a missing id becomes 0 in the
                    // RecipeItem.
                    item.setRecipeId(checkJson.optInt("recipelist_id"));
                    recipeList.add(item);
                }
                recipeData.setItemList(recipeList);
            }
            return "Request Success";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "解析异常";
    }

    /**
     * 创建常用处方
     *
     * @param data
     * @return
     */
    public String AddDrCommonRecipe(String data) {
        // The caller's body is posted unchanged. On success, the reply's data, read as text, goes
        // into dataContent for the caller to read afterwards.
        String serverUrl = ConstData.GENERAL_URL + CONTROLLER + "AddDrCommonRecipe";
        String content = BaseHttpUtils.httpPost(serverUrl, data);
        try {
            JSONObject rootJson = new JSONObject(content);
            mResponseCode = rootJson.optInt("retcode");
            if (mResponseCode != RESPONSE_CODE_OK) {
                return !StringUtil.isEmpty(rootJson.optString("retmsg")) ?
                        rootJson.optString("retmsg") : "请求失败,错误码:" + mResponseCode;
            }
            dataContent = rootJson.optString("data");
            return "Request Success";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "解析异常";
    }

    /**
     * 常用处方编辑
     *
     * @param data
     * @return
     */
    public String EditCommonRecipe(String data) {
        // Same pattern as AddDrCommonRecipe, but only success is reported and dataContent is left
        // unchanged.
        String serverUrl = ConstData.GENERAL_URL + CONTROLLER + "EditCommonRecipe";
        String content = BaseHttpUtils.httpPost(serverUrl, data);
        try {
            JSONObject rootJson = new JSONObject(content);
            mResponseCode = rootJson.optInt("retcode");
            if (mResponseCode != RESPONSE_CODE_OK) {
                return !StringUtil.isEmpty(rootJson.optString("retmsg")) ?
                        rootJson.optString("retmsg") : "请求失败,错误码:" + mResponseCode;
            }
            return "Request Success";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "解析异常";
    }

    /**
     * 常用处方删除
     *
     * @param data
     * @return
     */
    public String DisuseRecipePost(String data) {
        // Posts the caller's body and reports success; no other field of this instance is written.
        String serverUrl = ConstData.GENERAL_URL + CONTROLLER + "DisuseRecipe";
        String content = BaseHttpUtils.httpPost(serverUrl, data);
        try {
            JSONObject rootJson = new JSONObject(content);
            mResponseCode = rootJson.optInt("retcode");
            if (mResponseCode != RESPONSE_CODE_OK) {
                return !StringUtil.isEmpty(rootJson.optString("retmsg")) ?
                        rootJson.optString("retmsg") : "请求失败,错误码:" + mResponseCode;
            }
            return "Request Success";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "解析异常";
    }

    /**
     * 提交RePrescription请求，返回的data保存到dataContent
     *
     * @param data
     * @return
     */
    public String RePrescriptionPost(String data) {
        String serverUrl = ConstData.GENERAL_URL + CONTROLLER + "RePrescription";
        String content = BaseHttpUtils.httpPost(serverUrl, data);
        try {
            JSONObject rootJson = new JSONObject(content);
            mResponseCode = rootJson.optInt("retcode");
            if (mResponseCode != RESPONSE_CODE_OK) {
                return !StringUtil.isEmpty(rootJson.optString("retmsg")) ?
                        rootJson.optString("retmsg") : "请求失败,错误码:" + mResponseCode;
            }
            dataContent = rootJson.optString("data");
            return "Request Success";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "解析异常";
    }

    /**
     *  获取用药记录
     *
     * @return
     */
    public String medicationRecordsGet(String key,int pageIndex,String type) {
        // Sends pages of 20 with key and type as filters. key + "" sends "null" for a null key,
        // while type is passed as is. recordList is cleared before parsing.
        String serverUrl = ConstData.GENERAL_URL + CONTROLLER + "medicationRecords";
        List<NameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("key", key + ""));
        params.add(new BasicNameValuePair("pagesize", "20"));
        params.add(new BasicNameValuePair("pageindex", pageIndex + ""));
        params.add(new BasicNameValuePair("type", type));
        String content = BaseHttpUtils.httpGet(serverUrl, params);
        recordList.clear();
        try {
            JSONObject rootJson = new JSONObject(content);
            mResponseCode = rootJson.optInt("retcode");
            if (mResponseCode != RESPONSE_CODE_OK) {
                return !StringUtil.isEmpty(rootJson.optString("retmsg")) ?
                        rootJson.optString("retmsg") : "请求失败,错误码:" + mResponseCode;
            }
            JSONArray dataArray = rootJson.optJSONArray("data");
            if (dataArray != null && dataArray.length() > 0) {
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject itemJson = dataArray.optJSONObject(i);
                    MedicalRecordData data = new MedicalRecordData();
                    data.setRecipe_id(itemJson.optString("recipe_id"));
                    data.setRecipe_no(itemJson.optString("recipe_no"));
                    data.setStatus(itemJson.optString("status"));
                    data.setPayStatus(itemJson.optString("pay_status"));
                    data.setPayType(itemJson.optString("payType"));
                    // is_allbuy is assigned directly to the field rather than through a setter,
                    // and defaults to false when absent.
                    data.is_allbuy=itemJson.optBoolean("is_allbuy");
                    data.setHead(itemJson.optString("head"));
                    data.setPatient_name(itemJson.optString("patient_name"));
                    data.setPatient_gender(itemJson.optString("patient_gender"));
                    data.setPatient_age(itemJson.optInt("patient_age"));
                    data.setDrug_names(itemJson.optString("drug_names"));
                    data.setCreatetime(itemJson.optString("createtime"));
                    data.setRefundStatus(itemJson.optString("refundStatus"));
                    data.setEfileUrl(itemJson.optString("efileUrl"));
                    // The record's type is taken from the zx field.
                    data.setType(itemJson.optString("zx"));
                    // The explicit false default makes a missing patient_is_deleted count as not
                    // deleted.
                    data.setPatient_is_deleted(itemJson.optBoolean("patient_is_deleted",false));
                    recordList.add(data);
                }
            }
            try {
                JSONObject pageinfo = rootJson.optJSONObject("pageInfo");
                hasNextPage = pageinfo.optInt("pagesize") == recordList.size();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "Request Success";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "解析异常";
    }

    /**
     * 获取评价列表
     *
     * @param pageIndex
     * @return
     */
    public String evaluatesGet(int pageIndex) {
        // Requests pages of 20 evaluations. evaluateList is cleared before parsing, so after a
        // failure the list is empty.
        String serverUrl = ConstData.GENERAL_URL + CONTROLLER + "evaluates";
        List<NameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("pagesize", "20"));
        params.add(new BasicNameValuePair("pageindex", pageIndex + ""));
        String content = BaseHttpUtils.httpGet(serverUrl, params);
        evaluateList.clear();
        try {
            JSONObject rootJson = new JSONObject(content);
            mResponseCode = rootJson.optInt("retcode");
            if (mResponseCode != RESPONSE_CODE_OK) {
                return !StringUtil.isEmpty(rootJson.optString("retmsg")) ?
                        rootJson.optString("retmsg") : "请求失败,错误码:" + mResponseCode;
            }
            JSONArray dataArray = rootJson.optJSONArray("data");
            if (dataArray != null && dataArray.length() > 0) {
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject itemJson = dataArray.optJSONObject(i);
                    EvaluateData data = new EvaluateData();
                    data.setId(itemJson.optString("id"));
                    data.setMid(itemJson.optString("mid"));
                    data.setPatient_head(itemJson.optString("patient_head"));
                    data.setPatient_name(itemJson.optString("patient_name"));
                    data.setScore(itemJson.optInt("score"));
                    data.setContent(itemJson.optString("content"));
                    data.setCreatetime(itemJson.optString("createtime"));
                    // is_zs and zs_points are read together. A missing is_zs gives false and a
                    // missing zs_points gives 0.
                    data.setIs_zs(itemJson.optBoolean("is_zs"));
                    data.setZs_points(itemJson.optInt("zs_points"));
                    evaluateList.add(data);
                }
            }
            try {
                JSONObject pageinfo = rootJson.optJSONObject("pageInfo");
                hasNextPage = pageinfo.optInt("pagesize") == evaluateList.size();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "Request Success";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "解析异常";
    }

    /**
     *  获取所有的续方列表
     *
     * @param pageIndex
     * @return
     */
    public String getXuFangList(String mid, int pageIndex,String key) {
        // Requests pages of 10 for one patient mid with a search key. Both values go through + "",
        // so null becomes "null". hasNextPage is therefore true only when exactly 10 entries come
        // back.
        String serverUrl = ConstData.GENERAL_URL + CONTROLLER + "xufangItems";
        List<NameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("mid", mid + ""));
        params.add(new BasicNameValuePair("key", key + ""));
        params.add(new BasicNameValuePair("pagesize", "10"));
        params.add(new BasicNameValuePair("pageindex", pageIndex+""));
        String content = BaseHttpUtils.httpGet(serverUrl, params);
        mXufangList.clear();
        try {
            JSONObject rootJson = new JSONObject(content);
            mResponseCode = rootJson.optInt("retcode");
            if (mResponseCode != RESPONSE_CODE_OK) {
                return !StringUtil.isEmpty(rootJson.optString("retmsg")) ?
                        rootJson.optString("retmsg") : "请求失败,错误码:" + mResponseCode;
            }
            JSONArray dataArray = rootJson.optJSONArray("data");
            if (dataArray != null && dataArray.length() > 0) {
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject dataJson = dataArray.optJSONObject(i);
                    XufangData data = new XufangData();
                    data.setMid(dataJson.optString("mid"));
                    data.setMedicalId(dataJson.optString("medical_id"));
                    data.setRecipeId(dataJson.optString("recipe_id"));
                    data.setCreatetime(dataJson.optString("createtime"));
                    data.setCheckResult(dataJson.optString("check_result"));
                    // isHaveMarket is read as a plain flag, while the actual ids are taken from
                    // marketIds further down.
                    data.setIsHaveMarket(dataJson.optBoolean("isHaveMarket"));
                    // Each renewal entry carries its drug lines in items. As elsewhere,
                    // setItemList is called only when there is at least one line.
                    JSONArray detailArray = dataJson.optJSONArray("items");
                    if (detailArray != null && detailArray.length() > 0) {
                        List<XufangItem> itemList = new ArrayList<>();
                        for (int j = 0; j < detailArray.length(); j++) {
                            JSONObject detailJson = detailArray.optJSONObject(j);
                            XufangItem item = new XufangItem();
                            item.setCommon_name(detailJson.optString("common_name"));
                            item.setDrug_code(detailJson.optString("drug_code"));
                            item.setDrug_name(detailJson.optString("drug_name"));
                            item.setQty(detailJson.optInt("qty"));
                            item.setStandard(detailJson.optString("standard"));
                            item.setStatus(detailJson.optInt("status"));
                            item.setPrice(detailJson.optString("price"));
                            item.setPromotionId(detailJson.optString("promotionId"));
                            item.setPromotionNum(detailJson.optInt("promotionNum"));
                            item.setPromotionClass(detailJson.optString("promotionClass"));
                            item.setAvailableQty(detailJson.optInt("availableQty"));
                            item.setAvailableQty_B(detailJson.optInt("availableQty_B"));
                            item.setSplitOrder(detailJson.optBoolean("isSplitOrder"));
                            item.setWarehouseName(detailJson.optString("warehouseName"));
                            item.setYfWarehouseName(detailJson.optString("yfWarehouseName"));

                            itemList.add(item);
                        }
                        data.setItemList(itemList);
                    }
                    JSONArray marketArray = dataJson.optJSONArray("marketIds");
                    if (marketArray != null && marketArray.length() > 0) {
                        List<String> marketIds = new ArrayList<>();
                        for (int j = 0; j < marketArray.length(); j++) {
                            // Unlike the opt reads around it, getString declares JSONException. If
                            // it throws, the outer catch returns 解析异常, and mXufangList keeps only
                            // the entries added before that point.
                            marketIds.add(marketArray.getString(j));
                        }
                        data.setMarketIds(marketIds);
                    }
                    JSONArray recommenArray = dataJson.optJSONArray("recommenList");
                    if (!ListUtils.isEmpty(recommenArray)) {
                        List<RecommenDrugBean> recommenDrugList = new ArrayList<>();
                        for (int j = 0; j < recommenArray.length(); j++) {
                            JSONObject recommenJson = recommenArray.optJSONObject(j);
                            // Non-object entries in recommenList are skipped instead of producing
                            // empty beans.
                            if (recommenJson != null) {
                                RecommenDrugBean drugBean = new RecommenDrugBean();
                                drugBean.setCommodityId(recommenJson.optString("commodityId"));
                                drugBean.setCommonName(recommenJson.optString("commonName"));
                                drugBean.setDrugId(recommenJson.optInt("drugId", 0));
                                drugBean.setDrugName(recommenJson.optString("drugName"));
                                drugBean.setPicPath(recommenJson.optString("picPath"));
                                drugBean.setPrice(recommenJson.optString("price"));
                                drugBean.setProducer(recommenJson.optString("producer"));
                                drugBean.setQuantity(recommenJson.optInt("quantity", 0));
                                // The selected count starts equal to the recommended quantity.
                                // Both fields default to 0 when quantity is absent.
                                drugBean.setSelCount(recommenJson.optInt("quantity", 0));
                                drugBean.setStandard(recommenJson.optString("standard"));
                                recommenDrugList.add(drugBean);
                            }
                        }
                        data.setRecommenList(recommenDrugList);
                    }
                    mXufangList.add(data);
                }
            }
            try {
                JSONObject pageinfo = rootJson.optJSONObject("pageInfo");
                hasNextPage = pageinfo.optInt("pagesize")==mXufangList.size();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "Request Success";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "解析异常";
    }

    /**
     *  获取所有的常用处方列表
     *
     * @param pageIndex
     * @return
     */
    public String getCommonRecipeList(int pageIndex,String key) {
        // Requests pages of 10 common prescriptions with a search key sent as key + "".
        // chufangList is cleared before parsing.
        String serverUrl = ConstData.GENERAL_URL + CONTROLLER + "CommonRecipelist";
        List<NameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("key", key + ""));
        params.add(new BasicNameValuePair("pagesize", "10"));
        params.add(new BasicNameValuePair("pageindex", pageIndex+""));
        String content = BaseHttpUtils.httpGet(serverUrl, params);
        chufangList.clear();
        try {
            JSONObject rootJson = new JSONObject(content);
            mResponseCode = rootJson.optInt("retcode");
            if (mResponseCode != RESPONSE_CODE_OK) {
                return !StringUtil.isEmpty(rootJson.optString("retmsg")) ?
                        rootJson.optString("retmsg") : "请求失败,错误码:" + mResponseCode;
            }
            JSONArray dataArray = rootJson.optJSONArray("data");
            if (dataArray != null && dataArray.length() > 0) {
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject dataJson = dataArray.optJSONObject(i);
                    ChufangData data = new ChufangData();
                    // DiagnosisUtils fills the diagnosis fields of each ChufangData from its JSON
                    // object before the list-specific fields are set.
                    DiagnosisUtils.setDiagnosisData(dataJson, data);
                    data.setCheckResult(dataJson.optString("check_result"));
                    // The prescription id comes from recipelist_id and the time from createtime.
                    data.setId(dataJson.optString("recipelist_id"));
                    data.setMedicalId(dataJson.optString("medical_id"));
                    data.setTime(dataJson.optString("createtime"));
                    // Pinned state defaults to false when setTop is missing.
                    data.setTop(dataJson.optBoolean("setTop",false));
                    JSONArray detailArray = dataJson.optJSONArray("drug_use_items");
                    if (detailArray != null && detailArray.length() > 0) {
                        List<ChufangItem> itemList = new ArrayList<>();
                        for (int j = 0; j < detailArray.length(); j++) {
                            JSONObject detailJson = detailArray.optJSONObject(j);
                            ChufangItem item = new ChufangItem();
                            item.setCommon_name(detailJson.optString("common_name"));
                            item.setDrug_code(detailJson.optString("drug_code"));
                            item.setDrug_name(detailJson.optString("drug_name"));
                            item.setSpec(detailJson.optString("spec"));
                            item.setQty(detailJson.optString("qty"));
                            item.setStandard(detailJson.optString("standard"));
                            item.setStatus(detailJson.optInt("status"));
                            item.setAvailableQty(detailJson.optInt("availableQty"));
                            item.setPrice(detailJson.optString("price"));
                            // As in getRecipeDetailById, the stock helper runs after availableQty
                            // and before availableQty_B and the warehouse fields, so those later
                            // values come straight from this JSON.
                            StocksUtls.setStocksJson(detailJson,item);
                            item.setAvailableQty_B(detailJson.optInt("availableQty_B"));
                            item.setSplitOrder(detailJson.optBoolean("isSplitOrder"));
                            item.setWarehouseName(detailJson.optString("warehouseName"));
                            item.setYfWarehouseName(detailJson.optString("yfWarehouseName"));
                            itemList.add(item);
                        }
                        data.setItemList(itemList);
                    }
                    chufangList.add(data);
                }
            }
            try {
                JSONObject pageinfo = rootJson.optJSONObject("pageInfo");
                hasNextPage = pageinfo.optInt("pagesize")==chufangList.size();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "Request Success";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "解析异常";
    }

    /**
     * 获取开方数量
     *
     * @param beginDate
     * @param endDate
     * @return
     */
    public String chufangNumGet(String beginDate, String endDate) {
        // Passes the two dates through as given. On success, the count is stored as text in
        // dataContent.
        String serverUrl = ConstData.GENERAL_URL + CONTROLLER + "DrRecipeStastics";
        List<NameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("beginDate", beginDate));
        params.add(new BasicNameValuePair("endDate", endDate));
        String content = BaseHttpUtils.httpGet(serverUrl, params);
        try {
            JSONObject rootJson = new JSONObject(content);
            mResponseCode = rootJson.optInt("retcode");
            if (mResponseCode != RESPONSE_CODE_OK) {
                return !StringUtil.isEmpty(rootJson.optString("retmsg")) ?
                        rootJson.optString("retmsg") : "请求失败,错误码:" + mResponseCode;
            }
            dataContent = rootJson.optString("data");
            return "Request Success";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "解析异常";
    }

    /**
     * 获取心意总收入
     *
     * @return
     */
    public String xinyiNumGet() {
        // Takes no parameters. The reply's data, read as text, goes into dataContent for the
        // caller.
        String serverUrl = ConstData.GENERAL_URL + CONTROLLER + "AdmirationStatistics";
        List<NameValuePair> params = new LinkedList<>();
        String content = BaseHttpUtils.httpGet(serverUrl, params);
        try {
            JSONObject rootJson = new JSONObject(content);
            mResponseCode = rootJson.optInt("retcode");
            if (mResponseCode != RESPONSE_CODE_OK) {
                return !StringUtil.isEmpty(rootJson.optString("retmsg")) ?
                        rootJson.optString("retmsg") : "请求失败,错误码:" + mResponseCode;
            }
            dataContent = rootJson.optString("data");
            return "Request Success";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "解析异常";
    }

    /**
     * 获取心意列表
     *
     * @return
     */
    public String heartsGet(int type, int pageIndex) {
        // Sends type as number text with pages of 20. heartList is cleared before parsing, so a
        // failure leaves it empty.
        String serverUrl = ConstData.GENERAL_URL + CONTROLLER + "PatientAdmirationList";
        List<NameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("type", type + ""));
        params.add(new BasicNameValuePair("pageindex", pageIndex + ""));
        params.add(new BasicNameValuePair("pagesize", "20"));
        String content = BaseHttpUtils.httpGet(serverUrl, params);
        heartList.clear();
        try {
            JSONObject rootJson = new JSONObject(content);
            mResponseCode = rootJson.optInt("retcode");
            if (mResponseCode != RESPONSE_CODE_OK) {
                return !StringUtil.isEmpty(rootJson.optString("retmsg")) ?
                        rootJson.optString("retmsg") : "请求失败,错误码:" + mResponseCode;
            }
            JSONArray dataArray = rootJson.optJSONArray("data");
            if (dataArray != null && dataArray.length() > 0) {
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject itemJson = dataArray.optJSONObject(i);
                    HeartData data = new HeartData();
                    // Field names differ from the reply keys: id comes from mid, logo from
                    // patient_head, name from patient_name, and type from typestr.
                    data.setId(itemJson.optString("mid"));
                    data.setLogo(itemJson.optString("patient_head"));
                    data.setName(itemJson.optString("patient_name"));
                    data.setTime(itemJson.optString("createtime"));
                    data.setIcon(itemJson.optString("icon"));
                    data.setType(itemJson.optString("typestr"));
                    heartList.add(data);
                }
            }
            try {
                JSONObject pageinfo = rootJson.optJSONObject("pageInfo");
                hasNextPage = pageinfo.optInt("pagesize")==heartList.size();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "Request Success";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "解析异常";
    }

    /**
     * 获取高品专家列表
     *
     * @param grade
     * @param pageIndex
     * @return
     */
    public String doctorListGet(int grade, int pageIndex) {
        // Sends the grade as number text with pages of 20. doctorList is cleared before parsing.
        String serverUrl = ConstData.GENERAL_URL + CONTROLLER + "gradeDrList";
        List<NameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("grade", grade + ""));
        params.add(new BasicNameValuePair("pageindex", pageIndex + ""));
        params.add(new BasicNameValuePair("pagesize", "20"));
        String content = BaseHttpUtils.httpGet(serverUrl, params);
        doctorList.clear();
        try {
            JSONObject rootJson = new JSONObject(content);
            mResponseCode = rootJson.optInt("retcode");
            if (mResponseCode != RESPONSE_CODE_OK) {
                return !StringUtil.isEmpty(rootJson.optString("retmsg")) ?
                        rootJson.optString("retmsg") : "请求失败,错误码:" + mResponseCode;
            }
            JSONArray dataArray = rootJson.optJSONArray("data");
            if (dataArray != null && dataArray.length() > 0) {
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject itemJson = dataArray.optJSONObject(i);
                    DoctorData data = new DoctorData();
                    data.setName(itemJson.optString("name"));
                    // dId comes from drid, the department from cust_name, the short intro from
                    // introduction and the longer detail from remark.
                    data.setdId(itemJson.optString("drid"));
                    data.setDeptName(itemJson.optString("cust_name"));
                    data.setHeader(itemJson.optString("head"));
                    data.setHospital(itemJson.optString("hospital_name"));
                    data.setIntro(itemJson.optString("introduction"));
                    data.setIntroDetail(itemJson.optString("remark"));
                    data.setTitle(itemJson.optString("title"));
                    doctorList.add(data);
                }
            }
            try {
                JSONObject pageinfo = rootJson.optJSONObject("pageInfo");
                hasNextPage = pageinfo.optInt("pagesize")==doctorList.size();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "Request Success";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "解析异常";
    }

    /**
     * 获取高品专家详情
     *
     * @return
     */
    public String doctorDetailGet(String id) {
        // Fetches one doctor by id, sent as text, with the same key mapping as doctorListGet.
        String serverUrl = ConstData.GENERAL_URL + CONTROLLER + "drDetail";
        List<NameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("id", id + ""));
        String content = BaseHttpUtils.httpGet(serverUrl, params);
        try {
            JSONObject rootJson = new JSONObject(content);
            mResponseCode = rootJson.optInt("retcode");
            if (mResponseCode != RESPONSE_CODE_OK) {
                return !StringUtil.isEmpty(rootJson.optString("retmsg")) ?
                        rootJson.optString("retmsg") : "请求失败,错误码:" + mResponseCode;
            }
            JSONObject dataJson = rootJson.optJSONObject("data");
            // When the reply has no data object, doctorData keeps whatever an earlier call stored,
            // yet the method still returns "Request Success".
            if (dataJson!=null) {
                doctorData = new DoctorData();
                doctorData.setName(dataJson.optString("name"));
                doctorData.setdId(dataJson.optString("drid"));
                doctorData.setDeptName(dataJson.optString("cust_name"));
                doctorData.setHeader(dataJson.optString("head"));
                doctorData.setHospital(dataJson.optString("hospital_name"));
                doctorData.setIntro(dataJson.optString("introduction"));
                doctorData.setIntroDetail(dataJson.optString("remark"));
                doctorData.setTitle(dataJson.optString("title"));
            }
            return "Request Success";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "解析异常";
    }

    /**
     * 获取圈子列表
     *
     * @return
     */
    public String treeNodesGet() {
        // Calls the same action as saleInfoListGet, but with isScreen "0" and empty keyword and
        // date filters. Only the summary totals and the invitation tree are read here.
        String serverUrl = ConstData.GENERAL_URL + CONTROLLER + "docterInviteRecordList";
        List<NameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("keyword",""));
        params.add(new BasicNameValuePair("startDate",""));
        params.add(new BasicNameValuePair("endDate",""));
        params.add(new BasicNameValuePair("isScreen","0"));
        String content = BaseHttpUtils.httpGet(serverUrl, params);
        try {
            JSONObject rootJson = new JSONObject(content);
            mResponseCode = rootJson.optInt("retcode");
            if (mResponseCode != RESPONSE_CODE_OK) {
                return !StringUtil.isEmpty(rootJson.optString("retmsg")) ?
                        rootJson.optString("retmsg") : "请求失败,错误码:" + mResponseCode;
            }
            JSONObject dataJson = rootJson.optJSONObject("data");
            if (dataJson != null) {
                // circleData is replaced only when data is present. The four totals are kept as
                // text.
                circleData = new CircleData();
                circleData.setSumAmount(dataJson.optString("sumAmount"));
                circleData.setSumDoctor(dataJson.optString("sumDoctor"));
                circleData.setSumOrder(dataJson.optString("sumOrder"));
                circleData.setSumPass(dataJson.optString("sumPass"));
                // tree_3level is the root of a tree up to three levels deep: the root, its
                // child1_tree entries and their child2_tree entries. When it is absent,
                // setTreeList is not called.
                JSONObject childJson0 = dataJson.optJSONObject("tree_3level");
                if (childJson0 != null) {
                    List<TreeNode> childList = new ArrayList<>();
                    String name0 = childJson0.optString("invited_drid_name");
                    // A node is marked new when is_active is any non-zero number, for example 1 or
                    // 2. A missing or zero is_active gives false.
                    boolean is_new0 = childJson0.optInt("is_active") != 0;
                    // The root gets a null parent. Each level-1 node is built with the root as its
                    // parent, and each level-2 node with its level-1 node.
                    TreeNode childNode0 = new TreeNode(null, name0);
                    childNode0.setNew(is_new0);
                    JSONArray childArray1 = childJson0.optJSONArray("child1_tree");
                    if (childArray1 != null && childArray1.length() > 0) {
                        for (int i=0; i<childArray1.length(); i++) {
                            // A non-object entry makes childJson1 null. The next optString call
                            // then throws, and the whole request returns 解析异常.
                            JSONObject childJson1 = childArray1.optJSONObject(i);
                            String name1 = childJson1.optString("invited_drid_name");
                            boolean is_new1 = childJson1.optInt("is_active") != 0;
                            TreeNode childNode1 = new TreeNode(childNode0, name1);
                            childNode1.setNew(is_new1);
                            JSONArray childArray2 = childJson1.optJSONArray("child2_tree");
                            if (childArray2 != null && childArray2.length() > 0) {
                                for (int j=0; j<childArray2.length(); j++) {
                                    JSONObject childJson2 = childArray2.optJSONObject(j);
                                    String name2 = childJson2.optString("invited_drid_name");
                                    boolean is_new2 = childJson2.optInt("is_active") != 0;
                                    TreeNode childNode2 = new TreeNode(childNode1, name2);
                                    childNode2.setNew(is_new2);
                                }
                            }
                        }
                    }
                    // Only the root node is added to childList. The deeper nodes are referenced
                    // here only through the parent argument passed to their TreeNode constructors.
                    childList.add(childNode0);
                    circleData.setTreeList(childList);
                }
            }
            return "Request Success";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "解析异常";
    }

    /**
     * 获取推广消息明细
     *
     * @param pageIndex
     * @param keyword
     * @param startDate
     * @param endDate
     * @return
     */
    public String saleInfoListGet(int pageIndex, String keyword, String startDate, String endDate) {
        // Uses the invite record action with isScreen "1" and the caller's filters. Each filter
        // goes through + "", so null becomes "null". pageIndex is not sent as a query parameter.
        String serverUrl = ConstData.GENERAL_URL + CONTROLLER + "docterInviteRecordList";
        List<NameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("keyword", keyword + ""));
        params.add(new BasicNameValuePair("startDate", startDate + ""));
        params.add(new BasicNameValuePair("endDate", endDate + ""));
        params.add(new BasicNameValuePair("isScreen", "1"));
        String content = BaseHttpUtils.httpGet(serverUrl, params);
        saleInfoList.clear();
        try {
            JSONObject rootJson = new JSONObject(content);
            mResponseCode = rootJson.optInt("retcode");
            if (mResponseCode != RESPONSE_CODE_OK) {
                return !StringUtil.isEmpty(rootJson.optString("retmsg")) ?
                        rootJson.optString("retmsg") : "请求失败,错误码:" + mResponseCode;
            }
            JSONObject dataJson = rootJson.optJSONObject("data");
            // The rows sit under data.dr_order_detail. A missing data object makes dataJson null,
            // so this call throws and the method returns 解析异常 with saleInfoList left empty.
            JSONArray dataArray = dataJson.optJSONArray("dr_order_detail");
            if (dataArray != null && dataArray.length() > 0) {
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject itemJson = dataArray.optJSONObject(i);
                    SaleInfoData data = new SaleInfoData();
                    // Each row keeps the seller name from drName, the order count from sumOrder
                    // and the amount from sumAmount, all as text.
                    data.setSalerName(itemJson.optString("drName"));
                    data.setSaleNum(itemJson.optString("sumOrder"));
                    data.setSaleMoney(itemJson.optString("sumAmount"));
                    saleInfoList.add(data);
                }
            }
            try {
                JSONObject pageinfo = rootJson.optJSONObject("pageInfo");
                // As in the other list methods, hasNextPage is true only when the server's page
                // size equals the number of rows parsed.
                hasNextPage = pageinfo.optInt("pagesize")==saleInfoList.size();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "Request Success";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "解析异常";
    }
}
