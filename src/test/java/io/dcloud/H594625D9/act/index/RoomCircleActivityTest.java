package io.dcloud.H594625D9.act.index;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static io.dcloud.H594625D9.AppTestSupport.tap;

/** Doctor circle and invitations: the totals, the invitation tree, the expert list, a doctor's detail. */
@RunWith(RobolectricTestRunner.class)
public class RoomCircleActivityTest {

    @Test
    public void theCircleShowsTotalsAndOpensTheTree() {
        AppTestSupport.login();
        RoomCircleActivity a = Robolectric.buildActivity(RoomCircleActivity.class).setup().get();
        TextView doctors = a.findViewById(R.id.tv_num_1);
        assertTrue(AppTestSupport.waitFor(() -> "3人".equals(doctors.getText().toString())));
        assertEquals("260.50元", ((TextView) a.findViewById(R.id.tv_num_3)).getText().toString());
        ListView tree = a.findViewById(R.id.listview);
        assertEquals(1, tree.getAdapter().getCount());
        // opening the root shows the two doctors it invited
        tap(tree.getAdapter().getView(0, null, tree).findViewById(R.id.label));
        assertEquals(3, tree.getAdapter().getCount());
    }

    @Test
    public void theExpertsTabListsTheFirstGradeDoctors() {
        AppTestSupport.login();
        PatientInviteActivity a = Robolectric.buildActivity(PatientInviteActivity.class).setup().get();
        tap(a.findViewById(R.id.rl_invite_doctor2));
        ListView lv = a.findViewById(R.id.data_xlv);
        assertTrue(AppTestSupport.waitFor(() -> lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 2));
    }

    @Test
    public void anInvitedDoctorsDetailIsShown() {
        AppTestSupport.login();
        DoctorDetailActivity a = Robolectric.buildActivity(DoctorDetailActivity.class, new Intent().putExtra("doctorId", "20001")).setup().get();
        TextView name = a.findViewById(R.id.name_tv);
        assertTrue(AppTestSupport.waitFor(() -> "李华".equals(name.getText().toString())));
    }
}
