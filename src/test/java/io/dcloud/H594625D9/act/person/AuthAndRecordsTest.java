/*
 * Checks the real-name verification screen in three states, and the month's prescription totals,
 * against the test server's store. The verification test edits the doctor record with Pkid 10001
 * in place to change its idt_auth_status, seeds two card-photo files, and sets the status back to
 * 2 in a finally block. The statistics test counts this month's rows for doctor 10001 in the
 * western and Chinese prescription tables and sums their money. It then compares those sums with
 * the numbers the screen shows.
 */
package io.dcloud.H594625D9.act.person;

import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import backend.Store;
import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import static io.dcloud.H594625D9.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static io.dcloud.H594625D9.AppTestSupport.tap;

/** Real-name check and prescription statistics. */
@RunWith(RobolectricTestRunner.class)
public class AuthAndRecordsTest {

    private static Store store() {
        return AppTestSupport.server().store();
    }

    @Test
    public void theRealNameCheckShowsItsStateAndSendsTheCard() {
        AppTestSupport.login();
        AuthCardActivity done = Robolectric.buildActivity(AuthCardActivity.class).setup().get();
        TextView confirm = done.findViewById(R.id.public_bottom_tv);
        // The first screen opens with the record as seeded, and its bottom button shows the passed
        // state.
        assertTrue(waitFor(() -> "已通过验证".equals(confirm.getText().toString())));

        JsonObject me = store().find("doctors", "Pkid", "10001");
        // Status 0, with no idt_files rows yet, gives the screen with no photo.
        me.addProperty("idt_auth_status", 0);
        AuthCardActivity none = Robolectric.buildActivity(AuthCardActivity.class).setup().get(); // no photo yet
        // The dialog closing marks that the detail request has finished, so the button state is
        // settled before it is read.
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing())); // its detail has loaded
        TextView greyed = none.findViewById(R.id.public_bottom_tv);
        assertTrue(greyed.isEnabled()); // the greyed 提交申请 takes a finger's tap (tap() would click a disabled view too)
        tap(greyed);
        assertEquals("请添加身份证正面照片", AppTestSupport.lastToast());
        // file_type 1 and 2 give one file record for each side of the card, both for drid 10001.
        for (int t = 1; t <= 2; t++) { // both sides uploaded before
            JsonObject f = new JsonObject();
            f.addProperty("drid", "10001");
            f.addProperty("file_type", t);
            f.addProperty("file_path", "http://127.0.0.1/card" + t + ".jpg");
            store().add("idt_files", f);
        }
        try {
            AuthCardActivity a = Robolectric.buildActivity(AuthCardActivity.class).setup().get();
            TextView submit = a.findViewById(R.id.public_bottom_tv);
            assertTrue(waitFor(() -> store().table("idt_files").size() > 0 && "提交申请".equals(submit.getText().toString())));
            // Waits a fixed ten seconds by polling until the clock passes a deadline. The result
            // of waitFor is ignored, because only the elapsed time matters.
            long until = System.currentTimeMillis() + 10_000; // the card photos arrive
            AppTestSupport.waitFor(() -> System.currentTimeMillis() > until);
            tap(submit);
            assertTrue(waitFor(a::isFinishing));
            assertEquals("提交成功", AppTestSupport.lastToast());
            // me is the record found in the store, so the status written on submission is read
            // straight from it.
            assertEquals(1, me.get("idt_auth_status").getAsInt());
        } finally {
            me.addProperty("idt_auth_status", 2);
        }
    }

    @Test
    public void theMonthsPrescriptionsAreCounted() {
        AppTestSupport.login();
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        int total = 0;
        // prescribed adds up every counted row; bought adds only the rows whose status is "3".
        double prescribed = 0, bought = 0; // a western row's money, a Chinese one's bill
        for (String t : new String[]{"west_recipes", "cm_recipes"}) {
            for (JsonElement e : store().table(t)) {
                JsonObject r = e.getAsJsonObject();
                // The two tables spell the time field differently, createtime or createTime. A row
                // with neither is skipped.
                JsonElement day = r.has("createtime") ? r.get("createtime") : r.get("createTime");
                if (!"10001".equals(r.get("doctorId").getAsString()) || day == null || !day.getAsString().startsWith(month)) continue;
                total++;
                // A row with a bill object uses bill.totalAmount, and any other row uses money.
                // For example, rows of 12.5 and 30 give prescribed 42.5, which shows as "42.50".
                double money = (r.has("bill") ? r.getAsJsonObject("bill").get("totalAmount") : r.get("money")).getAsDouble();
                prescribed += money;
                if ("3".equals(r.get("status").getAsString())) bought += money;
            }
        }
        assertTrue(bought > 0); // the seed holds a bought prescription this month
        String expected = String.valueOf(total);
        MineChufangActvity a = Robolectric.buildActivity(MineChufangActvity.class).setup().get();
        TextView count = a.findViewById(R.id.tv_num_1);
        assertTrue(waitFor(() -> expected.equals(count.getText().toString())));
        // %.2f formats with the JVM's default locale and always gives two decimals.
        assertEquals(String.format("%.2f", prescribed), ((TextView) a.findViewById(R.id.tv_num_5)).getText().toString());
        assertEquals(String.format("%.2f", bought), ((TextView) a.findViewById(R.id.tv_num_6)).getText().toString());
        tap(a.findViewById(R.id.right_tv)); // the date filter of the drawer: this month so far
        // The drawer's start date is the month string in yyyy-MM form with "-01" added.
        assertEquals(month + "-01", ((TextView) a.findViewById(R.id.tv_start)).getText().toString());
    }
}
