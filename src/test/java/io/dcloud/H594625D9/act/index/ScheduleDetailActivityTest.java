package io.dcloud.H594625D9.act.index;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Appointment detail: a pending appointment shows its patient with the accept / refuse bar. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleDetailActivityTest {

    @Test
    public void aPendingAppointmentOffersAcceptAndRefuse() {
        AppTestSupport.login();
        ScheduleDetailActivity a = Robolectric.buildActivity(ScheduleDetailActivity.class, new Intent().putExtra("itemId", "1")).setup().get();
        TextView name = a.findViewById(R.id.tv_name);
        assertTrue(AppTestSupport.waitFor(() -> "张伟".equals(name.getText().toString())));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_bottom_1).getVisibility());
    }
}
