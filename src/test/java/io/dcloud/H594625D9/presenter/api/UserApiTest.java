/*
 * Calls the app's UserApi and its Retrofit PinHuoApi against the test backend server and checks
 * what the app stores and sends. The cases are: a login that stores the user id and a token the
 * server holds a session for; a wrong password that brings back the server's retcode 1 and
 * message; the password travelling in a POST body; and a register, save-profile, read-back flow
 * that ends with 401 once the app's login data is reset.
 */
package io.dcloud.H594625D9.presenter.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import backend.StandInServer;
import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.ConstData;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.api.PinHuoApi;
import io.dcloud.H594625D9.utils.PreferenceUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account paths of the backend stand-in through the app's own API classes. */
@RunWith(RobolectricTestRunner.class)
public class UserApiTest {

    @Test
    public void logonGetLogsInWithTheSeededAccountAndStoresTheToken() throws Exception {
        JSONObject answer = new JSONObject(AppTestSupport.login());

        assertEquals(0, answer.getInt("retcode"));
        assertEquals("10001", PreferenceUtils.getInstance().getUserObjId());
        // The stored access token must match a row in the server's sessions table, which shows it
        // is one the server issued.
        assertNotNull(AppTestSupport.server().store().find("sessions", "accessToken", PreferenceUtils.getInstance().getAccessToken()));
    }

    @Test
    public void aWrongPasswordGetsTheServersMessage() throws Exception {
        // Called only to start the server. The account is then saved with a password other than
        // its own.
        AppTestSupport.server();
        PreferenceUtils.getInstance().saveAccount(AppTestSupport.PHONE);
        PreferenceUtils.getInstance().savePassword("654321");

        // LogonGet is given no password argument, so the wrong one saved above is the one that
        // reaches the server.
        JSONObject answer = new JSONObject(new UserApi().LogonGet("0"));

        assertEquals(1, answer.getInt("retcode"));
        assertEquals("账号或密码错误", answer.getString("retmsg"));
    }

    @Test
    public void logonSendsThePasswordInAPostBodyNotInTheUrl() {
        AppTestSupport.server();
        // A second server records the method and the loginpwd parameter of the login request it
        // receives.
        StandInServer own = StandInServer.start(0);
        String[] seen = {null};
        own.route("user/Login", req -> seen[0] = req.method() + " " + req.p("loginpwd"));
        String url = ConstData.GENERAL_URL;
        // GENERAL_URL is a shared static, so it is restored in finally even if the call throws;
        // otherwise later tests would call a stopped server.
        ConstData.GENERAL_URL = own.apiUrl();
        try {
            PreferenceUtils.getInstance().savePassword("654321");
            new UserApi().LogonGet("0");
        } finally {
            ConstData.GENERAL_URL = url;
            own.stop();
        }
        assertEquals("POST 654321", seen[0]);
    }

    /** Register with the code the server sent, save the profile, read it back through Retrofit with the token. */
    @Test
    public void aRetrofitCallCarriesTheTokenAndReadsBackWhatAnEarlierCallSaved() throws Exception {
        StandInServer server = AppTestSupport.server();
        // Builds a fresh 11-digit mobile, 139 plus 8 digits, so registration's "already
        // registered" check does not fire. For example, a nanoTime remainder of 5 gives
        // 13910000005.
        String mobile = "139" + (10000000 + System.nanoTime() % 90000000);
        UserApi userApi = new UserApi();
        userApi.authCodeGet(mobile);
        // The code is read straight from the server's smsCodes table, where sendCode stored it.
        String code = server.store().find("smsCodes", "mobile", mobile).get("code").getAsString();
        assertEquals("Request Success", userApi.registerPost(mobile, "pw1234", code));
        String drid = PreferenceUtils.getInstance().getUserObjId();
        JSONObject info = new JSONObject().put("pkid", drid).put("Name", "赵六").put("HispitalName", "杭州市中医院");
        assertEquals("Request Success", userApi.saveBasicInfoPost(info.toString()));

        PinHuoApi api = HttpManager.getInstance().getPinHuoNoCacheApi("test");
        assertEquals("赵六", api.getDoctorInfo(drid).blockingFirst().getData().getName());
        assertEquals("杭州市中医院", api.getDoctorInfo(drid).blockingFirst().getData().getHospitalName());

        BWApplication.getInstance().logoutResetData();
        // The same api object now gets 401, which shows the token is taken from the cleared login
        // data on each request.
        assertEquals(401, api.getDoctorInfo(drid).blockingFirst().getRetcode());
    }
}
