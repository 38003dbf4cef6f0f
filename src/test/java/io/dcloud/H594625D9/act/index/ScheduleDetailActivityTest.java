/*
 * Opens ScheduleDetailActivity for appointment 1 after login and waits for the patient name to
 * load. It then refuses the appointment through the reason popup and checks that the preOrders row
 * in the store now carries the refused status and the typed reason.
 */
package io.dcloud.H594625D9.act.index;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static io.dcloud.H594625D9.AppTestSupport.tap;

/** Appointment detail: a pending appointment shows its patient with the accept / refuse bar; refusing sends the typed reason. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleDetailActivityTest {

    @Test
    public void aPendingAppointmentIsRefusedWithAReason() {
        AppTestSupport.login();
        // The itemId extra selects which appointment the screen loads from the server.
        ScheduleDetailActivity a = Robolectric.buildActivity(ScheduleDetailActivity.class, new Intent().putExtra("itemId", "1")).setup().get();
        TextView name = a.findViewById(R.id.tv_name);
        assertTrue(AppTestSupport.waitFor(() -> "张伟".equals(name.getText().toString())));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_bottom_1).getVisibility());
        tap(a.findViewById(R.id.tv_b1_refuse));
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.tv_reason)).setText("当天停诊");
        // The counter shows typed characters over a limit of 50, so the four-character reason
        // gives 4/50.
        assertEquals("4/50", ((TextView) pop.findViewById(R.id.tv_reason_num)).getText().toString());
        tap(pop.findViewById(R.id.tv_item_ok));
        JsonObject order = AppTestSupport.server().store().find("preOrders", "pkid", "1");
        // The store row is fetched once and then polled, so the refuse request must change this
        // same JsonObject; status 3 is the value refusal stores.
        assertTrue(AppTestSupport.waitFor(() -> order.get("status").getAsInt() == 3));
        assertEquals("当天停诊", order.get("closing_reason").getAsString());
    }
}
