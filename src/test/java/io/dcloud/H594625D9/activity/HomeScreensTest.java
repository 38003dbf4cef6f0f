/*
 * Exercises home and shell screens: the service-time grid, exchange history, activity records,
 * chat settings, recommended purchases, the expired-drug list, e-signature and handwritten
 * signature, and the no-network screen. Each test logs in through setUp, builds the screen, and
 * waits for asynchronous loads with AppTestSupport.waitFor. It then checks either the views or the
 * records the screen wrote into the store. To follow a flow across screens, the started intent is
 * taken from the application or activity shadow, and the next activity is built from that same
 * intent.
 */
package io.dcloud.H594625D9.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;

import backend.Store;
import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.SDCardPath;
import io.dcloud.H594625D9.act.NoNetActivity;
import io.dcloud.H594625D9.act.adnotice.ExpiredDrugPatientListAty;
import io.dcloud.H594625D9.act.common.ImageViewActivity;
import io.dcloud.H594625D9.act.sign.ApplyCardsInfoAty;
import io.dcloud.H594625D9.act.sign.HandSignAty;
import io.dcloud.H594625D9.act.sign.SignDetailAty;
import io.dcloud.H594625D9.dialog.DelDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static io.dcloud.H594625D9.AppTestSupport.tap;

/** Screens of the main shell and home: service time, exchange history, activity records and more. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {
    /**
     * Server-side data, read to check what the screens saved.
     */
    private Store store;
    private Application app;

    @Before
    public void setUp() {
        AppTestSupport.login();
        store = AppTestSupport.server().store();
        app = RuntimeEnvironment.getApplication();
    }

    /** The cell of the service-time grid at row (hour 8 = row 0) and column (周一 = 0). */
    private static View cell(ServiceTimeActivity a, int row, int column) {
        RecyclerView rows = a.findViewById(R.id.recycler_content);
        RecyclerView cells = rows.getChildAt(row).findViewById(R.id.rv_item_right);
        return cells.getChildAt(column);
    }

    /**
     * A cell counts as chosen when its flag view is visible; a cell not yet laid out counts as not
     * chosen.
     */
    private static boolean checked(ServiceTimeActivity a, int row, int column) {
        View c = cell(a, row, column);
        return c != null && c.findViewById(R.id.flag).getVisibility() == View.VISIBLE;
    }

    @Test
    public void serviceTimeShowsSavedSlotsAndSavesAChosenOne() {
        ServiceTimeActivity a = Robolectric.buildActivity(ServiceTimeActivity.class).setup().visible().get();
        // seeded: 周一 8:00, 9:00, 10:00 and 周三 14:00, 15:00
        assertTrue(AppTestSupport.waitFor(() -> checked(a, 0, 0) && checked(a, 6, 2)));
        // all seven days have a column (60dp each), up to 周日
        assertEquals(7, ((ViewGroup) a.findViewById(R.id.rv_tab_right)).getChildCount());
        // Row 8 is 8+8 = 16:00 and column 6 is the seventh day.
        tap(cell(a, 8, 6)); // 周日 16:00
        // Saving asks for confirmation in a popup, which is then confirmed with btn_ok.
        tap(a.findViewById(R.id.right_tv));
        PopupWindow[] p = {null};
        assertTrue(AppTestSupport.waitFor(() -> (p[0] = shadowOf(app).getLatestPopupWindow()) != null));
        tap(p[0].getContentView().findViewById(R.id.btn_ok));
        // The screen finishes once the save has gone through.
        assertTrue(AppTestSupport.waitFor(a::isFinishing));
        boolean sunday = false;
        // The last serviceTimes record with dayOfWeek 7 decides, and its times must be exactly
        // [16], the one hour chosen in column 6.
        for (JsonElement e : store.table("serviceTimes")) {
            if (e.getAsJsonObject().get("dayOfWeek").getAsInt() == 7) sunday = e.getAsJsonObject().get("times").toString().equals("[16]");
        }
        assertTrue(sunday);
        // A fresh screen must load both the new slot and an old seeded one back from the store.
        ServiceTimeActivity again = Robolectric.buildActivity(ServiceTimeActivity.class).setup().visible().get();
        assertTrue(AppTestSupport.waitFor(() -> checked(again, 8, 6) && checked(again, 0, 0)));
    }

    @Test
    public void exchangeHistoryListsTheDoctorsExchangesWithTheirTotal() {
        CashHistoryActivity a = Robolectric.buildActivity(CashHistoryActivity.class).setup().get();
        ListView list = a.findViewById(R.id.data_xlv);
        // Data rows only: the adapter's count includes header and footer views, so those are
        // subtracted.
        assertTrue(AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2));
        // The total label must begin with the count of two, matching the listed rows.
        assertTrue(((TextView) a.findViewById(R.id.tv_total_point)).getText().toString().startsWith("共2笔"));
        // each row names its state as the filter's words do
        TextView state = list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tvstate);
        assertTrue(state.getText().toString().matches("\\((审核中|已打款)\\)"));
    }

    @Test
    public void activityRecordsListTheDoctorsRecords() {
        ActivityRecordsActivity a = Robolectric.buildActivity(ActivityRecordsActivity.class).setup().get();
        ListView list = a.findViewById(R.id.data_xlv);
        assertTrue(AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1));
    }

    @Test
    public void chatSettingsDoNotDisturbIsSavedForThePatient() {
        // The extras name the patient; the saved setting must be keyed by the IM id given in
        // userId.
        Intent intent = new Intent(app, CommunicateSetActivity.class).putExtra("userName", "张伟").putExtra("hz_mid", 1001).putExtra("userId", "hx_p1001");
        CommunicateSetActivity a = Robolectric.buildActivity(CommunicateSetActivity.class, intent).setup().get();
        tap(a.findViewById(R.id.s_02));
        // Succeeds once msgSettings holds a record with this IM id and type 2, the setting the
        // s_02 row stores.
        assertTrue(AppTestSupport.waitFor(() -> {
            for (JsonElement e : store.table("msgSettings")) {
                if ("hx_p1001".equals(e.getAsJsonObject().get("hxId").getAsString()) && e.getAsJsonObject().get("type").getAsInt() == 2) return true;
            }
            return false;
        }));
    }

    @Test
    public void recommendPurchaseListsTheDrugs() {
        RecommDrugDetailActivity d = openFirstRecommendedDrug();
        assertTrue(AppTestSupport.waitFor(() -> ((TextView) d.findViewById(R.id.tv_name)).getText().length() > 0));
    }

    /** 张伟's recommended purchases, then the first drug's screen as the row's tap starts it. */
    private RecommDrugDetailActivity openFirstRecommendedDrug() {
        Intent intent = new Intent(app, RecommendedPurchaseActivity.class).putExtra("hz_mid", 1001).putExtra("userName", "张伟");
        RecommendedPurchaseActivity a = Robolectric.buildActivity(RecommendedPurchaseActivity.class, intent).setup().get();
        RecyclerView list = a.findViewById(R.id.data_xlv);
        // Waits for laid-out children as well as items, since the tap needs a real row view.
        assertTrue(AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0));
        // The first row's tap starts the detail screen, which is then built from that intent.
        tap(list.getChildAt(0));
        Intent[] next = {null};
        assertTrue(AppTestSupport.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        return Robolectric.buildActivity(RecommDrugDetailActivity.class, next[0]).setup().get();
    }

    @Test
    public void recommendedDrugsShareOpensTheSharePopup() {
        RecommDrugDetailActivity d = openFirstRecommendedDrug();
        tap(d.findViewById(R.id.right_tv)); // 分享
        // Read without waiting, so the share popup opens synchronously; v_01 marks its layout.
        PopupWindow share = shadowOf(app).getLatestPopupWindow();
        assertTrue(share != null && share.isShowing() && share.getContentView().findViewById(R.id.v_01) != null);
    }

    @Test
    public void theSentNoticeTakesAContentView() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // No assertion: the test passes as long as getting the dialog and adding a view throw
        // nothing.
        DelDialog.getInstance(a).addContentView(new View(a));
    }

    @Test
    public void expiredDrugMessageListsThePatientsWhoseDrugsRunOut() {
        Intent intent = new Intent(app, ExpiredDrugPatientListAty.class).putExtra("itemId", "1001");
        ExpiredDrugPatientListAty a = Robolectric.buildActivity(ExpiredDrugPatientListAty.class, intent).setup().visible().get();
        // The name view does not exist until a row is shown, hence the null check inside the poll.
        assertTrue(AppTestSupport.waitFor(() -> a.findViewById(R.id.tvname) != null
                && "张伟".equals(((TextView) a.findViewById(R.id.tvname)).getText().toString())));
    }

    @Test
    public void eSignatureOpenedWithNameAndIdCardShowsTheSealName() {
        ApplyCardsInfoAty a = Robolectric.buildActivity(ApplyCardsInfoAty.class).setup().get();
        ((EditText) a.findViewById(R.id.input1)).setText("张医生");
        ((EditText) a.findViewById(R.id.input2)).setText("11010519800101123x");
        tap(a.findViewById(R.id.sure));
        Intent[] next = {null};
        assertTrue(AppTestSupport.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(SignDetailAty.class.getName(), next[0].getComponent().getClassName());
        // The stored ID number has an uppercase check letter, so the screen upper-cases it before
        // sending.
        assertEquals("11010519800101123X", store.find("signatures", "doctorName", "张医生").get("idCard").getAsString());
        SignDetailAty d = Robolectric.buildActivity(SignDetailAty.class, next[0]).setup().get();
        // The detail screen shows the seal name from the saved signature.
        assertTrue(AppTestSupport.waitFor(() -> "印章名称:张医生".equals(((TextView) d.findViewById(R.id.tv)).getText().toString())));
        // the seal's picture opens in the image viewer, one page per picture
        Intent view = new Intent(app, ImageViewActivity.class).putExtra("imgs", new String[]{"a.png", "b.png"}).putExtra("pos", 1);
        ImageViewActivity v = Robolectric.buildActivity(ImageViewActivity.class, view).setup().get();
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) v.findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    @Test
    public void handwrittenSignatureIsDrawnStoredAndShown() {
        // The cache directory must exist before the drawn signature can be written into it.
        new File(SDCardPath.IMAGE_PATH_CACHE).mkdirs(); // as MainActivity does on start
        SignDetailAty d = Robolectric.buildActivity(SignDetailAty.class).setup().get();
        tap(d.findViewById(R.id.handsign));
        // Taken from the detail activity's shadow, because that activity starts the drawing
        // screen.
        Intent toDraw = shadowOf(d).getNextStartedActivity();
        assertEquals(HandSignAty.class.getName(), toDraw.getComponent().getClassName());
        HandSignAty h = Robolectric.buildActivity(HandSignAty.class, toDraw).setup().visible().get();
        View pad = h.findViewById(R.id.view_signature);
        long t = SystemClock.uptimeMillis();
        // Down, move and up make one stroke from (40, 40) to (200, 120), so the pad has something
        // to save.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 120, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, 120, 0));
        // Confirming finishes the drawing screen at once and leaves its result intent on the
        // shadow.
        tap(h.findViewById(R.id.sure));
        assertTrue(h.isFinishing());
        // Delivers the drawing screen's result to the detail screen, as the system would on
        // return.
        shadowOf(d).receiveResult(toDraw, Activity.RESULT_OK, shadowOf(h).getResultIntent());
        // The detail screen uploads the drawing: the signature record of doctor 10001 gains type 1
        // and a sealImage.
        assertTrue(AppTestSupport.waitFor(() -> {
            JsonObject sig = store.find("signatures", "drid", "10001");
            return sig != null && sig.get("type").getAsInt() == 1 && sig.has("sealImage");
        }));
        // Once a signature exists, the edit button becomes visible.
        assertTrue(AppTestSupport.waitFor(() -> d.findViewById(R.id.goedit).getVisibility() == View.VISIBLE));
    }

    @Test
    public void noNetworkScreenOpens() {
        // isShown needs the view and all its ancestors to be visible in an attached window.
        assertTrue(Robolectric.buildActivity(NoNetActivity.class).setup().get().findViewById(R.id.tv_net_check).isShown());
    }
}
