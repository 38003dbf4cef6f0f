/*
 * Reads the doctor's supplies claim info straight from the HTTP API and opens MaterialAty with it.
 * The test fills and submits the form, then confirms in a dialog. Afterward the status read again
 * from the API must be 1, and MaterialInfoAty, built from the Intent the form started, must show a
 * claim number.
 */
package io.dcloud.H594625D9.act.material;

import android.content.Intent;
import android.widget.TextView;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.material.model.MaterialBean;
import io.dcloud.H594625D9.di.http.HttpManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static io.dcloud.H594625D9.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static io.dcloud.H594625D9.AppTestSupport.tap;

/** Medical supplies: a claim is sent once and then shown as the doctor's claim. */
@RunWith(RobolectricTestRunner.class)
public class MaterialTest {

    private static MaterialBean info() {
        // Calls the API synchronously with blockingFirst and returns its data, so the test reads
        // server state without going through any screen.
        return HttpManager.getInstance().getPinHuoNoCacheApi("t").MedicalSuppliesClaimInfo().blockingFirst().getData();
    }

    @Test
    public void aClaimIsSentAndShownBack() {
        AppTestSupport.login();
        MaterialBean before = info();
        assertEquals(0, before.getStatus()); // as the home banner decides: not claimed yet opens the form
        // The form receives the item it claims as the obj extra, in the state read just before.
        MaterialAty a = Robolectric.buildActivity(MaterialAty.class, new Intent().putExtra("obj", before)).setup().get();
        assertEquals("诊室宣传海报", ((TextView) a.findViewById(R.id.tv1)).getText().toString());
        ((TextView) a.findViewById(R.id.et1)).setText("张明");
        ((TextView) a.findViewById(R.id.et2)).setText("13800000001");
        ((TextView) a.findViewById(R.id.et3)).setText("北京市东城区健康路1号");
        tap(a.findViewById(R.id.submit));
        // Submitting shows a confirm dialog first. Waiting until the latest dialog is showing and
        // holds the sure button avoids tapping an earlier dialog.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.sure) != null));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.sure));
        // Read without waiting, so the confirm tap must start MaterialInfoAty before returning.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MaterialInfoAty.class.getName(), next.getComponent().getClassName());
        // Status 1 after the confirm, against 0 before, shows the server recorded the claim.
        assertEquals(1, info().getStatus());
        MaterialInfoAty i = Robolectric.buildActivity(MaterialInfoAty.class, next).setup().get();
        TextView claimNo = i.findViewById(R.id.tvorder);
        // The claim number loads asynchronously and must begin with WZ.
        assertTrue(waitFor(() -> claimNo.getText().toString().startsWith("WZ")));
    }
}
