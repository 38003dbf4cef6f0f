package io.dcloud.H594625D9.act.chinesedrug;

import android.view.View;
import android.widget.TextView;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.di.http.HttpManager;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Applying for Chinese-medicine rights: not applied offers the form, an application is under review. */
@RunWith(RobolectricTestRunner.class)
public class ApplyChineseDrugAtyTest {

    private static String state(ApplyChineseDrugAty a) {
        return ((TextView) a.findViewById(R.id.tv_state)).getText().toString();
    }

    @Test
    public void showsTheApplicationState() {
        AppTestSupport.login();
        AppTestSupport.server().store().remove("cm_open", "doctorId", "10001");
        ApplyChineseDrugAty a = Robolectric.buildActivity(ApplyChineseDrugAty.class).setup().get();
        assertTrue(AppTestSupport.waitFor(() -> state(a).contains("未开通")));
        assertEquals(View.VISIBLE, a.findViewById(R.id.sure).getVisibility());

        assertEquals(0, HttpManager.getInstance().getPinHuoNoCacheApi("t")
                .openChinese(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), "[\"http://x/cert.png\"]"))
                .blockingFirst().getRetcode());
        ApplyChineseDrugAty b = Robolectric.buildActivity(ApplyChineseDrugAty.class).setup().get();
        assertTrue(AppTestSupport.waitFor(() -> state(b).contains("审核中")));
        assertEquals(View.GONE, b.findViewById(R.id.sure).getVisibility());
    }
}
