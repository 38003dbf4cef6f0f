/*
 * Drives the common-settings screen against the logged-in test server's store. It checks that the
 * points and drug switches, the tip popup, the signature row and the welcome-message editor read
 * from the store and write back to it. Each test builds a fresh activity after setUp logs in.
 * Assertions poll with AppTestSupport.waitFor because loads and saves finish asynchronously. Tests
 * that change a store record write the seeded value back afterwards, so later tests start from the
 * same data.
 */
package io.dcloud.H594625D9.activity;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.JsonObject;

import backend.Store;
import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.sign.OpenSignAty;
import io.dcloud.H594625D9.utils.PreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static io.dcloud.H594625D9.AppTestSupport.tap;

/** Common settings (home grid 12): the points switch, the welcome message. */
@RunWith(RobolectricTestRunner.class)
public class CommonSettingsTest {
    /**
     * Server-side data the screens read and write; tests restore seeded values by writing into the
     * records that find returns.
     */
    private Store store;
    private Application app;

    @Before
    public void setUp() {
        AppTestSupport.login();
        store = AppTestSupport.server().store();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The points switch as the store holds it: the "value" of the drConfigs record whose type is
     * "1", read as a string.
     */
    private String pointsSwitch() {
        return store.find("drConfigs", "type", "1").get("value").getAsString();
    }

    @Test
    public void pointsSwitchSavesTheOppositeOfTheLoadedValue() {
        String before = pointsSwitch();
        CommonSettingsActivity a = Robolectric.buildActivity(CommonSettingsActivity.class).setup().get();
        // Waiting until 1500 ms have passed gives the screen's initial load time to finish, so the
        // tap toggles the loaded value rather than whatever the view showed before the load.
        long loaded = System.currentTimeMillis() + 1500;
        AppTestSupport.waitFor(() -> System.currentTimeMillis() > loaded);
        tap(a.findViewById(R.id.s_06));
        // Passes as soon as the stored value differs from the one read before the screen opened.
        assertTrue(AppTestSupport.waitFor(() -> !before.equals(pointsSwitch())));
        // Puts the original value back so other tests see the seeded switch.
        store.find("drConfigs", "type", "1").addProperty("value", before);
    }

    @Test
    public void drugSwitchShowsTheServersValueListedAfterThePointsEntry() {
        // The local preference is set to off, so an "on" drawable can only come from the server's
        // answer.
        PreferenceUtils.getInstance().saveIsDrugshow(false);
        CommonSettingsActivity a = Robolectric.buildActivity(CommonSettingsActivity.class).setup().get();
        ImageView sw = a.findViewById(R.id.iv_swdrug);
        // getCreatedFromResId tells which drawable resource the image was built from, here the
        // right-hand (on) state.
        assertTrue(AppTestSupport.waitFor(() -> shadowOf(sw.getDrawable()).getCreatedFromResId() == R.drawable.sw_right));
    }

    @Test
    public void pointsSwitchQuestionMarkExplainsIt() {
        CommonSettingsActivity a = Robolectric.buildActivity(CommonSettingsActivity.class).setup().get();
        tap(a.findViewById(R.id.iv_msgtip));
        // Read right after the tap, without waiting, so the tip has to be shown synchronously.
        PopupWindow tip = shadowOf(app).getLatestPopupWindow();
        assertTrue(tip != null && tip.isShowing());
    }

    @Test
    public void signatureRowOpensTheSigningScreenWhileNoSignatureIsOpen() {
        CommonSettingsActivity a = Robolectric.buildActivity(CommonSettingsActivity.class).setup().get();
        tap(a.findViewById(R.id.line_sign));
        // A one-element array lets the polling lambda hand the started intent back to the test.
        Intent[] next = {null};
        assertTrue(AppTestSupport.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(OpenSignAty.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void welcomeMessageOpensWithTheSavedTextAndSavesTheNewOne() {
        CommonSettingsActivity a = Robolectric.buildActivity(CommonSettingsActivity.class).setup().get();
        tap(a.findViewById(R.id.s_05));
        Intent[] next = {null};
        assertTrue(AppTestSupport.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        // The editor is started with the currently saved welcome text in the "content" extra.
        assertEquals("您好，我是张医生，请描述您的症状。", next[0].getStringExtra("content"));

        // The editor is built from the very intent the settings screen started, so it sees the
        // same extras.
        WelcomInputActivity w = Robolectric.buildActivity(WelcomInputActivity.class, next[0]).setup().get();
        tap(w.findViewById(R.id.view_right));
        ((EditText) w.findViewById(R.id.et_input_multi)).setText("您好，请上传检查单。");
        tap(w.findViewById(R.id.tv_confirm));
        JsonObject speech = store.find("welcomeSpeeches", "drid", "10001");
        // Polls the welcomeSpeeches record of doctor 10001 until its content equals the typed
        // text.
        assertTrue(AppTestSupport.waitFor(() -> "您好，请上传检查单。".equals(speech.get("content").getAsString())));
        speech.addProperty("content", "您好，我是张医生，请描述您的症状。");
    }

    @Test
    public void welcomeMessageOfOnlySpacesOpensInTheEditor() {
        JsonObject speech = store.find("welcomeSpeeches", "drid", "10001");
        // A welcome text of only spaces must still lead to the editor rather than being treated as
        // set.
        speech.addProperty("content", "   ");
        try {
            CommonSettingsActivity a = Robolectric.buildActivity(CommonSettingsActivity.class).setup().get();
            tap(a.findViewById(R.id.s_05));
            Intent[] next = {null};
            assertTrue(AppTestSupport.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
            WelcomInputActivity w = Robolectric.buildActivity(WelcomInputActivity.class, next[0]).setup().get();
            ((EditText) w.findViewById(R.id.et_input_multi)).setText("您好，请上传检查单。");
            tap(w.findViewById(R.id.tv_confirm));
            assertTrue(AppTestSupport.waitFor(() -> "您好，请上传检查单。".equals(speech.get("content").getAsString())));
        } finally {
            speech.addProperty("content", "您好，我是张医生，请描述您的症状。");
        }
    }
}
