/*
 * Drives home-grid tool screens: the help list, the schedule with its state tabs and date-filter
 * drawer, the studio team, and its invite code. List rows are counted through the adapter wrapped
 * by HeaderViewListAdapter, so header and footer views are left out. The drawer's slide is
 * advanced by repeatedly drawing the window's decor view. The invite code is checked by decoding
 * the ImageView's bitmap as a QR code with ZXing.
 */
package io.dcloud.H594625D9.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.presenter.api.UserApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static io.dcloud.H594625D9.AppTestSupport.tap;
import static org.robolectric.Shadows.shadowOf;

/** Screens of the home grid showing what the stand-in holds: tutorials, the studio team. */
@RunWith(RobolectricTestRunner.class)
public class HomeToolsTest {
    @Before
    public void setUp() {
        AppTestSupport.login();
    }

    @Test
    public void tutorialsListTheHelpArticles() {
        HelpActivity a = Robolectric.buildActivity(HelpActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.data_xlv);
        // The expected count comes from the store's helps table, so the test follows whatever help
        // articles are seeded.
        int helps = AppTestSupport.server().store().table("helps").size();
        assertTrue(AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == helps));
    }

    @Test
    public void scheduleListsTheOrdersOfTheChosenState() {
        ScheduleActivity a = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        ListView list = a.findViewById(R.id.data_xlv);
        // The first tab starts out with one order.
        assertTrue(AppTestSupport.waitFor(() -> rows(list) == 1));
        // the first tab is named as the state of the orders it lists; the unread one marks it
        assertTrue(AppTestSupport.waitFor(() -> list.getChildCount() > list.getHeaderViewsCount()));
        // The first data row sits right after the list's header views.
        TextView state = list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.tv_status);
        // The first tab's title equals the status shown on its order.
        assertEquals(state.getText().toString(), ((TextView) a.findViewById(R.id.tab1_tv)).getText().toString());
        // The unread marker shows on the first tab but not on the third.
        assertTrue(AppTestSupport.waitFor(() -> a.findViewById(R.id.tab1_oval).getVisibility() == View.VISIBLE));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.tab3_oval).getVisibility());
        // The fifth tab lists two orders.
        tap(a.findViewById(R.id.rltab5));
        assertTrue(AppTestSupport.waitFor(() -> rows(list) == 2));
    }

    @Test
    public void scheduleFilterAppliesTheDatesTheDrawerShows() {
        ScheduleActivity a = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        ListView list = a.findViewById(R.id.data_xlv);
        assertTrue(AppTestSupport.waitFor(() -> rows(list) == 1));
        // a start date after the listed order's is picked, and the drawer is closed without OK
        tap(a.findViewById(R.id.view_right));
        // The drawer has to be fully open before the date views inside it take taps.
        slideIn(a);
        tap(a.findViewById(R.id.tv_timer_start));
        // The date picker was started for a result; its reply supplies a start date later than the
        // listed order's.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("time", "2026-12-19"));
        ((DrawerLayout) a.findViewById(R.id.drawer_layout)).closeDrawers();
        // opened again, the drawer shows no start date, so OK keeps the order listed
        tap(a.findViewById(R.id.view_right));
        slideIn(a);
        // Reopened, the start field shows its placeholder text again, not the picked date.
        assertEquals("开始时间", ((TextView) a.findViewById(R.id.tv_timer_start)).getText().toString());
        // Counts data-set changes, so the test knows a reload happened even though the row count
        // stays at one.
        int[] loads = {0};
        ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                loads[0]++;
            }
        });
        tap(a.findViewById(R.id.tv_ok));
        assertTrue(AppTestSupport.waitFor(() -> loads[0] > 0));
        // With no start date applied, the order is still listed.
        assertEquals(1, rows(list));
    }

    /** Draws the screen until the drawer has slid in (its slide runs as the screen is drawn). */
    private static void slideIn(ScheduleActivity a) {
        // The bitmap matches the decor view's size; each draw pass lets DrawerLayout step its
        // slide, so drawing is repeated until the drawer reports open.
        View screen = a.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        assertTrue(AppTestSupport.waitFor(() -> {
            screen.draw(canvas);
            return drawer.isDrawerOpen(a.findViewById(R.id.drawer_content));
        }));
    }

    private static int rows(ListView list) {
        // Casting requires the list to wrap its adapter, as a ListView with header or footer views
        // does.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void studioTeamShowsTheStudioAndItsMembers() {
        TeamMemberActivity a = Robolectric.buildActivity(TeamMemberActivity.class).setup().get();
        assertTrue(AppTestSupport.waitFor(() -> "张明慢病工作室".equals(((TextView) a.findViewById(R.id.tv_name)).getText().toString())));
        ListView members = a.findViewById(R.id.data_xlv);
        // The studio's member list must show at least two members.
        assertTrue(AppTestSupport.waitFor(() -> members.getAdapter().getCount() >= 2));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void inviteADoctorShowsTheDoctorsOwnCodeNotTheStudios() {
        // the doctor's details, as the home screen loads them on start (the doctor is in a studio)
        assertEquals("Request Success", new UserApi().DoctorInfoGet(BWApplication.getCurrentUserId()));
        TeamMemberActivity a = Robolectric.buildActivity(TeamMemberActivity.class).setup().get();
        assertTrue(AppTestSupport.waitFor(() -> "张明慢病工作室".equals(((TextView) a.findViewById(R.id.tv_name)).getText().toString())));
        tap(a.findViewById(R.id.rl_invite_doctor));
        ImageView code = a.findViewById(R.id.iv_code);
        // the code a doctor scans to join: scan.html of this doctor, type 1 (not studio.html)
        assertTrue(AppTestSupport.waitFor(() -> String.valueOf(qrText(code)).endsWith("drid=10001&type=1")));
    }

    private static String qrText(ImageView v) {
        // Null while the code image has not been set as a bitmap yet.
        if (!(v.getDrawable() instanceof BitmapDrawable)) return null;
        Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        // Copies the pixels as ARGB ints, the form RGBLuminanceSource takes.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
        } catch (Exception e) {
            return null;
        }
    }
}
