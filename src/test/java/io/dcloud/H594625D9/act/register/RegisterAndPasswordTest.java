/*
 * Robolectric tests of the registration and forgotten-password screens, run against the in-process
 * test server's Store. The code helper types a mobile, taps the send-code view and reads back the
 * code the server recorded in smsCodes, so the test can type it in. The next helper polls for the
 * activity a screen starts. The mismatch test never requests a code. The reset test sets the
 * doctor's stored password back to 123456 after checking the change.
 */
package io.dcloud.H594625D9.act.register;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Store;
import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static io.dcloud.H594625D9.AppTestSupport.tap;

/** Register with the code the stand-in sends; reset a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class RegisterAndPasswordTest {
    /**
     * Refreshed before each test: the application is used to read started activities, and store is
     * the server's table store.
     */
    private Application app;
    private Store store;

    @Before
    public void setUp() {
        store = AppTestSupport.server().store();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Sets the text directly, with no key events. Throws ClassCastException if the id is not an
     * EditText.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Asks for a code on the screen and returns the one the stand-in sent to the mobile. */
    private String code(Activity a, String mobile) {
        type(a, R.id.mobile_et, mobile);
        tap(a.findViewById(R.id.code_tv));
        // A one-element array lets the lambda hand the found row out, because a lambda can only
        // capture effectively final locals.
        JsonObject[] sms = {null};
        // Polls until the server has stored a row for this mobile. The test fails if waitFor gives
        // false.
        assertTrue(AppTestSupport.waitFor(() -> (sms[0] = store.find("smsCodes", "mobile", mobile)) != null));
        // the screen clears the code field when the answer arrives: type the code after that
        assertTrue(AppTestSupport.waitFor(() -> "验证码已发送，请查收".equals(AppTestSupport.lastToast())));
        // The code is taken from the stored row, so the test does not depend on how the server
        // generates it.
        return sms[0].get("code").getAsString();
    }

    /**
     * Polls the shadow application for the next started activity. This returns null if waitFor
     * gives up, and the callers' getComponent then throws NullPointerException.
     */
    private Intent next() {
        Intent[] i = {null};
        AppTestSupport.waitFor(() -> (i[0] = shadowOf(app).getNextStartedActivity()) != null);
        return i[0];
    }

    @Test
    public void registeringANewMobileCreatesTheAccountAndGoesToStepTwo() {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String code = code(a, "13900000009");
        type(a, R.id.code_et, code);
        type(a, R.id.password_et, "Abc123!@");
        type(a, R.id.password_confirm_et, "Abc123!@");
        tap(a.findViewById(R.id.agreeMode));
        tap(a.findViewById(R.id.tv_confirm));
        // Success shows as a launch of RegisterStep2Activity together with a new doctors row for
        // the mobile.
        assertEquals(RegisterStep2Activity.class.getName(), next().getComponent().getClassName());
        assertNotNull(store.find("doctors", "mobile", "13900000009"));
    }

    @Test
    public void mismatchedPasswordsAreRefusedBeforeSending() {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(a, R.id.mobile_et, "13900000008");
        type(a, R.id.code_et, "123456");
        type(a, R.id.password_et, "Abc123!@");
        type(a, R.id.password_confirm_et, "Abc123!#");
        tap(a.findViewById(R.id.agreeMode));
        tap(a.findViewById(R.id.tv_confirm));
        // The toast is read straight after the tap, without polling, since the test expects the
        // refusal before any request.
        assertEquals("两次输入密码不一致", AppTestSupport.lastToast());
    }

    @Test
    public void forgottenPasswordIsResetWithTheCodeAndLeadsToLogin() {
        ForgetPassowrdActivity a = Robolectric.buildActivity(ForgetPassowrdActivity.class).setup().get();
        String code = code(a, "13800000002");
        type(a, R.id.code_et, code);
        type(a, R.id.password_et, "Xyz789!@");
        tap(a.findViewById(R.id.tv_confirm));
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        JsonObject doctor = store.find("doctors", "mobile", "13800000002");
        assertEquals("Xyz789!@", doctor.get("password").getAsString());
        // Puts the password back, because the Store row is changed in place.
        doctor.addProperty("password", "123456");
    }
}
