/*
 * Drives the older follow-up screens under Robolectric against the store behind
 * AppTestSupport.server(). Each test logs in, builds a screen, and answers its pickers with
 * receiveResult instead of running them. It then reads the saved rows from the store or opens a
 * detail screen on them. The chosen check items are not in the returned Intent, which is empty, so
 * the plan tests fill the static BWApplication.LastselectCheckList first. Loads finish
 * asynchronously, so values are polled with AppTestSupport.waitFor instead of being asserted at
 * once.
 */
package io.dcloud.H594625D9.act.followup;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.followup.model.SheetBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static io.dcloud.H594625D9.AppTestSupport.tap;

/** The older follow-up screens: a plan by interval and frequency, and the follow-up home list. */
@RunWith(RobolectricTestRunner.class)
public class OlderFollowUpTest {

    @Test
    public void aPlanByIntervalAndFrequencyGetsOneCheckEachIntervalFromTheFirstDay() {
        AppTestSupport.login();
        AddPlanAty a = Robolectric.buildActivity(AddPlanAty.class).setup().get();
        ((EditText) a.findViewById(R.id.input)).setText("复查血糖");
        // Tapping selpeople starts the patient picker; its answer is faked with the extras the
        // plan screen reads, for patient 1002.
        tap(a.findViewById(R.id.selpeople));
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("name", "李娜").putExtra("age", "43").putExtra("sex", "女").putExtra("hzid", "1002"));
        // every 2 weeks, 3 times, as the interval screen hands it back
        tap(a.findViewById(R.id.selinterval));
        // The started Intent is kept so that the same request can be matched when the interval
        // screen's result is relayed back.
        Intent pick = shadowOf(a).getNextStartedActivity();
        // Unlike the second test, the real interval screen is built from that Intent, so its own
        // save logic produces the result.
        SelIntervalAty s = Robolectric.buildActivity(SelIntervalAty.class, pick).setup().get();
        ((EditText) s.findViewById(R.id.input2)).setText("3");
        ((TextView) s.findViewById(R.id.tv1)).setText("周");
        // Only the count (3) and the unit (周) are typed; the interval of 2 is not set here, so it
        // comes from the interval screen itself.
        tap(s.findViewById(R.id.save));
        // The interval screen's actual result code and Intent are passed on to the plan screen,
        // just as the framework would deliver them.
        shadowOf(a).receiveResult(pick, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        // The plan screen summarises the returned interval, unit and count in one line.
        assertEquals("间隔 2周,共 3次", ((TextView) a.findViewById(R.id.tv2)).getText().toString());
        tap(a.findViewById(R.id.selfirsttime));
        // The first check day is 2026-12-25, and every later check is counted from it.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("time", "2026-12-25"));
        SheetBean sugar = new SheetBean();
        sugar.setItemId("805");
        sugar.setItemName("空腹血糖");
        // The map is static and outlives a test, so it is cleared before only item 805 is put in.
        BWApplication.LastselectCheckList.clear();
        BWApplication.LastselectCheckList.put("805", sugar);
        tap(a.findViewById(R.id.seltips));
        // An empty Intent is enough because the plan screen takes the items from
        // LastselectCheckList, not from the result.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        tap(a.findViewById(R.id.save));
        // The screen finishes after the save, so waiting for isFinishing also waits for the
        // request to reach the store.
        assertTrue(AppTestSupport.waitFor(a::isFinishing));

        // The saved plan is looked up by the name typed above, and its planId opens the detail
        // screen.
        JsonObject plan = AppTestSupport.server().store().find("fu_plans", "planName", "复查血糖");
        PlanDetailAty d = Robolectric.buildActivity(PlanDetailAty.class, new Intent().putExtra("planId", plan.get("planId").getAsString())).setup().get();
        TextView tv5 = d.findViewById(R.id.tv5);
        // Worked example: 2 weeks is 14 days, and 3 checks fall on 2026-12-25, 2027-01-08 and
        // 2027-01-22, so the period ends 2 × 14 = 28 days after the first day.
        assertTrue(AppTestSupport.waitFor(() -> "检查周期: 2026-12-25至2027-01-22".equals(tv5.getText().toString())));
        // The interval is shown in days: 2 × 7 = 14.
        assertEquals("复诊间隔: 14天", ((TextView) d.findViewById(R.id.tv3)).getText().toString());
        ListView rows = d.findViewById(R.id.lv_records);
        // One row for each check: the count of 3 chosen above.
        assertEquals(3, rows.getAdapter().getCount());
        // the year comes from each schedule's year group: the last one falls in the next year
        assertEquals("2027-01-22", ((TextView) rows.getAdapter().getView(2, null, rows).findViewById(R.id.time)).getText().toString());
        // The first row carries the check item chosen through LastselectCheckList.
        assertEquals("空腹血糖", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void aReminderRemovedFromThePlanIsNotSaved() {
        AppTestSupport.login();
        AddPlanAty a = Robolectric.buildActivity(AddPlanAty.class).setup().get();
        ((EditText) a.findViewById(R.id.input)).setText("复查肾功能");
        tap(a.findViewById(R.id.selpeople));
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("name", "李娜").putExtra("age", "43").putExtra("sex", "女").putExtra("hzid", "1002"));
        tap(a.findViewById(R.id.selinterval));
        // Here the interval screen is skipped, and its answer is given directly with the interval,
        // freq and unit extras it hands back: every 7 days, once.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("interval", "7").putExtra("freq", "1").putExtra("unit", "天"));
        tap(a.findViewById(R.id.selfirsttime));
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("time", "2026-12-25"));
        BWApplication.LastselectCheckList.clear();
        // Both items go into the static map before the picker returns, so both appear as chips.
        for (String[] it : new String[][]{{"805", "空腹血糖"}, {"804", "肾功能"}}) {
            SheetBean b = new SheetBean();
            b.setItemId(it[0]);
            b.setItemName(it[1]);
            BWApplication.LastselectCheckList.put(it[0], b);
        }
        tap(a.findViewById(R.id.seltips));
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        // the user taps the 空腹血糖 chip away; only 肾功能 stays on screen
        RecyclerView chips = a.findViewById(R.id.rv_remark);
        // The chip texts come back joined with a trailing "|" after each one, in map order here.
        assertTrue(AppTestSupport.waitFor(() -> "空腹血糖|肾功能|".equals(AppTestSupport.texts(chips))));
        // Tapping the first chip's parent_ll removes that item from the plan.
        tap(chips.getChildAt(0).findViewById(R.id.parent_ll));
        assertTrue(AppTestSupport.waitFor(() -> "肾功能|".equals(AppTestSupport.texts(chips))));
        tap(a.findViewById(R.id.save));
        assertTrue(AppTestSupport.waitFor(a::isFinishing));

        JsonObject plan = AppTestSupport.server().store().find("fu_plans", "planName", "复查肾功能");
        // The schedule row is tied to the plan through planId.
        JsonObject schedule = AppTestSupport.server().store().find("fu_schedules", "planId", plan.get("planId").getAsString());
        // Only the item left on screen is saved in checkIds; the removed 805 is gone.
        assertEquals("[\"804\"]", schedule.get("checkIds").toString());
    }

    @Test
    public void theFollowUpHomeListsTheChecksDue() {
        AppTestSupport.login();
        FollowUpHomeAty a = Robolectric.buildActivity(FollowUpHomeAty.class).setup().get();
        ListView lv = a.findViewById(R.id.data_xlv);
        // the seeded plan's first check (2026-11-20, all done) is among all checks, with its state and items
        assertTrue(AppTestSupport.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2 && shownRow(lv, "2026-11-20") != null));
        View row = shownRow(lv, "2026-11-20");
        assertEquals("已检查", ((TextView) row.findViewById(R.id.tv5)).getText().toString());
        // contains is used because the row's chip texts may carry more than these two items.
        assertTrue(io.dcloud.H594625D9.AppTestSupport.texts(row.findViewById(R.id.rv_remark)).contains("空腹血糖|肾功能|"));
        // the row opens the plan, whose rows show each entry's text with its checks
        tap(row);
        // The detail screen is built from the very Intent the row started, so it gets that plan's
        // extras.
        PlanDetailAty d = Robolectric.buildActivity(PlanDetailAty.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ListView rows = d.findViewById(R.id.lv_records);
        assertTrue(AppTestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3));
        // The row text joins the entry's own text with its check names, separated by "、".
        assertEquals("空腹抽血、空腹血糖、肾功能", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.content)).getText().toString());
    }

    /** The row of the follow-up home shown for the check date, or null. */
    private static View shownRow(ListView lv, String date) {
        // Only the children currently on screen are scanned, not the whole adapter, so a row
        // scrolled out of view is not found.
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView tv = lv.getChildAt(i).findViewById(R.id.tv4);
            // contentEquals compares the CharSequence directly, and a row without tv4 (a header,
            // for example) is skipped.
            if (tv != null && date.contentEquals(tv.getText())) return lv.getChildAt(i);
        }
        return null;
    }

    @Test
    public void theOlderPickersListPatientsTemplatesAndItems() {
        AppTestSupport.login();
        SelPeopleAty p = Robolectric.buildActivity(SelPeopleAty.class).setup().get();
        // The adapters are read from private fields by name through ReflectionHelpers, so renaming
        // those fields breaks this test.
        BaseAdapter people = ReflectionHelpers.getField(p, "adapter");
        // The minimum counts (≥) leave room for more seeded rows without failing.
        assertTrue(AppTestSupport.waitFor(() -> people.getCount() >= 3));
        SelAddPlanContentAty c = Robolectric.buildActivity(SelAddPlanContentAty.class).setup().get();
        BaseAdapter templates = ReflectionHelpers.getField(c, "addPlanSelMoudlAdapter");
        assertTrue(AppTestSupport.waitFor(() -> templates.getCount() >= 1));
        // Tapping line2 switches to the list of all items, which is what fills the field named
        // adapter.
        tap(c.findViewById(R.id.line2));
        BaseAdapter all = ReflectionHelpers.getField(c, "adapter");
        assertTrue(AppTestSupport.waitFor(() -> all.getCount() >= 6));
        SelTipsContentAty t = Robolectric.buildActivity(SelTipsContentAty.class).setup().get();
        BaseAdapter items = ReflectionHelpers.getField(t, "adapter");
        assertTrue(AppTestSupport.waitFor(() -> items.getCount() >= 6));
    }
}
