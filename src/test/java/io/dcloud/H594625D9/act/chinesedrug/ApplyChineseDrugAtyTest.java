/*
 * Follows the Chinese-medicine rights application from not opened to under review, as both the
 * application screen and the settings row show it. The state is read from tv_state. The sure
 * button is visible before applying and gone once the application is under review. The application
 * itself is sent through the API with a list of certificate URLs.
 */
package io.dcloud.H594625D9.act.chinesedrug;

import android.view.View;
import android.widget.TextView;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.activity.CommonSettingsActivity;
import io.dcloud.H594625D9.di.http.HttpManager;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static io.dcloud.H594625D9.AppTestSupport.tap;

/** Applying for Chinese-medicine rights: not applied offers the form, an application is under review, also on the settings row. */
@RunWith(RobolectricTestRunner.class)
public class ApplyChineseDrugAtyTest {

    private static String state(ApplyChineseDrugAty a) {
        return ((TextView) a.findViewById(R.id.tv_state)).getText().toString();
    }

    @Test
    public void showsTheApplicationState() {
        AppTestSupport.login();
        // Removes any cm_open row for doctorId 10001, so the screen starts with no application.
        AppTestSupport.server().store().remove("cm_open", "doctorId", "10001");
        ApplyChineseDrugAty a = Robolectric.buildActivity(ApplyChineseDrugAty.class).setup().get();
        assertTrue(AppTestSupport.waitFor(() -> state(a).contains("未开通")));
        assertEquals(View.VISIBLE, a.findViewById(R.id.sure).getVisibility());
        tap(a.findViewById(R.id.rladd)); // the certificate tile offers camera or album
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.selPic));

        // Applies directly through openChinese with one image URL; the test takes retcode 0 as
        // success.
        assertEquals(0, HttpManager.getInstance().getPinHuoNoCacheApi("t")
                .openChinese(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), "[\"http://x/cert.png\"]"))
                .blockingFirst().getRetcode());
        // A new screen is built, so its state is loaded after the application was sent.
        ApplyChineseDrugAty b = Robolectric.buildActivity(ApplyChineseDrugAty.class).setup().get();
        assertTrue(AppTestSupport.waitFor(() -> state(b).contains("审核中")));
        assertEquals(View.GONE, b.findViewById(R.id.sure).getVisibility());

        CommonSettingsActivity settings = Robolectric.buildActivity(CommonSettingsActivity.class).setup().get();
        TextView row = settings.findViewById(R.id.tv_chinesedrug_states);
        // The settings row reads the same state and shows the same text.
        assertTrue(AppTestSupport.waitFor(() -> row.getText().toString().equals("审核中")));
    }
}
