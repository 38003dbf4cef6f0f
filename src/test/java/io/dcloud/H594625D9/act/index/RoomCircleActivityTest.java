/*
 * Drives the doctor-circle screens after login: the circle totals and its expandable invitation
 * tree, per-doctor order counts with their start-date filter, the invitation screen's two tabs,
 * and one doctor's detail. Each test builds its activity fresh. Where a screen loads from the test
 * server, the test polls with waitFor, and the expected values are those the seeded store yields.
 */
package io.dcloud.H594625D9.act.index;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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

/** Doctor circle and invitations: the totals, the invitation tree, the orders filtered by date, the expert list, a doctor's detail. */
@RunWith(RobolectricTestRunner.class)
public class RoomCircleActivityTest {

    @Test
    public void theCircleShowsTotalsAndOpensTheTree() {
        AppTestSupport.login();
        RoomCircleActivity a = Robolectric.buildActivity(RoomCircleActivity.class).setup().get();
        TextView doctors = a.findViewById(R.id.tv_num_1);
        assertTrue(AppTestSupport.waitFor(() -> "3人".equals(doctors.getText().toString())));
        // Read without waiting, because it is checked only after the doctor count has arrived.
        assertEquals("260.50元", ((TextView) a.findViewById(R.id.tv_num_3)).getText().toString());
        ListView tree = a.findViewById(R.id.listview);
        // Before expansion, the tree adapter holds only the root node.
        assertEquals(1, tree.getAdapter().getCount());
        // opening the root shows the two doctors it invited
        tap(tree.getChildAt(0).findViewById(R.id.label));
        // One root plus its two invited doctors gives three nodes.
        assertEquals(3, tree.getAdapter().getCount());
    }

    /** The orders column of the laid-out row of doctor name. */
    private static String orders(ListView lv, String name) {
        // Scans only the laid-out child views, so a row scrolled out of view returns null, just as
        // a missing doctor does.
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView left = lv.getChildAt(i).findViewById(R.id.tv_left);
            if (left != null && name.equals(left.getText().toString())) return ((TextView) lv.getChildAt(i).findViewById(R.id.tv_mid)).getText().toString();
        }
        return null;
    }

    @Test
    public void theOrdersAreCountedFromTheChosenStartDate() {
        AppTestSupport.login();
        CircleDoctorActivity a = Robolectric.buildActivity(CircleDoctorActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.data_xlv);
        // unfiltered: 李华 has two orders (12-01, 12-10), 赵强 one (11-20)
        assertTrue(AppTestSupport.waitFor(() -> "2".equals(orders(lv, "李华")) && "1".equals(orders(lv, "赵强"))));
        tap(a.findViewById(R.id.right_tv));
        // The filter opens as a popup window; its content view is taken from the last popup the
        // application shadow recorded.
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tap(filter.findViewById(R.id.et_date_start));
        // the date picker answers as ChooseTimeActivity does
        a.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("time", "2026-12-01"));
        tap(filter.findViewById(R.id.tv_done));
        // With the start set to the day of 李华's first order, both of his orders still count, so
        // the start day is inclusive. 赵强's earlier order drops him to 0.
        assertTrue(AppTestSupport.waitFor(() -> "2".equals(orders(lv, "李华")) && "0".equals(orders(lv, "赵强"))));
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
    public void theInviteDoctorTabShowsItsCodeAfterTheExpertsTab() {
        AppTestSupport.login();
        PatientInviteActivity a = Robolectric.buildActivity(PatientInviteActivity.class).setup().get();
        tap(a.findViewById(R.id.rl_invite_doctor2));
        tap(a.findViewById(R.id.rl_invite_doctor));
        // isShown also needs every ancestor view to be visible, so this passes only if the tab
        // switch restores the whole code panel.
        assertTrue(a.findViewById(R.id.tv_invite_code).isShown());
    }

    @Test
    public void anInvitedDoctorsDetailIsShown() {
        AppTestSupport.login();
        // The doctor is opened by id alone; the test waits for the name to arrive from the server.
        DoctorDetailActivity a = Robolectric.buildActivity(DoctorDetailActivity.class, new Intent().putExtra("doctorId", "20001")).setup().get();
        TextView name = a.findViewById(R.id.name_tv);
        assertTrue(AppTestSupport.waitFor(() -> "李华".equals(name.getText().toString())));
    }
}
