/*
 * Persists the app's login, token, account and display settings in one private SharedPreferences
 * file, plus a password that is held only in memory. getInstance lazily opens the file and a
 * shared editor on first call and returns one shared instance. Every accessor goes through those
 * static fields, so the instance must come from getInstance. Most setters open a fresh editor and
 * commit synchronously, returning whether the write succeeded; setLogout, setCert and saveUserInfo
 * reuse the shared editor and return nothing. Several keys carry the stored user id as a suffix or
 * prefix, so their values are kept per user.
 */
package io.dcloud.H594625D9.utils;

import android.content.Context;
import android.content.SharedPreferences;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.presenter.data.UserData;

import java.net.URLDecoder;

public class PreferenceUtils {

    /**
     * Name of the preference file, opened in MODE_PRIVATE by getInstance.
     */
    public static final String PREFERENCE_NAME = "saveInfo";
    /**
     * Set once by getInstance and never reset. Every accessor reads it, so it is null until
     * getInstance has run.
     */
    private static SharedPreferences mSharedPreferences;
    private static PreferenceUtils mPreferenceUtils;
    /**
     * Password for the current process only. It starts empty, is replaced by savePassword, and is
     * gone once the process ends.
     */
    private static String mPassword = "";
    /**
     * Single editor shared by setLogout, setCert and saveUserInfo; the other setters create their
     * own with edit().
     */
    private static SharedPreferences.Editor editor;


    /*用户登录账号密码*/
    private static final String PREF_ACCOUNT = "PREF_ACCOUNT";
    /**
     * Used only so that savePassword can remove any value held under it.
     */
    private static final String PREF_PWD = "PREF_PWD";
    private static final String PREF_MyCookie = "PREF_MyCookie";
    private static final String PREF_SESSIONID = "PREF_SESSIONID";
    /**
     * Written by saveUserInfo; getUserInfo does not read it.
     */
    private static final String PREF_USER_INFO = "PREF_USER_INFO";
    private static final String PREF_USER_OBJ_ID = "PREF_USER_OBJ_ID";
    /*用户头像*/
    private static final String PREF_PHOTO = "PREF_PHOTO";
    /*医生昵称*/
    private static final String PREF_NICKNAME = "PREF_NICKNAME";
    /*医生助理手机号*/
    private static final String HELPER_PHONE = "helper_Phone";
    /*客服电话*/
    private static final String SERVICE_PHONE = "service_Phone";
    /*新用户协议是否同意*/
    private static final String No_Protocol = "No_Protocol";
    /*是否已签署签名*/
    private static final String Is_Sign = "Is_Sign";
    /**
     * 是否是第一次进入app
     */
    private static final String First_Go = "First_Go";
    /*医生是否注销*/
    private static final String PREF_IS_LOGOUT = "PREF_IS_LOGOUT";

    private static final String HospitalName = "HospitalName";


    /*是否已认证*/
    private static final String CERT_IS_COMPLETE = "CERT_IS_COMPLETE";
    /*认证状态*/
    private static final String AUTH_STATUS = "AUTH_STATUS";

    /*工作室审核状态*/
    private static final String CHECKSTATUS = "checkStatus";
    /*当前账号工作室id*/
    private static final String STUDIOID = "studioId";
    /*医生助理ID*/
    private static final String ASSIST_ID = "assistId";
    /*医生助理姓名*/
    private static final String ASSIST_NAME = "assistName";
    /**
     * tokenType, accessToken and refreshToken hold strings and expiresIn holds a long. Their
     * getters return empty text or 0 when nothing is stored.
     */
    private static final String tokenType = "tokenType";
    private static final String accessToken = "accessToken";
    private static final String refreshToken = "refreshToken";
    private static final String expiresIn = "expiresIn";
    /*现在的TOKEN有效期*/
    private static final String current_expiresIn = "current_expiresIn";
    /*积分转账开关*/
    private static final String Integral_Swith = "Integral_Swith";
    /*是否已初始化TBS*/
    private static final String TBS_IS_INIT = "tbs_is_init";
    /*药品提示是否已显示*/
    private static final String ISDRUG_SHOW = "isdrug_show";
    /*中医首页顶部标签是否展示过*/
    private static final String CHINESE_FIRST = "chinese_first";
    /*中医营业状态*/
    private static final String CHINESE_STATE = "chinese_state";
    private static final String PREF_SALE_TOKEN = "PREF_SALE_TOKEN";

    /**
     * These three keys hold strings stored and read back exactly as given, each defaulting to
     * empty.
     */
    private static final String HX_ID = "HX_ID";
    private static final String HX_USER_ID = "HX_USER_ID";
    private static final String HX_USER_PWD = "HX_USER_PWD";

    private static final String INTERNET_HOSPNAME = "internetHospitalName";

    private static final String ID_CARD_NUMBER = "idcard_number";

    /**
     * The two checks are independent: the first call opens the file and its shared editor, and
     * later calls return the same instance without reopening anything.
     */
    public static PreferenceUtils getInstance() {
        if (mSharedPreferences == null) {
            mSharedPreferences = BWApplication.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
            editor = mSharedPreferences.edit();
        }
        if (mPreferenceUtils == null) {
            mPreferenceUtils = new PreferenceUtils();
        }
        return mPreferenceUtils;
    }

    /**
     * 保存认证状态
     */
    public boolean saveAuth_Status(int status) {
        // commit() writes synchronously and returns false if the write fails. getAuth_Status reads
        // 0 when nothing is stored.
        return mSharedPreferences.edit().putInt(AUTH_STATUS, status).commit();
    }

    public int getAuth_Status() {
        return mSharedPreferences.getInt(AUTH_STATUS, 0);
    }

    /**
     * 保存工作室审核状态
     */
    public boolean saveCheckStatus(int status) {
        return mSharedPreferences.edit().putInt(CHECKSTATUS, status).commit();
    }

    public int getCheckStatus() {
        // Returns -99 when no status has been saved.
        return mSharedPreferences.getInt(CHECKSTATUS, -99);
    }


    public boolean saveInternetHospitalName(String name) {
        return mSharedPreferences.edit().putString(INTERNET_HOSPNAME, name).commit();
    }

    public String getInternetHospitalName() {
        // Falls back to a fixed display name when none has been saved.
        return mSharedPreferences.getString(INTERNET_HOSPNAME, "示例在线诊所");
    }


    /**
     * 保存认证 身份证号
     */
    public boolean saveIdCardNumber(String value) {
        return mSharedPreferences.edit().putString(ID_CARD_NUMBER, value).commit();
    }

    public String getIdCardNumber() {
        return mSharedPreferences.getString(ID_CARD_NUMBER, "");
    }


    /**
     * 保存工作室id
     */
    public boolean saveStudioId(int id) {
        return mSharedPreferences.edit().putInt(STUDIOID, id).commit();
    }

    public int getStudioId() {
        return mSharedPreferences.getInt(STUDIOID, 0);
    }

    public boolean saveAccessToken(String token) {
        return mSharedPreferences.edit().putString(accessToken, token).commit();
    }

    public String getAccessToken() {
        return mSharedPreferences.getString(accessToken, "");
    }

    /**
     * 保存刷新token
     */
    public boolean saveRefreshToken(String token) {
        return mSharedPreferences.edit().putString(refreshToken, token).commit();
    }

    public String getRrefreshToken() {
        return mSharedPreferences.getString(refreshToken, "");
    }

    public boolean saveTokenType(String type) {
        return mSharedPreferences.edit().putString(tokenType, type).commit();
    }

    public String getTokenType() {
        return mSharedPreferences.getString(tokenType, "");
    }

    /**
     * Stored as a long. getExpiresIn returns 0 until a value is saved, and getCurrent_ExpiresIn
     * does the same for its own key.
     */
    public boolean saveExpiresIn(long id) {
        return mSharedPreferences.edit().putLong(expiresIn, id).commit();
    }

    public long getExpiresIn() {
        return mSharedPreferences.getLong(expiresIn, 0);
    }

    /**
     * 保存积分转账开关
     */
    public boolean saveIntegral_Transfore(boolean isSwith) {
        // The key is suffixed with the current user id, e.g. user "42" gives "Integral_Swith42",
        // so each user keeps a separate switch. It reads back as true by default. After a
        // different user id is saved, the getter reads another key.
        return mSharedPreferences.edit().putBoolean(Integral_Swith + getUserObjId(), isSwith).commit();
    }

    /**
     * 获取积分转账开关
     */
    public boolean getIs_Integral_Transfore() {
        return mSharedPreferences.getBoolean(Integral_Swith + getUserObjId(), true);
    }

    /**
     * 保存TBS是否已初始化
     */
    public boolean saveTbsInit(boolean isInit) {
        return mSharedPreferences.edit().putBoolean(TBS_IS_INIT, isInit).commit();
    }

    /**
     * 获取TBS是否已初始化
     */
    public boolean getTbsInit() {
        return mSharedPreferences.getBoolean(TBS_IS_INIT, false);
    }

    /**
     * 保存药品提示是否已显示
     */
    public boolean saveIsDrugshow(boolean isShow) {
        // Per-user key built like the transfer switch; it reads true when never saved.
        return mSharedPreferences.edit().putBoolean(ISDRUG_SHOW + getUserObjId(), isShow).commit();
    }

    /**
     * 获取药品提示是否已显示
     */
    public boolean getIsDrugshow() {
        return mSharedPreferences.getBoolean(ISDRUG_SHOW + getUserObjId(), true);
    }

    /**
     * 保存中医首页顶部标签是否展示过
     */
    public boolean saveChineseFirst(boolean isFirst) {
        return mSharedPreferences.edit().putBoolean(CHINESE_FIRST + getUserObjId(), isFirst).commit();
    }

    /**
     * 获取中医首页顶部标签是否展示过
     */
    public boolean getChineseFirst() {
        // Per-user flag, false until saved.
        return mSharedPreferences.getBoolean(CHINESE_FIRST + getUserObjId(), false);
    }

    /**
     * 保存中医营业状态
     */
    public boolean saveChineseState(int state) {
        return mSharedPreferences.edit().putInt(CHINESE_STATE + getUserObjId(), state).commit();
    }

    /**
     * 获取中医营业状态
     */
    public int getChineseState() {
        // Per-user state, -1 when never saved.
        return mSharedPreferences.getInt(CHINESE_STATE + getUserObjId(), -1);
    }

    /**
     * 保存当前Token有效期
     */
    public boolean saveCurrent_ExpiresIn(long value) {
        return mSharedPreferences.edit().putLong(current_expiresIn, value).commit();
    }

    public long getCurrent_ExpiresIn() {
        return mSharedPreferences.getLong(current_expiresIn, 0);
    }

    /**
     * 保存用户id
     */
    public boolean saveUserObjId(String value) {
        return mSharedPreferences.edit().putString(PREF_USER_OBJ_ID, value).commit();
    }

    /**
     * Source of the per-user suffix or prefix used by several keys above and below.
     */
    public String getUserObjId() {
        return mSharedPreferences.getString(PREF_USER_OBJ_ID, "");
    }

    public boolean saveHXUserId(String value) {
        return mSharedPreferences.edit().putString(HX_USER_ID, value).commit();
    }

    public String getHXUserId() {
        return mSharedPreferences.getString(HX_USER_ID, "");
    }

    public boolean saveHXUserPwd(String value) {
        return mSharedPreferences.edit().putString(HX_USER_PWD, value).commit();
    }

    public String getHXUserPwd() {
        return mSharedPreferences.getString(HX_USER_PWD, "");
    }


    public boolean saveHXId(String value) {
        return mSharedPreferences.edit().putString(HX_ID, value).commit();
    }

    public String getHXId() {
        return mSharedPreferences.getString(HX_ID, "");
    }


    public boolean saveIsSticky(String value, long time) {
        // The key joins the user id, the given value and a suffix: user "42" and value "abc" give
        // "42_abc_IsSticky". The stored long reads 0 when absent.
        return mSharedPreferences.edit().putLong(getUserObjId() + "_" + value + "_IsSticky", time).commit();
    }

    public long getIsSticky(String value) {
        return mSharedPreferences.getLong(getUserObjId() + "_" + value + "_IsSticky", 0);
    }


    public boolean saveIsNoInterruptions(String value, boolean isNoInterruptions) {
        // Same key pattern as saveIsSticky with an "_isNoInterruptions" suffix; absent entries
        // read false.
        return mSharedPreferences.edit().putBoolean(getUserObjId() + "_" + value + "_isNoInterruptions", isNoInterruptions).commit();
    }

    public boolean getIsNoInterruptions(String value) {
        return mSharedPreferences.getBoolean(getUserObjId() + "_" + value + "_isNoInterruptions", false);
    }


    public boolean saveSaleToken(String token) {
        return mSharedPreferences.edit().putString(PREF_SALE_TOKEN, token).commit();
    }

    public String getSaleToken() {
        return mSharedPreferences.getString(PREF_SALE_TOKEN, "");
    }


    public boolean saveMyCookie(String value) {
        return mSharedPreferences.edit().putString(PREF_MyCookie, value).commit();
    }

    public String getMyCookie() {
        return mSharedPreferences.getString(PREF_MyCookie, "");
    }


    public boolean saveSessionID(String value) {
        return mSharedPreferences.edit().putString(PREF_SESSIONID, value).commit();
    }

    public String getSessionID() {
        return mSharedPreferences.getString(PREF_SESSIONID, "");
    }


    /**
     * 保存账号
     */
    public boolean saveAccount(String sname) {
        return mSharedPreferences.edit().putString(PREF_ACCOUNT, sname).commit();
    }

    public String getAccount() {
        return mSharedPreferences.getString(PREF_ACCOUNT, "");
    }

    /**
     * 保存密码: kept in memory only, never in the preferences file; a copy stored there earlier is removed.
     */
    public boolean savePassword(String password) {
        mPassword = password;
        // The result reports only whether the removal was committed; the in-memory assignment
        // above cannot fail.
        return mSharedPreferences.edit().remove(PREF_PWD).commit();
    }

    public String getPwd() {
        // Empty until savePassword runs in this process, whatever the preference file holds.
        return mPassword;
    }

    /**
     * 保存医生助理ID
     */
    public boolean saveAssistId(int assistId) {
        return mSharedPreferences.edit().putInt(ASSIST_ID, assistId).commit();
    }

    public int getAssistId() {
        return mSharedPreferences.getInt(ASSIST_ID, 0);
    }

    /**
     * 保存医生助理名字
     */
    public boolean saveAssistName(String assistName) {
        return mSharedPreferences.edit().putString(ASSIST_NAME, assistName).commit();
    }

    public String getAssistName() {
        return mSharedPreferences.getString(ASSIST_NAME, "");
    }

    public boolean saveCallId(String userObjId, String callId) {
        // Keyed by the user id passed in rather than the stored one, so a call id can be kept for
        // any user id.
        return mSharedPreferences.edit().putString("call_id_" + userObjId, callId).commit();
    }

    public String getCallId(String userObjId) {
        return mSharedPreferences.getString("call_id_" + userObjId, "");
    }

    /**
     * 保存用户昵称
     */
    public boolean saveNickname(String nickname) {
        return mSharedPreferences.edit().putString(PREF_NICKNAME, nickname).commit();
    }

    public String getNickName() {
        try {
            // Decodes percent escapes and turns '+' into a space. If decoding throws, e.g. on a
            // stray '%', the raw stored string is returned instead.
            return URLDecoder.decode(mSharedPreferences.getString(PREF_NICKNAME, ""), "UTF-8");
        } catch (Exception e) {
            return mSharedPreferences.getString(PREF_NICKNAME, "");
        }
    }

    /**
     * 保存用户头像
     */
    public boolean savePhoto(String photo) {
        return mSharedPreferences.edit().putString(PREF_PHOTO, photo).commit();
    }


    public String getPhoto() {
        return mSharedPreferences.getString(PREF_PHOTO, "");
    }

    /**
     * 获取客服电话
     */
    public String getServicePhone() {
        return mSharedPreferences.getString(SERVICE_PHONE, "");
    }

    public boolean saveServicePhone(String phone) {
        return mSharedPreferences.edit().putString(SERVICE_PHONE, phone).commit();
    }

    /**
     * 保存医生助理电话
     */
    public boolean saveHelperPhone(String phone) {
        return mSharedPreferences.edit().putString(HELPER_PHONE, phone).commit();
    }

    public String getHelperPhone() {
        return mSharedPreferences.getString(HELPER_PHONE, "");
    }


    /**
     * 保存是否同意协议的状态
     */
    public boolean saveProtocol(boolean flag) {
        return mSharedPreferences.edit().putBoolean(No_Protocol, flag).commit();
    }

    public boolean getProtocol() {
        // Defaults to true when the key has never been written, as do getIsSign and getFirstGo.
        return mSharedPreferences.getBoolean(No_Protocol, true);
    }

    /**
     * 保存签名状态
     */
    public boolean saveIsSign(boolean flag) {
        return mSharedPreferences.edit().putBoolean(Is_Sign, flag).commit();
    }

    public boolean getIsSign() {
        return mSharedPreferences.getBoolean(Is_Sign, true);
    }

    public boolean saveFirstGo(boolean flag) {
        return mSharedPreferences.edit().putBoolean(First_Go, flag).commit();
    }

    public boolean getFirstGo() {
        return mSharedPreferences.getBoolean(First_Go, true);
    }


    public boolean saveHospitalName(String hospitalName) {
        return mSharedPreferences.edit().putString(HospitalName, hospitalName).commit();
    }

    public String getHospitalName() {
        return mSharedPreferences.getString(HospitalName, "");
    }


    /**
     * 保存用户注销状态
     */
    public void setLogout(boolean value) {
        // commit() still writes synchronously, but its result is not passed back to the caller.
        editor.putBoolean(PREF_IS_LOGOUT, value);
        editor.commit();
    }

    public boolean isCert() {
        return mSharedPreferences.getBoolean(CERT_IS_COMPLETE, false);
    }

    public void setCert(boolean value) {
        editor.putBoolean(CERT_IS_COMPLETE, value);
        editor.commit();
    }


    public boolean isLogout() {
        // Reads true until setLogout(false) has been called.
        return mSharedPreferences.getBoolean(PREF_IS_LOGOUT, true);
    }


    /**
     * 保存User信息
     */
    public void saveUserInfo(String json) {
        // The JSON text is stored exactly as given, through the shared editor.
        editor.putString(PREF_USER_INFO, json);
        editor.commit();
    }

    /**
     * Builds a fresh UserData from the account, photo, nickname and user id keys; the JSON from
     * saveUserInfo is not parsed. The nickname arrives already URL-decoded by getNickName.
     */
    public UserData getUserInfo() {
        UserData userData = new UserData();
        userData.setAccount(getAccount());
        userData.setHead("" + getPhoto());
        userData.setName("" + getNickName());
        userData.setUserObjId(getUserObjId());
        return userData;
    }

    public void removeKey(String key) {
        // apply() writes in the background and returns no result, unlike the commit() used by the
        // setters. The key is removed as given, with no per-user prefix added.
        mSharedPreferences.edit().remove(key).apply();
    }

}
