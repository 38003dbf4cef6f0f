/*
 * Checks how a PinHuo user/DoctorInfo call reaches a CommonSubscriber through
 * RxUtil.rxSchedulerHelper and handleResult. A zero retcode gives data. Another retcode gives an
 * ApiException that carries the server's code and message. A rejected token gives a toast and
 * opens the login screen, and an unreachable server gives the network toast. doctorInfo records
 * the first onNext value or onError throwable in result and waits for it; each test then inspects
 * result, the latest toast and the next started activity.
 */
package io.dcloud.H594625D9.di.http;

import android.app.Application;
import android.content.Intent;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.ConstData;
import io.dcloud.H594625D9.act.LoginActivity;
import io.dcloud.H594625D9.di.http.exception.ApiException;
import io.dcloud.H594625D9.presenter.data.UserData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The envelope errors of PinHuoApi calls as RxUtil.handleResult and CommonSubscriber hand them to the screens. */
@RunWith(RobolectricTestRunner.class)
public class CommonSubscriberTest {
    /** The seeded doctor's name (stubs/backend/seed/account.json). */
    private static final String NAME = "张明";
    private Application app;
    /**
     * A one-slot holder written by the subscriber's callbacks and polled by the test; JUnit makes
     * a new instance per test, so it starts empty each time.
     */
    private final Object[] result = {null};

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppTestSupport.login();
        // Clears toasts from earlier work so only this test's toasts are seen.
        ShadowToast.reset();
    }

    /** Calls user/DoctorInfo as the screens do and waits for the subscriber's first call. */
    private void doctorInfo(String id) {
        HttpManager.getInstance().getPinHuoNoCacheApi("test").getDoctorInfo(id)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<UserData>(app) {
                    @Override
                    public void onNext(UserData data) {
                        // The super calls keep CommonSubscriber's own handling, the toasts and
                        // login redirect these tests check.
                        super.onNext(data);
                        result[0] = data;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        result[0] = e;
                    }
                });
        assertTrue(AppTestSupport.waitFor(() -> result[0] != null));
    }

    @Test
    public void retcodeZeroGivesTheData() {
        // 10001 is the seeded doctor, so the server answers with retcode 0 and data.
        doctorInfo("10001");

        assertEquals(NAME, ((UserData) result[0]).getName());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void anotherRetcodeIsAnApiExceptionWithTheServersMessageForTheScreen() {
        // An unknown id: the server answers retcode "1" with its own message, and the subscriber
        // neither toasts nor opens a screen.
        doctorInfo("99999");

        ApiException e = (ApiException) result[0];
        assertEquals("1", e.getCode());
        assertEquals("医生不存在", e.getErrorMessage());
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aRejectedTokenShowsTheMessageAndOpensTheLoginScreen() {
        // Logging out clears the token, so the server rejects the call with 401.
        BWApplication.getInstance().logoutResetData();

        doctorInfo("10001");

        assertEquals("401", ((ApiException) result[0]).getCode());
        assertEquals("登录已过期，请重新登录", AppTestSupport.lastToast());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anUnreachableServerShowsTheNetworkMessage() {
        String url = ConstData.GENERAL_URL;
        // Port 1 on the local host has no listener, so the connection fails; the finally block
        // restores the URL for other tests.
        ConstData.GENERAL_URL = "http://127.0.0.1:1/api/";
        try {
            doctorInfo("10001");
        } finally {
            ConstData.GENERAL_URL = url;
        }

        assertEquals("网络连接失败，请检查网络", AppTestSupport.lastToast());
    }
}
