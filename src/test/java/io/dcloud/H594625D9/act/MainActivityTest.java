package io.dcloud.H594625D9.act;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Stack;

import de.greenrobot.event.EventBus;

import backend.Store;
import io.dcloud.H594625D9.AppManager;
import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.eventbus.BusEvent;
import io.dcloud.H594625D9.eventbus.EventBusId;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static io.dcloud.H594625D9.AppTestSupport.tap;
import static org.robolectric.Shadows.shadowOf;

/** The main shell: Home follows Doctor/personalization, the tabs switch the pages. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private JsonObject homeConfig;

    @Before
    public void setUp() {
        AppTestSupport.login();
        homeConfig = AppTestSupport.server().store().find("homeConfigs", "drid", "10001");
    }

    /**
     * A page left behind after a tab switch is still added, so isHidden is what tells shown from
     * not shown.
     */
    private static boolean shown(MainActivity a, String tag) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && f.isAdded() && !f.isHidden();
    }

    @Test
    public void homeIsTheCustomHomeWhenPersonalizationIsOne() {
        // Set before the activity is built, because the home page is picked from the answer
        // fetched on start.
        homeConfig.addProperty("personalization", 1);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(AppTestSupport.waitFor(() -> shown(a, "self") && !shown(a, "index")));
    }

    @Test
    public void homeIsTheClassicHomeOtherwise() {
        homeConfig.addProperty("personalization", 0);
        try {
            MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(AppTestSupport.waitFor(() -> shown(a, "index") && !shown(a, "self")));
        } finally {
            // Restored to 1, which the other tests here expect, for example those waiting for
            // "self".
            homeConfig.addProperty("personalization", 1);
        }
    }

    @Test
    public void meTabShowsTheDoctorAndTheCounts() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(a.findViewById(R.id.view_04));
        // The expected count is read from the store, so it follows whatever the seed holds.
        String patients = String.valueOf(AppTestSupport.server().store().table("patients").size());
        assertTrue(AppTestSupport.waitFor(() -> patients.equals(((TextView) a.findViewById(R.id.tv_num_1)).getText().toString())
                && "张明".equals(((TextView) a.findViewById(R.id.name_tv)).getText().toString())));
    }

    @Test
    public void reloadOnTheNoNetworkScreenRefreshesTheShownTab() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(a.findViewById(R.id.view_04));
        TextView patients = a.findViewById(R.id.tv_num_1);
        int count = AppTestSupport.server().store().table("patients").size();
        assertTrue(AppTestSupport.waitFor(() -> String.valueOf(count).equals(patients.getText().toString())));
        // A patient added behind the app's back; it is removed again in finally, by its id, so
        // other tests' counts stay the same.
        JsonObject joined = AppTestSupport.server().store().add("patients", new JsonObject()); // while the network was away
        try {
            // Reload on a separate NoNetActivity must reach the existing MainActivity's shown tab.
            NoNetActivity noNet = Robolectric.buildActivity(NoNetActivity.class).setup().get();
            tap(noNet.findViewById(R.id.tv_re_load)); // the network is back
            assertTrue(AppTestSupport.waitFor(() -> String.valueOf(count + 1).equals(patients.getText().toString())));
        } finally {
            AppTestSupport.server().store().remove("patients", "id", joined.get("id").getAsString());
        }
    }

    @Test
    public void firstBackOnlyWarns() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Calling onKeyDown directly; a single back press must only warn, leaving the activity
        // open.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", AppTestSupport.lastToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void eachPushOpensItsOwnPatientsChat() {
        // Only setup is needed: the running activity is what receives the bus events.
        Robolectric.buildActivity(MainActivity.class).setup();
        for (String mid : new String[]{"1001", "1003"}) {
            EventBus.getDefault().post(BusEvent.getEvent(EventBusId.ACTION_GOTOPATIENTDETAIL, mid));
            // Each pass takes the next started activity, so the second push is checked against its
            // own intent.
            Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Integer.parseInt(mid), chat.getIntExtra("hz_mid", 0));
        }
    }

    @Test
    public void tabsSwitchThePages() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(a.findViewById(R.id.view_02));
        assertTrue(AppTestSupport.waitFor(() -> shown(a, "consult")));
        tap(a.findViewById(R.id.view_03));
        assertTrue(AppTestSupport.waitFor(() -> shown(a, "msg") && !shown(a, "consult")));
        tap(a.findViewById(R.id.view_04));
        assertTrue(AppTestSupport.waitFor(() -> shown(a, "me")));
    }

    @Test
    public void aBannerPictureCountsItsOwnAdWhenAnEarlierAdHasNoPicture() {
        Store store = AppTestSupport.server().store();
        JsonObject first = store.find("banners", "pkid", "1");
        JsonObject supplies = store.find("banners", "pkid", "3");
        String picture = first.get("file_path").getAsString();
        // With the first ad's picture empty, only ads 2 and 3 are shown. So the second shown
        // picture belongs to ad 3, not to the second ad in the list.
        first.addProperty("file_path", ""); // the first ad comes without a picture: two pictures are shown
        try {
            MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(AppTestSupport.waitFor(() -> shown(a, "self")));
            Banner banner = a.getSupportFragmentManager().findFragmentByTag("self").getView().findViewById(R.id.banner);
            assertTrue(AppTestSupport.waitFor(() -> banner.getRealCount() == 2));
            // In the banner's looping mode, adapter positions are offset. One step past the
            // current item maps back to real position 1, as the next line checks.
            int item = banner.getCurrentItem() + 1; // the second picture: 医疗物资免费申领
            banner.setCurrentItem(item, false);
            assertEquals(1, banner.getAdapter().getRealPosition(item));
            // The ViewPager2's first child is its RecyclerView, and the page view is found by
            // adapter position once laid out.
            RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
            View[] page = {null};
            assertTrue(AppTestSupport.waitFor(() -> (page[0] = pages.getLayoutManager().findViewByPosition(item)) != null));
            tap(page[0]);
            assertTrue(AppTestSupport.waitFor(() -> supplies.has("browse_count")));
            assertFalse(store.find("banners", "pkid", "2").has("browse_count"));
        } finally {
            first.addProperty("file_path", picture);
            // Removed so later tests find no count on ad 3.
            supplies.remove("browse_count");
        }
    }

    @Test
    public void aClosedScreenLeavesTheOpenActivities() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the full lifecycle to destroy before the stack is inspected.
        main.pause().stop().destroy();
        // AppManager's stack is private and is read by reflection.
        Stack<?> open = ReflectionHelpers.getField(AppManager.getInstance(), "activityStack");
        assertFalse(open.contains(main.get()));
    }
}
