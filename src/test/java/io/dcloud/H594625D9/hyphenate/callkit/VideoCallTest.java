/*
 * Exercises the paid video-consultation call from order to hang-up. Each test logs in with the
 * chat account and creates an order for patient 1001 through startRealVideoCall. It then stores
 * the order id in CallKitHelp.videoCallOrderId and starts a single video call through EaseCallKit.
 * Finally it builds the VideoCallActivity from the intent the call kit started. The server's
 * "video_calls" table, keyed by order id, is polled until the call appears and later until its end
 * is recorded. One test ages the stored token first. Another hangs up when the screen is only
 * created.
 */
package io.dcloud.H594625D9.hyphenate.callkit;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.hyphenate.easecallkit.EaseCallKit;
import com.hyphenate.easecallkit.base.EaseCallType;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.act.realvideo.RealVideoBean;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.hyphenate.ChatTestSupport;
import io.dcloud.H594625D9.hyphenate.callkit.video.VideoCallActivity;
import io.dcloud.H594625D9.utils.PreferenceUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A live video consultation: its call gets a token and is reported started, and hanging up reports its end. */
@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {

    /**
     * The store keys are strings, so the order id is converted; the result is null until the call
     * is recorded.
     */
    private static JsonObject callOf(long orderId) {
        return AppTestSupport.server().store().find("video_calls", "orderId", String.valueOf(orderId));
    }

    /** Logs in with the chat account and orders a paid video consultation with patient 1001; its order id. */
    private static int loginAndOrderACall() {
        ChatTestSupport.loginWithIm();
        // The body asks for a call with member 1001 at a price of 20; handleResult unwraps the
        // reply and blockingFirst waits for it.
        return HttpManager.getInstance().getPinHuoNoCacheApi("t")
                .startRealVideoCall(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), "{\"memberId\":\"1001\",\"secondPrice\":\"20\"}"))
                .compose(RxUtil.handleResult()).blockingFirst().getRealVideoInfo().getOrderId();
    }

    @Test
    public void aVideoConsultationCallIsStartedAndClosed() {
        ChatTestSupport.loginWithIm();
        RealVideoBean order = HttpManager.getInstance().getPinHuoNoCacheApi("t")
                .startRealVideoCall(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), "{\"memberId\":\"1001\",\"secondPrice\":\"20\"}"))
                .compose(RxUtil.handleResult()).blockingFirst();
        int orderId = order.getRealVideoInfo().getOrderId();

        // The order id goes through this static field, not the intent, so it is set before the
        // call starts.
        CallKitHelp.videoCallOrderId = orderId;
        EaseCallKit.getInstance().startSingleCall(EaseCallType.SINGLE_VIDEO_CALL, "hz1001", new HashMap<>(), VideoCallActivity.class);
        // The call kit starts its screen from the application context, so the intent is read there
        // and not from an activity.
        Intent call = ChatTestSupport.nextStarted();
        assertEquals(VideoCallActivity.class.getName(), call.getComponent().getClassName());
        // setup takes the screen through create, start and resume, where the call is started.
        VideoCallActivity screen = Robolectric.buildActivity(VideoCallActivity.class, call).setup().get();
        // The call is recorded asynchronously, so it is polled rather than read once.
        assertTrue(AppTestSupport.waitFor(() -> callOf(orderId) != null));
        // A non-empty channel name shows the call was given a channel.
        assertTrue(callOf(orderId).get("channelName").getAsString().length() > 0);

        // Backing out of the screen hangs up the call.
        screen.onBackPressed();
        assertTrue(AppTestSupport.waitFor(() -> callOf(orderId).has("end")));
        // A hang-up from the screen is reported with close type 2.
        assertEquals(2, callOf(orderId).get("close_type").getAsInt());
    }

    @Test
    public void aVideoConsultationCallIsStartedAfterTheTokenHasExpired() {
        int orderId = loginAndOrderACall();
        long expiresIn = PreferenceUtils.getInstance().getExpiresIn();
        // The same aging as in the token test: the saved start becomes now minus the lifetime in
        // milliseconds.
        PreferenceUtils.getInstance().saveCurrent_ExpiresIn(System.currentTimeMillis() - expiresIn * 1000);

        CallKitHelp.videoCallOrderId = orderId;
        EaseCallKit.getInstance().startSingleCall(EaseCallType.SINGLE_VIDEO_CALL, "hz1001", new HashMap<>(), VideoCallActivity.class);
        Robolectric.buildActivity(VideoCallActivity.class, ChatTestSupport.nextStarted()).setup();

        // The call is still recorded, so an expired token does not stop its start from being
        // reported.
        assertTrue(AppTestSupport.waitFor(() -> callOf(orderId) != null));
    }

    @Test
    public void aCallHungUpBeforeItsStartIsConfirmedIsStillClosed() {
        int orderId = loginAndOrderACall();

        CallKitHelp.videoCallOrderId = orderId;
        EaseCallKit.getInstance().startSingleCall(EaseCallType.SINGLE_VIDEO_CALL, "hz1001", new HashMap<>(), VideoCallActivity.class);
        // Only create() runs, so the screen never resumes, and the hang-up comes before any start
        // is confirmed.
        VideoCallActivity screen = Robolectric.buildActivity(VideoCallActivity.class, ChatTestSupport.nextStarted()).create().get();
        screen.onBackPressed();
        // Both checks sit in one poll, since the record itself may appear only after the hang-up.
        assertTrue(AppTestSupport.waitFor(() -> callOf(orderId) != null && callOf(orderId).has("end")));
        assertEquals(2, callOf(orderId).get("close_type").getAsInt());
    }
}
