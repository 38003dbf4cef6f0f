/*
 * Drives RoomRecordsActivity under Robolectric against the logged-in test server. It checks both
 * the list rows, read through AppTestSupport.texts, and the server's store. Each test logs in,
 * builds the activity, then polls with waitFor because the list fills asynchronously. The helpers
 * count data rows, find a laid-out row by its text, follow a row's click into
 * DrugUseDetailActivity, and fetch the latest popup's content view. The delete confirmation and
 * the delivery trace both appear in such a popup.
 */
package io.dcloud.H594625D9.act.index;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static io.dcloud.H594625D9.AppTestSupport.tap;
import static io.dcloud.H594625D9.AppTestSupport.texts;
import static org.robolectric.Shadows.shadowOf;

/** Prescription records: the tabs filter by status; a deleted record leaves the list; a bought one shows its deliveries. */
@RunWith(RobolectricTestRunner.class)
public class RoomRecordsActivityTest {

    /**
     * Counts data rows only, because getCount includes header and footer views. With one header,
     * one footer and 20 records, getCount is 22 and this returns 20.
     */
    private static int rows(ListView lv) {
        return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /**
     * Scans only the children currently laid out, so a matching row that is off screen is not
     * found and the result is null.
     */
    private static View row(ListView lv, String text) {
        for (int i = 0; i < lv.getChildCount(); i++) if (texts(lv.getChildAt(i)).contains(text)) return lv.getChildAt(i);
        return null;
    }

    /** Taps the row showing the number and opens the screen it starts. */
    private static DrugUseDetailActivity openRow(RoomRecordsActivity a, ListView lv, String no) {
        View r = row(lv, no);
        // The adapter position is the child index plus the first visible position, which is the
        // position performItemClick expects for this child.
        lv.performItemClick(r, lv.indexOfChild(r) + lv.getFirstVisiblePosition(), 0);
        // Builds the detail screen from the Intent the tap actually started, so it receives
        // exactly the extras the list row passed.
        return Robolectric.buildActivity(DrugUseDetailActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
    }

    private static View popup() {
        // Returns the most recent PopupWindow shown anywhere in the application, so it must be
        // read right after the tap that opens the wanted popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void theSeededUnsentPrescriptionsAreListedAndOneIsDeleted() {
        AppTestSupport.login();
        // The unfiltered view shows western and Chinese prescriptions together, so the expected
        // count is the sum of both store tables, taken before the activity loads.
        int total = AppTestSupport.server().store().table("west_recipes").size() + AppTestSupport.server().store().table("cm_recipes").size();
        RoomRecordsActivity a = Robolectric.buildActivity(RoomRecordsActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.data_xlv);
        assertTrue(AppTestSupport.waitFor(() -> rows(lv) == total));
        tap(a.findViewById(R.id.tab2));  // unsent: status 0, the two seeded western prescriptions
        assertTrue(AppTestSupport.waitFor(() -> rows(lv) == 2 && texts(lv).contains("处方编号:XY9101|未发送|张伟|") && texts(lv).contains("处方编号:XY9102|未发送|李娜|")));
        // Deleting first asks for confirmation in a popup; the record leaves the list and the
        // west_recipes table only after that popup's OK is tapped.
        tap(row(lv, "XY9101").findViewById(R.id.tv_del));
        tap(popup().findViewById(R.id.tv_item_ok));
        assertTrue(AppTestSupport.waitFor(() -> rows(lv) == 1 && !texts(lv).contains("XY9101") && texts(lv).contains("XY9102")));
        assertNull(AppTestSupport.server().store().find("west_recipes", "recipe_id", "9101"));
    }

    @Test
    public void theBoughtWesternPrescriptionsShowTheirDeliveries() {
        AppTestSupport.login();
        RoomRecordsActivity a = Robolectric.buildActivity(RoomRecordsActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.data_xlv);
        tap(a.findViewById(R.id.tab4));  // 已下单
        assertTrue(AppTestSupport.waitFor(() -> texts(lv).contains("XY9103") && texts(lv).contains("XY9104")));
        // 张伟's went out in one delivery: its company, number and trace, newest step first
        DrugUseDetailActivity d = openRow(a, lv, "XY9103");
        // The detail fills asynchronously, so only the company field is polled; the delivery
        // number beside it is read directly once the company has appeared.
        assertTrue(AppTestSupport.waitFor(() -> "顺丰速运".equals(((TextView) d.findViewById(R.id.onetv6)).getText().toString())));
        assertEquals("SF1402387561209", ((TextView) d.findViewById(R.id.onetv7)).getText().toString());
        tap(d.findViewById(R.id.seelog));
        ListView trace = popup().findViewById(R.id.data_xlv);
        // Counts through the adapter rather than laid-out children, since the popup's list may not
        // be laid out yet.
        assertEquals(3, trace.getAdapter().getCount());
        assertTrue(texts(trace.getAdapter().getView(0, null, trace)).contains("已签收"));
        // 李娜's went out in two: 订单1 with its trace, 订单2 with none yet
        DrugUseDetailActivity m = openRow(a, lv, "XY9104");
        ListView deliveries = m.findViewById(R.id.data_xlv);
        // One child row per delivery of this prescription; counting children relies on the rows
        // having been laid out.
        assertTrue(AppTestSupport.waitFor(() -> deliveries.getChildCount() == 2));
        assertTrue(texts(deliveries.getChildAt(0)).contains("订单1") && texts(deliveries.getChildAt(1)).contains("订单2"));
        tap(deliveries.getChildAt(1).findViewById(R.id.seelog));
        // For a delivery with no trace, the popup shows its nolog view.
        assertEquals(View.VISIBLE, popup().findViewById(R.id.nolog).getVisibility());
    }

    @Test
    public void returningAfterLoadingMoreListsEachRecordOnce() {
        AppTestSupport.login();
        // Adds twenty unsent western prescriptions with ids 8000 to 8019, so the records exceed
        // one page and the first load stops at 20 rows.
        for (int i = 0; i < 20; i++) {
            JsonObject r = new JsonObject();
            r.addProperty("recipe_id", String.valueOf(8000 + i));
            r.addProperty("recipe_no", "XY" + (8000 + i));
            r.addProperty("createtime", "2026-12-16 10:00:00");
            r.addProperty("status", "0");
            r.addProperty("doctorId", "10001");
            r.addProperty("name", "张伟");
            r.addProperty("gender", "男");
            r.addProperty("age", "56");
            r.add("druguse_items", new JsonArray());
            AppTestSupport.server().store().add("west_recipes", r);
        }
        // Counted after seeding, so the total includes the twenty added rows.
        int total = AppTestSupport.server().store().table("west_recipes").size() + AppTestSupport.server().store().table("cm_recipes").size();
        ActivityController<RoomRecordsActivity> c = Robolectric.buildActivity(RoomRecordsActivity.class).setup();
        ListView lv = c.get().findViewById(R.id.data_xlv);
        assertTrue(AppTestSupport.waitFor(() -> rows(lv) == 20));
        // Calls the load-more hook directly instead of scrolling, which fetches the next page so
        // the list reaches every record.
        c.get().onLoadMore();
        assertTrue(AppTestSupport.waitFor(() -> rows(lv) == total));
        // back from another screen: the list starts again from page one, no record twice
        c.pause().resume();
        // A count of exactly 20 is one page: the reload replaces the list instead of appending
        // page one to the pages already held.
        assertTrue(AppTestSupport.waitFor(() -> rows(lv) == 20));
    }
}
