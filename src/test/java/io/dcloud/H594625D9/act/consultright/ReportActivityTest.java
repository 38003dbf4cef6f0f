/*
 * Checks that a complaint about a patient is refused while its text is empty and stored on the
 * server once text is entered.
 */
package io.dcloud.H594625D9.act.consultright;

import android.content.Intent;
import android.widget.TextView;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static io.dcloud.H594625D9.AppTestSupport.waitFor;
import static org.junit.Assert.assertTrue;
import static io.dcloud.H594625D9.AppTestSupport.tap;

/** Complaint about a patient: the text is required, a complaint sent is held by the server. */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    @Test
    public void aComplaintIsSent() {
        AppTestSupport.login();
        ReportActivity a = Robolectric.buildActivity(ReportActivity.class, new Intent().putExtra("mid", "1001")).setup().get();
        // The first tap has no text, so the complaint must be refused.
        tap(a.findViewById(R.id.submit));
        // Checked without waiting, so the empty complaint must be stopped before any request is
        // sent.
        assertTrue(AppTestSupport.server().store().table("complaints").size() == 0);
        ((TextView) a.findViewById(R.id.input)).setText("患者多次辱骂医生");
        tap(a.findViewById(R.id.submit));
        // The stored complaint is found by respondentId equal to the mid extra, which ties it to
        // the patient it names.
        assertTrue(waitFor(() -> AppTestSupport.server().store().find("complaints", "respondentId", "1001") != null));
    }
}
