/*
 * Wraps the backend's user-account endpoints: verification codes, login and logout, registration,
 * password reset, profile and certificate uploads, and identity-verification details. Each request
 * method builds its parameters, calls BaseHttpUtils (MSHttpPost for login) and turns the JSON
 * reply into a status string, while leaving side results in instance fields. Callers therefore
 * call a request method first and then read getResponseCode, getDataContent or getUserData on the
 * same instance. Those getters reflect only the most recent call that set them. Successful login,
 * registration and profile fetches also write tokens and profile values into PreferenceUtils, and
 * a successful logout resets application data.
 */
package io.dcloud.H594625D9.presenter.api;

import android.util.Log;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.ConstData;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.http.MSHttpPost;
import io.dcloud.H594625D9.log.LogUtil;
import io.dcloud.H594625D9.presenter.data.UserData;
import io.dcloud.H594625D9.utils.DeviceUtils;
import io.dcloud.H594625D9.utils.PreferenceUtils;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UserApi extends BaseApi {
	/**
	 * Path segment placed between ConstData.GENERAL_URL and the endpoint name, e.g. GENERAL_URL +
	 * "user/" + "Login"; authCodeGetCheck alone uses a different segment.
	 */
	public static final String CONTROLLER = "user/";
	/**
	 * Holds the retcode of the last parsed reply and stays 200 until a parsing method runs; the
	 * three verification-code methods never change it, and a reply without retcode sets it to 0
	 * through optInt.
	 */
	private int mResponseCode = 200;
	private UserData mUserData;

	// 查看认证状态
	int checkStatus = 0;
	/**
	 * Side output read through getDataContent: the raw reply body after the three
	 * verification-code requests, or the reply's "data" field as text after doctorFilesGet and
	 * idtAuthDetailGet; every other method leaves it unchanged.
	 */
	private String dataContent = "";

	public int getResponseCode() {
		return mResponseCode;
	}
	//获取验证码
	public String authCodeGet(String mobile) {

        // The mobile number goes out as a single GET query parameter; the reply is not parsed, so
        // the success string only means the call returned, and the body is kept in dataContent.
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("mobileno",mobile));

        String returnValue = BaseHttpUtils.httpGet(ConstData.GENERAL_URL + CONTROLLER +"GetMobileCode", params);
        
        try {
        	dataContent = returnValue;
        	LogUtil.log("i",  "authCodeGet=============>dataContent", ""+dataContent);
        	return "Request Success";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "解析异常";
	}

	/**
	 * Same flow as authCodeGet, but it adds a numeric type parameter and calls the MasterData
	 * controller instead of the user/ segment.
	 */
	public String authCodeGetCheck(String mobile,int type) {

		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("mobileno",mobile));
		params.add(new BasicNameValuePair("type",type+""));

		String returnValue = BaseHttpUtils.httpGet(ConstData.GENERAL_URL + "MasterData/GetMobileCode", params);

		try {
			dataContent = returnValue;
			LogUtil.log("i",  "authCodeGet=============>authCode", ""+dataContent);
			return "Request Success";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "解析异常";
	}
	/**
	 * Like authCodeGet against the VerifyPhoneAndSendCode endpoint; the reply stays unparsed in
	 * dataContent and mResponseCode keeps its previous value.
	 */
	public String VerifyPhoneAndSendCode(String mobile) {

        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("mobileno",mobile));

        String returnValue = BaseHttpUtils.httpGet(ConstData.GENERAL_URL + CONTROLLER +"VerifyPhoneAndSendCode", params);

        try {
        	dataContent = returnValue;
        	LogUtil.log("i",  "authCodeGet=============>authCode", ""+dataContent);
        	return "Request Success";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "解析异常";
	}
	/**
	 * Logs in with the account and password already stored in PreferenceUtils rather than with
	 * arguments; strings[0] is sent as forceLogout, so at least one argument is required, because
	 * calling with none throws before the try is reached.
	 */
	public String LogonGet(String... strings) {
    	String deviceInfors ;
		// Device description is the brand, model and OS version joined with two spaces between
		// each.
		deviceInfors = DeviceUtils.getDeviceBrand() + "  " + DeviceUtils.getSystemModel() + "  " + DeviceUtils.getSystemVersion();
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("loginname", PreferenceUtils.getInstance().getAccount()));
        params.add(new BasicNameValuePair("loginpwd", PreferenceUtils.getInstance().getPwd()));
		params.add(new BasicNameValuePair("deviceId", DeviceUtils.getDeviceId(BWApplication.getInstance())));
		params.add(new BasicNameValuePair("deviceType", deviceInfors));
	    // forceLogout is passed through as the caller's string without any check on its value.
	    params.add(new BasicNameValuePair("forceLogout", strings[0]));

		Log.e("DeviceId","deviceId---->" + DeviceUtils.getDeviceId(BWApplication.getInstance()) + "\n登录设备信息：" + deviceInfors);

        // The password goes in a POST body, not in the URL, which servers and proxies log.
        Map<String, String> body = new HashMap<>();
        // Flattens the name/value list into a map so JSONObject serializes it as one flat JSON
        // object; each name is added once above, so no value is overwritten.
        for (NameValuePair param : params) body.put(param.getName(), param.getValue());
        String returnValue = MSHttpPost.httpPost(ConstData.GENERAL_URL + CONTROLLER +"Login", new JSONObject(body).toString());

        try {
            JSONObject jsonObject = new JSONObject(returnValue);
            // retcode is read before any branching, so getResponseCode reports the login outcome
            // even when the reply text is handed back unchanged.
            mResponseCode = jsonObject.optInt("retcode");
            if(mResponseCode == RESPONSE_CODE_OK) {
                // If an OK reply carries no "data" object, dataObject is null and the next line
                // throws; the catch then returns the fallback string, and nothing has been saved
                // by that point.
                JSONObject dataObject = jsonObject.optJSONObject("data");
				PreferenceUtils.getInstance().saveUserObjId(dataObject.optString("pkid"));
				// The check_status from login is kept only in this field, while DoctorInfoGet is
				// the one that writes it to preferences.
				checkStatus = dataObject.optInt("check_status");
				PreferenceUtils.getInstance().saveAssistId(dataObject.optInt("assistId"));
				PreferenceUtils.getInstance().saveAssistName(dataObject.optString("assistName"));
            	PreferenceUtils.getInstance().saveAccessToken(dataObject.optString("accessToken"));
            	PreferenceUtils.getInstance().saveRefreshToken(dataObject.optString("refreshToken"));
            	PreferenceUtils.getInstance().saveTokenType(dataObject.optString("tokenType"));
            	PreferenceUtils.getInstance().saveExpiresIn(dataObject.optLong("expiresIn"));
            	// Pairs expiresIn with the local clock in milliseconds at save time, so the
            	// token's age can be measured from this moment.
            	PreferenceUtils.getInstance().saveCurrent_ExpiresIn(System.currentTimeMillis());

				// The full reply JSON is returned on both branches, leaving the caller to inspect
				// retcode and retmsg itself; only an unparseable reply yields the fallback string.
				return jsonObject.toString();
            } else {
				return jsonObject.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();           
        }
		return "解析异常";

	}
    
    public String LogoutGet() {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        int id = PreferenceUtils.getInstance().getAssistId();
        // The user is identified by the saved assistant id when it is non-zero, otherwise by the
        // stored user object id; e.g. assistId 57 sends drid=57, while 0 sends the saved pkid
        // text.
        if(id!=0) params.add(new BasicNameValuePair("drid", String.valueOf(id)));
        else params.add(new BasicNameValuePair("drid", PreferenceUtils.getInstance().getUserObjId()));
		params.add(new BasicNameValuePair("deviceId", DeviceUtils.getDeviceId(BWApplication.getInstance())));
		Log.e("DeviceId","deviceId------>" + DeviceUtils.getDeviceId(BWApplication.getInstance()));
        String returnValue = BaseHttpUtils.httpGet(ConstData.GENERAL_URL + CONTROLLER +"Logout", params);
        
        try {
            JSONObject jsonObject = new JSONObject(returnValue);
            mResponseCode = jsonObject.optInt("retcode");
            if(mResponseCode == RESPONSE_CODE_OK) {
                // Application data is cleared only on an OK retcode; with any other code the local
                // session stays as it was.
                BWApplication.getInstance().logoutResetData();
            	return "Request Success";
            } else {
            	LogUtil.log("i",  "UserApi=============>LogoutGet", ""+jsonObject.optString("retmsg"));
            	// Error branch repeated by the methods below: the server's retmsg is returned when
            	// non-empty, otherwise a fixed message ending in the numeric retcode, e.g. retcode
            	// 500 with no retmsg gives that message followed by 500.
            	if(!StringUtil.isEmpty(jsonObject.optString("retmsg"))) {
            		return jsonObject.optString("retmsg");            		
            	}else {
            		return "请求失败,错误码:"+mResponseCode;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
        }
		return "解析异常";
	}

	/**
	 * A JSONException while filling the body is only printed, so the request still goes out with
	 * whatever fields were added before it.
	 */
	public String registerPost(String mobileNo, String password, String verifyCode) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("MobileNo", mobileNo);
			jsonObject.put("Password", password);
			jsonObject.put("deviceId", DeviceUtils.getDeviceId(BWApplication.getInstance()));
			jsonObject.put("Code", verifyCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Unlike LogonGet, the body here is built directly as a JSONObject with capitalized keys
		// and sent through BaseHttpUtils.
		String returnValue = BaseHttpUtils.httpPost(ConstData.GENERAL_URL + CONTROLLER +"register", jsonObject.toString());
		try {
			JSONObject jsonResult = new JSONObject(returnValue);
			mResponseCode = jsonResult.optInt("retcode");
			if(mResponseCode == RESPONSE_CODE_OK) {
				JSONObject dataObject = jsonResult.optJSONObject("data");
				// The new user's drid is read as a long and stored as text, so a missing drid
				// stores "0" as the user object id.
				PreferenceUtils.getInstance().saveUserObjId(String.valueOf(dataObject.optLong("drid")));
				PreferenceUtils.getInstance().saveAccessToken(dataObject.optString("accessToken"));
				PreferenceUtils.getInstance().saveRefreshToken(dataObject.optString("refreshToken"));
				PreferenceUtils.getInstance().saveTokenType(dataObject.optString("tokenType"));
				PreferenceUtils.getInstance().saveExpiresIn(dataObject.optLong("expiresIn"));
				PreferenceUtils.getInstance().saveCurrent_ExpiresIn(System.currentTimeMillis());
				// On success the tokens and expiry are saved the same way LogonGet saves them, but
				// no assistant id or name is stored.
				return "Request Success";
			} else {
				LogUtil.log("i",  "UserApi=============>registerPost", ""+jsonResult.optString("retmsg"));
				if(!StringUtil.isEmpty(jsonResult.optString("retmsg"))) {
					return jsonResult.optString("retmsg");            		
				}else {
					return "请求失败,错误码:"+mResponseCode;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "解析异常";
	}

	/**
	 * The caller's string is posted unchanged as the body, so the caller builds the JSON; only the
	 * status string and mResponseCode come back.
	 */
	public String saveBasicInfoPost(String str) {

		String returnValue = BaseHttpUtils.httpPost(ConstData.GENERAL_URL + CONTROLLER +"saveBasicInfo", str);
		try {
			JSONObject jsonResult = new JSONObject(returnValue);
			mResponseCode = jsonResult.optInt("retcode");
			if(mResponseCode == RESPONSE_CODE_OK) {
				return "Request Success";
			} else {
				LogUtil.log("i",  "UserApi=============>saveBasicInfoPost", ""+jsonResult.optString("retmsg"));
				if(!StringUtil.isEmpty(jsonResult.optString("retmsg"))) {
					return jsonResult.optString("retmsg");            		
				}else {
					return "请求失败,错误码:"+mResponseCode;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "解析异常";
	}
	
	/**
	 * Unlike registerPost, the body carries no deviceId, and no tokens or ids are saved on
	 * success.
	 */
	public String forgetPwdPost(String mobileNo, String pwd, String verifyCode) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("MobileNo", mobileNo);
            jsonObject.put("Password", pwd);
            jsonObject.put("Code", verifyCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        String returnValue = BaseHttpUtils.httpPost(ConstData.GENERAL_URL + CONTROLLER +"forgetPwd", jsonObject.toString());
        try {
            JSONObject jsonResult = new JSONObject(returnValue);
            mResponseCode = jsonResult.optInt("retcode");
            if(mResponseCode == RESPONSE_CODE_OK) {
            	return "Request Success";
            } else {
            	LogUtil.log("i",  "UserApi=============>forgetPwdPost", ""+jsonResult.optString("retmsg"));
            	if(!StringUtil.isEmpty(jsonResult.optString("retmsg"))) {
            		return jsonResult.optString("retmsg");            		
            	}else {
            		return "请求失败,错误码:"+mResponseCode;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
        }
		return "解析异常";
	}
	
	/**
	 * Returns the profile built by the last successful DoctorInfoGet, or null if none has
	 * succeeded on this instance.
	 */
	public UserData getUserData() {
		return mUserData;
	}

	
	public String DoctorInfoGet(String objID) {
		
		List<NameValuePair> params = new LinkedList<NameValuePair>();		
        params.add(new BasicNameValuePair("id", objID));
        
        // The requested doctor id goes out as the query parameter "id", while other methods in
        // this class name it drid.
        String returnValue = BaseHttpUtils.httpGet(ConstData.GENERAL_URL + CONTROLLER +"DoctorInfo", params);
        try {
            JSONObject jsonResult = new JSONObject(returnValue);
            mResponseCode = jsonResult.optInt("retcode");
            if(mResponseCode == RESPONSE_CODE_OK) {
                JSONObject dataObject = jsonResult.optJSONObject("data");                
                // An OK reply without a "data" object returns the fallback string before any
                // preference is touched.
                if(dataObject==null || dataObject.toString().equals("")) return "解析异常";
                String pkid = dataObject.optString("Pkid");
                String currentUserId = BWApplication.getCurrentUserId();
				// Nickname and photo are saved before the user-id comparison, so they are
				// overwritten even when the fetched profile belongs to another doctor.
				PreferenceUtils.getInstance().saveNickname(""+dataObject.optString("Name"));
				PreferenceUtils.getInstance().savePhoto(dataObject.optString("Head"));

				// For the signed-in user the application's own UserData object is updated in
				// place, so every holder of that object sees the new values; any other doctor gets
				// a fresh object.
				if(pkid.equals(currentUserId)) {
                    mUserData = BWApplication.getInstance().getUserData();
                } else {
                    mUserData = new UserData();
                }
                
                mUserData.setUserObjId(dataObject.optString("Pkid"));                
                mUserData.setName(dataObject.optString("Name"));
                mUserData.setHead(""+dataObject.optString("Head"));
                mUserData.setTitle(""+dataObject.optString("Title"));
                mUserData.setHispitalId(""+dataObject.optString("HispitalId"));
                mUserData.setHospitalName(""+dataObject.optString("HospitalName"));
                // Hospital name, auth status, cert flag, studio id and internet hospital name are
                // also mirrored into preferences; the remaining fields live only in mUserData.
                PreferenceUtils.getInstance().saveHospitalName(""+dataObject.optString("HospitalName"));
                mUserData.setGender(""+dataObject.optString("Gender"));
                mUserData.setCustName(""+dataObject.optString("CustName"));
                mUserData.setRemark(""+dataObject.optString("Remark"));
                mUserData.setIntroduction(""+dataObject.optString("Introduction"));
                mUserData.setAuth_Status(dataObject.optInt("Auth_Status"));
                PreferenceUtils.getInstance().saveAuth_Status(dataObject.optInt("Auth_Status"));
                // check_status is written only when the key is present, so an older stored value
                // and the object's previous value survive a reply without it.
                if(dataObject.has("check_status")){
                	PreferenceUtils.getInstance().saveCheckStatus(dataObject.optInt("check_status"));
					mUserData.setCheck_status(dataObject.optInt("check_status"));
				}
                mUserData.setQrcode(""+dataObject.optString("qrcode"));
                mUserData.setQrcode2(""+dataObject.optString("qrcode2"));
                mUserData.setStudioQrcode(""+dataObject.optString("studioQrcode"));
                mUserData.setInvite_code(""+dataObject.optString("invite_code"));
                mUserData.setIdt_auth_status(dataObject.optInt("idt_auth_status"));
                // optBoolean yields false when cert_is_complete is missing or not a boolean, and
                // the same value is saved to preferences below.
                mUserData.setCert_is_complete(dataObject.optBoolean("cert_is_complete"));

                mUserData.setStudioId(dataObject.optInt("studioId"));
                mUserData.setInternetHospitalName(dataObject.optString("internetHospitalName"));
				PreferenceUtils.getInstance().setCert(dataObject.optBoolean("cert_is_complete"));
				PreferenceUtils.getInstance().saveStudioId(dataObject.optInt("studioId"));
				PreferenceUtils.getInstance().saveInternetHospitalName(dataObject.optString("internetHospitalName"));

				mUserData.setIdCard(dataObject.optString("idCard"));
                mUserData.setIdtType(dataObject.optString("idtType"));
                // The id card number is cached only for idtType "01" with a non-empty idCard; any
                // other type leaves a previously saved number in place.
                if (!StringUtil.isEmpty(mUserData.getIdtType())&&mUserData.getIdtType().equals("01")&&!StringUtil.isEmpty(mUserData.getIdCard())) {
                    PreferenceUtils.getInstance().saveIdCardNumber(mUserData.getIdCard());
                }
            	return "Request Success";
            } else {
				LogUtil.log("i",  "UserApi=============>DoctorInfoGet", ""+jsonResult.optString("retmsg"));
				if(!StringUtil.isEmpty(jsonResult.optString("retmsg"))) {
					return jsonResult.optString("retmsg");            		
				}else {
					return "请求失败,错误码:"+mResponseCode;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
        }
		return "解析异常";
	}
	
	/**
	 * The parameter is posted as the request body exactly as given, despite its name.
	 */
	public String updateDoctorPost(String url) {
               
        String returnValue = BaseHttpUtils.httpPost(ConstData.GENERAL_URL + CONTROLLER +"updateDoctor", url);
        try {
            JSONObject jsonResult = new JSONObject(returnValue);
            mResponseCode = jsonResult.optInt("retcode");
            if(mResponseCode == RESPONSE_CODE_OK) {
            	return "Request Success";
            } else {
				LogUtil.log("i",  "UserApi=============>updateDoctorPost", ""+jsonResult.optString("retmsg"));
				if(!StringUtil.isEmpty(jsonResult.optString("retmsg"))) {
					return jsonResult.optString("retmsg");            		
				}else {
					return "请求失败,错误码:"+mResponseCode;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
        }
		return "解析异常";
	}

	public String getDataContent() {
		return dataContent;
	}
	
	/**
	 * On success dataContent receives the "data" field as text, such as a JSON array or object
	 * string, or "" if absent; callers parse it after checking for the success string.
	 */
	public String doctorFilesGet(String objID) {
		
		List<NameValuePair> params = new LinkedList<NameValuePair>();		
        params.add(new BasicNameValuePair("drid", objID));
        
        String returnValue = BaseHttpUtils.httpGet(ConstData.GENERAL_URL + CONTROLLER +"doctorFiles", params);
        try {
            JSONObject jsonResult = new JSONObject(returnValue);
            mResponseCode = jsonResult.optInt("retcode");
            if(mResponseCode == RESPONSE_CODE_OK) {
            	dataContent = jsonResult.optString("data");
            	return "Request Success";
            } else {
            	LogUtil.log("i",  "UserApi=============>doctorFilesGet", ""+jsonResult.optString("retmsg"));
            	if(!StringUtil.isEmpty(jsonResult.optString("retmsg"))) {
            		return jsonResult.optString("retmsg");            		
            	}else {
            		return "请求失败,错误码:"+mResponseCode;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
        }
		return "解析异常";
	}

	/**
	 * Posts caller-built JSON to setCertFicateFiles and reports only the status string and
	 * mResponseCode.
	 */
	public String setCertFicateFilesPost(String data) {

		String returnValue = BaseHttpUtils.httpPost(ConstData.GENERAL_URL + CONTROLLER +"setCertFicateFiles", data);
		try {
			JSONObject jsonResult = new JSONObject(returnValue);
			mResponseCode = jsonResult.optInt("retcode");
			if(mResponseCode == RESPONSE_CODE_OK) {
				return "Request Success";
			} else {
				LogUtil.log("i",  "UserApi=============>setCertFicateFilesPost", ""+jsonResult.optString("retmsg"));
				if(!StringUtil.isEmpty(jsonResult.optString("retmsg"))) {
					return jsonResult.optString("retmsg");            		
				}else {
					return "请求失败,错误码:"+mResponseCode;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "解析异常";
	}

	public String updateMobilePost(String mobileNo, String authCode) {

		JSONObject jsonObject = new JSONObject();
		try {
			// The keys here are lowercase mobileno and code, unlike the capitalized keys used by
			// registerPost and forgetPwdPost.
			jsonObject.put("mobileno", mobileNo);
			jsonObject.put("code", authCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String returnValue = BaseHttpUtils.httpPost(ConstData.GENERAL_URL + CONTROLLER +"updateMobile", jsonObject.toString());
		try {
			JSONObject jsonResult = new JSONObject(returnValue);
			mResponseCode = jsonResult.optInt("retcode");
			if(mResponseCode == RESPONSE_CODE_OK) {
				return "Request Success";
			} else {
				LogUtil.log("i",  "UserApi=============>updateMobilePost", ""+jsonResult.optString("retmsg"));
				if(!StringUtil.isEmpty(jsonResult.optString("retmsg"))) {
					return jsonResult.optString("retmsg");
				}else {
					return "请求失败,错误码:"+mResponseCode;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "解析异常";
	}


    /**
     * Same flow as doctorFilesGet against idtAuthDetail: the "data" field text lands in
     * dataContent for getDataContent, replacing any earlier content.
     */
    public String idtAuthDetailGet(String objID) {

        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("drid", objID));

        String returnValue = BaseHttpUtils.httpGet(ConstData.GENERAL_URL + CONTROLLER +"idtAuthDetail", params);
        try {
            JSONObject jsonResult = new JSONObject(returnValue);
            mResponseCode = jsonResult.optInt("retcode");
            if(mResponseCode == RESPONSE_CODE_OK) {
                dataContent = jsonResult.optString("data");
                return "Request Success";
            } else {
                LogUtil.log("i",  "UserApi=============>idtAuthDetailGet", ""+jsonResult.optString("retmsg"));
                if(!StringUtil.isEmpty(jsonResult.optString("retmsg"))) {
                    return jsonResult.optString("retmsg");
                }else {
                    return "请求失败,错误码:"+mResponseCode;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "解析异常";
    }

    /**
     * Identity-verification counterpart of setCertFicateFilesPost; the body is passed through
     * unchanged and only the status comes back.
     */
    public String setIdtAuthFilesPost(String data) {

        String returnValue = BaseHttpUtils.httpPost(ConstData.GENERAL_URL + CONTROLLER +"setIdtAuthFiles", data);
        try {
            JSONObject jsonResult = new JSONObject(returnValue);
            mResponseCode = jsonResult.optInt("retcode");
            if(mResponseCode == RESPONSE_CODE_OK) {
                return "Request Success";
            } else {
                LogUtil.log("i",  "UserApi=============>setIdtAuthFilesPost", ""+jsonResult.optString("retmsg"));
                if(!StringUtil.isEmpty(jsonResult.optString("retmsg"))) {
                    return jsonResult.optString("retmsg");
                }else {
                    return "请求失败,错误码:"+mResponseCode;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "解析异常";
    }
}
