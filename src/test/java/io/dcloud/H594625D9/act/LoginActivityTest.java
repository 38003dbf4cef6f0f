package io.dcloud.H594625D9.act;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.register.AgreementActivity;
import io.dcloud.H594625D9.utils.PreferenceUtils;

import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static io.dcloud.H594625D9.AppTestSupport.tap;

/** Logging in through the login screen against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private Application app;
    private LoginActivity a;

    @Before
    public void setUp() {
        // Must run before buildActivity, so the hosts and the cleared statics are in place when
        // the screen starts.
        AppTestSupport.server();
        app = RuntimeEnvironment.getApplication();
        a = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void submit(String phone, String password, boolean agree) {
        ((EditText) a.findViewById(R.id.et_logon_account)).setText(phone);
        ((EditText) a.findViewById(R.id.et_logon_password)).setText(password);
        // The tap toggles the box, so it is tapped at most once per submit.
        if (agree) tap(a.findViewById(R.id.agreeMode));
        tap(a.findViewById(R.id.tv_logon_submit));
    }

    @Test
    public void seededAccountStoresTheTokenAndOpensMain() {
        submit(AppTestSupport.PHONE, AppTestSupport.PASSWORD, true);
        Intent[] next = {null};
        // A one-element array lets the lambda hand back the started intent.
        assertTrue(AppTestSupport.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertFalse(PreferenceUtils.getInstance().getAccessToken().isEmpty());
        assertEquals("10001", PreferenceUtils.getInstance().getUserObjId());
        // The typed password must not appear as any stored preference value.
        assertFalse(app.getSharedPreferences(PreferenceUtils.PREFERENCE_NAME, 0).getAll().containsValue(AppTestSupport.PASSWORD));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        submit(AppTestSupport.PHONE, "wrong-password", true);
        assertTrue(AppTestSupport.waitFor(() -> "账号或密码错误".equals(AppTestSupport.lastToast())));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void emptyPhoneNumberIsRefused() {
        submit("", AppTestSupport.PASSWORD, true);
        // Read with no wait: the empty number is refused locally, before any request.
        assertEquals(a.getString(R.string.logon_error_account), AppTestSupport.lastToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void loginWaitsForTheAgreement() {
        submit(AppTestSupport.PHONE, AppTestSupport.PASSWORD, false);
        // Also read at once: without the agreement, submit stops before sending.
        assertEquals("请先阅读并同意服务协议与用户隐私", AppTestSupport.lastToast());
    }

    @Test
    public void anotherDevicesSessionIsForcedOffAfterConfirming() throws Exception {
        // A direct request logs the same account in as another device, forcing the session over to
        // it. That makes the next login meet an open session. Opening and closing the stream is
        // enough to send the request.
        new URL(AppTestSupport.server().apiUrl() + "user/Login?loginname=" + AppTestSupport.PHONE
                + "&loginpwd=" + AppTestSupport.PASSWORD + "&deviceId=other-device&forceLogout=1").openStream().close();
        submit(AppTestSupport.PHONE, AppTestSupport.PASSWORD, true);
        PopupWindow[] p = {null};
        assertTrue(AppTestSupport.waitFor(() -> (p[0] = shadowOf(app).getLatestPopupWindow()) != null));
        assertEquals("当前有其他助理在线，是否登录并强制其下线？", ((TextView) p[0].getContentView().findViewById(R.id.tv_content)).getText().toString());
        // Confirming the prompt forces the other session off, and the login then goes on to
        // MainActivity.
        tap(p[0].getContentView().findViewById(R.id.tv_item_ok));
        Intent[] next = {null};
        assertTrue(AppTestSupport.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void serviceAgreementLinkShowsTheStandInsDocument() {
        // The link records an AgreementActivity intent, and the test builds that activity from it.
        tap(a.findViewById(R.id.tv_protocol));
        Intent next = shadowOf(app).getNextStartedActivity();
        AgreementActivity doc = Robolectric.buildActivity(AgreementActivity.class, next).setup().get();
        assertEquals("服务协议", ((TextView) doc.findViewById(R.id.title_tv)).getText().toString());
        assertTrue(AppTestSupport.waitFor(() -> ((TextView) doc.findViewById(R.id.content)).getText().toString().contains("欢迎使用")));
    }

    @Test
    public void notActivatedAccountGetsTheActivationPopup() {
        // The second seeded account exists but is not activated, so login ends in a popup instead
        // of the main screen.
        submit("13800000002", "123456", true);
        PopupWindow[] p = {null};
        assertTrue(AppTestSupport.waitFor(() -> (p[0] = shadowOf(app).getLatestPopupWindow()) != null));
        assertEquals("账号未激活", ((TextView) p[0].getContentView().findViewById(R.id.tv1)).getText().toString());
    }
}
