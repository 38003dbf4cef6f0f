/*
 * Drives the app's launch screens under Robolectric and checks where each one leads. Each test
 * builds a real activity, works its views with AppTestSupport.tap, and reads the next started
 * activity through next(). The launch tests pick a path with the protocol and first-go
 * preferences. With neither stored, as in the first test, the splash shows the consent popup. With
 * both stored as false it goes to login, or to main once AppTestSupport.login() has run.
 */
package io.dcloud.H594625D9.act;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.activity.PilotPageActivity;
import io.dcloud.H594625D9.utils.PreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static io.dcloud.H594625D9.AppTestSupport.tap;

/** The launch: consent popup, guide pages, the splash's way to login or main. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    private Application app;

    @Before
    public void setUp() {
        // Called only for its effect here; unlike the other test classes, this one keeps nothing
        // it returns.
        AppTestSupport.server();
        app = RuntimeEnvironment.getApplication();
    }

    private Intent next() {
        // A one-element array, because the lambda may only capture effectively final locals; it
        // carries the intent that the polling found back out.
        Intent[] i = {null};
        // getNextStartedActivity removes the intent it returns from Robolectric's queue, so each
        // call to next() yields a later start than the call before.
        AppTestSupport.waitFor(() -> (i[0] = shadowOf(app).getNextStartedActivity()) != null);
        return i[0];
    }

    @Test
    public void firstRunAgreeingStoresItAndOpensTheGuide() {
        Robolectric.buildActivity(AppLoadingActivity.class).setup();
        PopupWindow[] p = {null};
        assertTrue(AppTestSupport.waitFor(() -> (p[0] = shadowOf(app).getLatestPopupWindow()) != null));
        tap(p[0].getContentView().findViewById(R.id.btn_ok));
        // Agreeing leaves the protocol flag false, the same value the login and main tests store
        // to skip the popup.
        assertFalse(PreferenceUtils.getInstance().getProtocol());
        assertEquals(PilotPageActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void guideShowsStartOnTheLastPageAndGoesToLogin() {
        PilotPageActivity a = Robolectric.buildActivity(PilotPageActivity.class).setup().get();
        ViewPager pager = a.findViewById(R.id.vp_guide);
        pager.setCurrentItem(1);
        // The condition is already true; the call only stands between the page change and the
        // visibility read, as it does again after page 2.
        AppTestSupport.waitFor(() -> true);
        assertEquals(View.GONE, a.findViewById(R.id.view_go).getVisibility());
        pager.setCurrentItem(2);
        AppTestSupport.waitFor(() -> true);
        assertEquals(View.VISIBLE, a.findViewById(R.id.view_go).getVisibility());
        tap(a.findViewById(R.id.view_go));
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertFalse(PreferenceUtils.getInstance().getFirstGo());
    }

    @Test
    public void loggedOutUserReachesLoginAfterTheSplash() {
        PreferenceUtils.getInstance().saveProtocol(false);
        PreferenceUtils.getInstance().saveFirstGo(false);
        Robolectric.buildActivity(AppLoadingActivity.class).setup();
        Intent next = next();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loggedInUserReachesMainAfterTheSplash() {
        PreferenceUtils.getInstance().saveProtocol(false);
        PreferenceUtils.getInstance().saveFirstGo(false);
        AppTestSupport.login();
        Robolectric.buildActivity(AppLoadingActivity.class).setup();
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }
}
