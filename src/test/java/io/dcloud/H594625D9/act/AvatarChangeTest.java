package io.dcloud.H594625D9.act;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import devin.com.picturepicker.activity.PictureCropActivity;
import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import static io.dcloud.H594625D9.AppTestSupport.tap;
import static io.dcloud.H594625D9.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Change avatar: a picture from the album is cropped and becomes the doctor's head (pictures decoded as on a device). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarChangeTest {

    @Test
    public void anAlbumPictureIsCroppedUploadedAndSetAsTheHead() throws Exception {
        AppTestSupport.login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(a.findViewById(R.id.view_04));
        tap(a.findViewById(R.id.logo_iv));
        // The latest popup is the one opened by tapping the head.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(pop.getContentView().findViewById(R.id.selPic));

        // Robolectric only records started activities, so each for-result request is read back and
        // answered by hand.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A temporary copy is used, so the seed file is never the one handed to the app as a file
        // URI.
        File picture = File.createTempFile("album", ".png");
        Files.copy(Paths.get("stubs/backend/seed/files/picture.png"), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // The crop request is started by MainActivity only after it gets the pick result.
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        PictureCropActivity c = Robolectric.buildActivity(PictureCropActivity.class, crop.intent).setup().get();
        tap(withText(c.getWindow().getDecorView(), "确定"));
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        // Passes the crop screen's own result intent back, as the framework would on its finish.
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(c).getResultIntent());

        // Uploaded files are served under the host URL, so a Head starting with it shows the new
        // upload replaced the old head. The wait is needed because the upload answer arrives on
        // another thread.
        String uploaded = AppTestSupport.server().hostUrl();
        assertTrue(waitFor(() -> AppTestSupport.server().store().find("doctors", "mobile", AppTestSupport.PHONE) != null
                && AppTestSupport.server().store().find("doctors", "mobile", AppTestSupport.PHONE).get("Head").getAsString().startsWith(uploaded)));
    }

    /**
     * Depth-first, in child order: the first match wins, and null means no match. contentEquals
     * compares the shown CharSequence whatever its type.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
