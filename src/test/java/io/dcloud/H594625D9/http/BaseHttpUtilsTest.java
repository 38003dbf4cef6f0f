/*
 * Checks when BaseHttpUtils.httpGet refreshes the access token before sending a request. A fresh
 * token must go out unchanged. An aged token must be replaced, along with its refresh token,
 * before the request runs. A refresh token the server rejects must lead to the login screen.
 * Before each test, setUp logs in, which leaves a token, a refresh token and an expiry stored in
 * the PreferenceUtils singleton. ageToken rewinds the saved timestamp, and the tests then read
 * back both the preferences and the server's "sessions" table.
 */
package io.dcloud.H594625D9.http;

import android.app.Application;
import android.content.Intent;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.ConstData;
import io.dcloud.H594625D9.act.LoginActivity;
import io.dcloud.H594625D9.utils.PreferenceUtils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The token refresh that BaseHttpUtils runs before a request when BWApplication.isPassExpiresIn. */
@RunWith(RobolectricTestRunner.class)
public class BaseHttpUtilsTest {
    private Application app;

    @Before
    public void setUp() {
        // Kept so the last test can read, through its shadow, which activity was started from the
        // application context.
        app = RuntimeEnvironment.getApplication();
        // Each test starts logged in, so an access token, a refresh token and their lifetime are
        // already stored.
        AppTestSupport.login();
    }

    private static String doctorInfo() {
        // No query parameters are sent; the response body comes back as a string, which the tests
        // parse as JSON.
        return BaseHttpUtils.httpGet(ConstData.GENERAL_URL + "user/DoctorInfo", new ArrayList<BasicNameValuePair>());
    }

    /** Makes the stored token look as old as its whole lifetime. */
    private static void ageToken() {
        // The lifetime is in seconds, since it is multiplied by 1000 below to compare with
        // milliseconds.
        long expiresIn = PreferenceUtils.getInstance().getExpiresIn();
        // Saving "now minus the whole lifetime" as the token's start makes the elapsed time equal
        // the lifetime; with 7200 s, the start is 7,200,000 ms before now.
        PreferenceUtils.getInstance().saveCurrent_ExpiresIn(System.currentTimeMillis() - expiresIn * 1000);
    }

    @Test
    public void aFreshTokenIsSentAsItIs() throws Exception {
        String token = PreferenceUtils.getInstance().getAccessToken();

        // Precondition: straight after login the token is not expired, so no refresh should
        // happen.
        assertFalse(BWApplication.isPassExpiresIn());
        assertEquals(0, new JSONObject(doctorInfo()).getInt("retcode"));
        // An unchanged token shows that no refresh took place.
        assertEquals(token, PreferenceUtils.getInstance().getAccessToken());
    }

    @Test
    public void anExpiredTokenIsRefreshedBeforeTheRequest() throws Exception {
        String oldToken = PreferenceUtils.getInstance().getAccessToken();
        String oldRefresh = PreferenceUtils.getInstance().getRrefreshToken();
        ageToken();
        // Guards that ageToken really pushed the token past its lifetime.
        assertTrue(BWApplication.isPassExpiresIn());

        JSONObject answer = new JSONObject(doctorInfo());

        assertEquals(0, answer.getInt("retcode"));
        // The profile in the reply shows that the original request still ran after the refresh.
        assertEquals("10001", answer.getJSONObject("data").getString("Pkid"));
        String newToken = PreferenceUtils.getInstance().getAccessToken();
        assertNotEquals(oldToken, newToken);
        assertNotEquals(oldRefresh, PreferenceUtils.getInstance().getRrefreshToken());
        assertFalse(BWApplication.isPassExpiresIn());
        // The server dropped the old session and holds only the new one.
        assertNull(AppTestSupport.server().store().find("sessions", "accessToken", oldToken));
        assertNotNull(AppTestSupport.server().store().find("sessions", "accessToken", newToken));
    }

    @Test
    public void aRejectedRefreshTokenOpensTheLoginScreen() {
        // A refresh token the server does not know, so the refresh is rejected.
        PreferenceUtils.getInstance().saveRefreshToken("unknown");
        ageToken();

        // The reply is ignored; only the started activity is checked.
        doctorInfo();

        Intent[] next = {null};
        // Polled, because the login screen is not necessarily started before httpGet returns.
        assertTrue(AppTestSupport.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
