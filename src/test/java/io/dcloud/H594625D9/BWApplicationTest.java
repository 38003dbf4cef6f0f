package io.dcloud.H594625D9;

import io.dcloud.H594625D9.presenter.api.BaseApi;
import io.dcloud.H594625D9.service.LogoutTask;
import io.dcloud.H594625D9.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Logout: the server ends the session and BWApplication.logoutResetData clears the stored account. */
@RunWith(RobolectricTestRunner.class)
public class BWApplicationTest {
    private String token;

    @Before
    public void setUp() {
        AppTestSupport.login();
        token = PreferenceUtils.getInstance().getAccessToken();
        assertEquals("Bearer " + token, BWApplication.getAuthorization());
        assertEquals("10001", BWApplication.getInstance().getUserData().getUserObjId());
    }

    /**
     * Only the phone number is expected to survive the logout.
     */
    private static void assertAccountCleared() {
        PreferenceUtils p = PreferenceUtils.getInstance();
        assertEquals("", p.getUserObjId());
        assertEquals("", BWApplication.getCurrentUserId());
        // After clearing, the authorization value is a single space, not an empty string.
        assertEquals(" ", BWApplication.getAuthorization());
        assertEquals("", p.getRrefreshToken());
        assertTrue(p.isLogout());
        assertFalse(BWApplication.isPassExpiresIn());
        // The phone number stays for the login screen.
        assertEquals(AppTestSupport.PHONE, p.getAccount());
    }

    @Test
    public void logoutTaskEndsTheSessionAndClearsTheStoredAccount() throws Exception {
        LogoutTask task = new LogoutTask();
        // The task runs on the application's own executor. get blocks this thread for up to 10 s
        // for its result.
        task.executeOnExecutor(BWApplication.getInstance().getExecutorService());

        assertEquals(BaseApi.REQUEST_SUCCESS, task.get(10, TimeUnit.SECONDS));
        assertAccountCleared();
        assertNull(AppTestSupport.server().store().find("sessions", "accessToken", token));
    }

    @Test
    public void logoutResetDataAloneClearsTheAccountAndTheCachedUser() {
        BWApplication.getInstance().logoutResetData();

        assertAccountCleared();
        assertEquals("", BWApplication.getInstance().getUserData().getUserObjId());
    }
}
