/*
 * Runs the account screens that need an SMS code against the backend's store. Each test first
 * creates its own doctor with doctor() and logs in as it. It then drives the screen and uses
 * sentCode() to read the code the backend wrote to smsCodes for that number. Success is judged in
 * the store: either the doctor row's mobile changes, or the row is gone.
 */
package io.dcloud.H594625D9.act.account;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Store;
import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.register.ChangeMobileActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static io.dcloud.H594625D9.AppTestSupport.tap;

/** Changing the mobile and deleting the account, each confirmed with the code the stand-in sends. */
@RunWith(RobolectricTestRunner.class)
public class AccountChangesTest {
    private Store store;
    private Application app;

    @Before
    public void setUp() {
        store = AppTestSupport.server().store();
        app = RuntimeEnvironment.getApplication();
    }

    private String sentCode(String mobile) {
        JsonObject[] sms = {null};
        // Polls until a smsCodes row for this mobile exists; the code is taken from that row, not
        // from the screen.
        assertTrue(AppTestSupport.waitFor(() -> (sms[0] = store.find("smsCodes", "mobile", mobile)) != null));
        // the screen clears the code field when the answer arrives: type the code after that
        assertTrue(AppTestSupport.waitFor(() -> "验证码已发送，请查收".equals(AppTestSupport.lastToast())));
        return sms[0].get("code").getAsString();
    }

    /** A doctor of its own, so the seeded account stays as the other tests expect it. */
    private JsonObject doctor(String mobile) {
        // deepCopy leaves the seeded doctor of AppTestSupport.PHONE untouched. The copy gets a
        // fresh Pkid from store.nextId() and the given mobile, so each test has its own row to
        // change or delete.
        JsonObject d = AppTestSupport.server().store().find("doctors", "mobile", AppTestSupport.PHONE).deepCopy();
        d.addProperty("Pkid", store.nextId());
        d.addProperty("mobile", mobile);
        store.add("doctors", d);
        AppTestSupport.login(mobile, AppTestSupport.PASSWORD);
        return d;
    }

    @Test
    public void changingTheMobileStoresTheNewNumber() {
        JsonObject d = doctor("13700000001");
        ChangeMobileActivity a = Robolectric.buildActivity(ChangeMobileActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.mobile_et)).setText("13700000002");
        tap(a.findViewById(R.id.code_tv));
        ((EditText) a.findViewById(R.id.code_et)).setText(sentCode("13700000002"));
        tap(a.findViewById(R.id.public_bottom_tv));
        // Reads d, the same object that was given to store.add, so this passes only once the
        // stored row itself carries the new number.
        assertTrue(AppTestSupport.waitFor(() -> "13700000002".equals(d.get("mobile").getAsString())));
    }

    @Test
    public void deletingTheAccountNeedsTheAgreementAndTheCode() {
        JsonObject d = doctor("13700000003");
        RemoveAccountActivity a = Robolectric.buildActivity(RemoveAccountActivity.class).setup().get();
        // Tapped before the agreement is ticked, the confirm button only raises a toast and goes
        // no further.
        tap(a.findViewById(R.id.sure));
        assertEquals("请勾选同意协议", AppTestSupport.lastToast());
        tap(a.findViewById(R.id.lineAgree));
        // Waits over a second after the agreement tap, so the second tap on sure is not dropped as
        // a fast click.
        long pastFastClick = System.currentTimeMillis() + 1100;
        AppTestSupport.waitFor(() -> System.currentTimeMillis() > pastFastClick);
        tap(a.findViewById(R.id.sure));
        // The confirm popup holds its own code button, code field and sure button, all looked up
        // in its content view.
        PopupWindow p = shadowOf(app).getLatestPopupWindow();
        View pop = p.getContentView();
        tap(pop.findViewById(R.id.mCodeTv));
        ((EditText) pop.findViewById(R.id.inputCode)).setText(sentCode("13700000003"));
        tap(pop.findViewById(R.id.sure));
        assertTrue(AppTestSupport.waitFor(() -> store.find("doctors", "mobile", "13700000003") == null));
        assertTrue(AppTestSupport.waitFor(() -> a.findViewById(R.id.successMode).getVisibility() == View.VISIBLE));
        tap(a.findViewById(R.id.goLogin));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("io.dcloud.H594625D9.act.LoginActivity", next.getComponent().getClassName());
        // Checked by Pkid as well, because a missing mobile alone would not prove that the row was
        // removed.
        assertNull(store.find("doctors", "Pkid", d.get("Pkid").getAsString()));
    }
}
