/*
 * Drives the picture path through the real chat and viewer screens, plus one late-download case.
 * The first test opens ChatActivity for patient 1002 and polls until an image row shows something
 * other than the default image. It taps that row's bubble and builds ImageListActivity from the
 * intent the chat started. It then checks that the pager's current page holds the tapped message
 * and shows more than the nopic placeholder. The second test starts a download on a viewer page,
 * takes the viewer through destroy at once, and waits only for the task to finish.
 */
package io.dcloud.H594625D9.hyphenate.easeui.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.hyphenate.ChatTestSupport;
import io.dcloud.H594625D9.hyphenate.chatui.ui.ChatActivity;
import io.dcloud.H594625D9.hyphenate.easeui.widget.presenter.EaseChatImagePresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static io.dcloud.H594625D9.AppTestSupport.tap;

/** A patient's picture shows in the chat and opens in the picture viewer, both loaded from its server address. */
@RunWith(RobolectricTestRunner.class)
public class ImageListActivityTest {

    @Test
    public void aChatPictureOpensWithItsServerAddress() {
        ChatTestSupport.loginWithIm();
        Intent open = new Intent(BWApplication.getInstance(), ChatActivity.class)
                .putExtra("hz_mid", 1002).putExtra("chatType", 1).putExtra("EXTRA_Chat_Get", true);
        // setup() takes the activity through create, start and resume, so the chat list loads as
        // it would when opened normally.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        // A one-element array lets the polling lambda hand the found row out, since a lambda may
        // capture only effectively final locals.
        View[] picture = new View[1];
        assertTrue(AppTestSupport.waitFor(() -> {
            ListView list = chat.findViewById(R.id.list);
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                // Each image row overwrites the last, so the last visible image row is kept, not
                // the first.
                if (list.getChildAt(i).getTag() instanceof EaseChatImagePresenter) picture[0] = list.getChildAt(i);
            }
            // Passes once that row's bubble's first child shows a drawable not made from
            // ease_default_image.
            return picture[0] != null && showsPicture(((ViewGroup) picture[0].findViewById(R.id.bubble)).getChildAt(0), R.drawable.ease_default_image);
        }));

        tap(picture[0].findViewById(R.id.bubble));
        // Robolectric records started intents instead of launching them, so the viewer is built by
        // hand from this one.
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(ImageListActivity.class.getName(), next.getComponent().getClassName());
        EMMessage shown = next.getParcelableExtra("curent_message");
        ImageListActivity viewer = Robolectric.buildActivity(ImageListActivity.class, next).setup().get();
        // The page checked is the one at the pager's current item, which must carry the tapped
        // message.
        ImageFragment page = viewer.mList.get(viewer.viewPager.getCurrentItem());
        assertEquals(shown, page.message);
        // In the viewer the placeholder to rule out is nopic rather than ease_default_image.
        assertTrue(AppTestSupport.waitFor(() -> showsPicture(page.getView().findViewById(R.id.image), R.drawable.nopic)));
    }

    /** The pager closed while a picture still downloads for a code scan: the late picture is dropped quietly. */
    @Test
    public void aPictureDownloadedForAScanAfterThePagerClosedIsDropped() {
        // This case uses AppTestSupport.login rather than the IM login. The picture is served from
        // the test server's files path.
        AppTestSupport.login();
        String url = AppTestSupport.server().hostUrl() + "files/picture.png";
        EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.IMAGE);
        // A local file name is given, but the download task below is handed the remote URL.
        EMImageMessageBody body = new EMImageMessageBody(new File("picture.png"));
        body.setRemoteUrl(url);
        m.addBody(body);
        ActivityController<ImageListActivity> open = Robolectric.buildActivity(ImageListActivity.class, new Intent()
                .putParcelableArrayListExtra("data", new ArrayList<>(Collections.singletonList(m))).putExtra("curent_message", m)).setup();
        // The task is an inner-class instance bound to the first page's fragment, the page made
        // for m.
        ImageFragment.DownLoadBitmapFromUrlTask scan = open.get().mList.get(0).new DownLoadBitmapFromUrlTask();
        // Runs on the application's executor service rather than AsyncTask's default executor.
        scan.executeOnExecutor(BWApplication.getInstance().getExecutorService(), url);
        // The activity goes through pause, stop and destroy while the download may still be
        // running.
        open.pause().stop().destroy();
        // Only the task reaching FINISHED is asserted; nothing is expected on screen.
        assertTrue(AppTestSupport.waitFor(() -> scan.getStatus() == AsyncTask.Status.FINISHED));
    }

    /** The picture itself rather than the grey placeholder. */
    private static boolean showsPicture(View image, int placeholder) {
        // getCreatedFromResId gives the resource id a drawable was loaded from, so a drawable made
        // from a downloaded bitmap will not match the placeholder id.
        Drawable d = ((ImageView) image).getDrawable();
        return d != null && shadowOf(d).getCreatedFromResId() != placeholder;
    }
}
