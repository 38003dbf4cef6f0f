/*
 * Checks follow-up plans: the plan list and its tabs, reminding a patient of a check due today,
 * making a plan from a template and reading its detail, and the order of the checks when a plan is
 * started. The tests drive the activities through taps and Intents and confirm results in the
 * server's store and in the activities' private lists, read by reflection. lastWindow and count
 * are shared helpers, also used by FollowTemplateTest.
 */
package io.dcloud.H594625D9.act.followup;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.followup.bean.FollowItemBean;
import io.dcloud.H594625D9.act.followup.bean.UserBriefBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static io.dcloud.H594625D9.AppTestSupport.tap;

/** Follow-up plans: the lists, a plan made from a template and its detail, reminders, check templates. */
@RunWith(RobolectricTestRunner.class)
public class FollowPlanTest {

    /** The content of the window shown last (a PopupWindow's). */
    public static View lastWindow() {
        // WindowManagerGlobal is a hidden platform class, so its instance and view list are
        // reached by reflection.
        Object global = ReflectionHelpers.callStaticMethod(android.view.WindowManagerGlobal.class, "getInstance");
        List<View> views = ReflectionHelpers.getField(global, "mViews");
        // mViews holds the root views in the order they were added, so the last entry is the popup
        // opened most recently.
        return views.get(views.size() - 1);
    }

    /**
     * Returns -1 while no adapter is set, so a condition such as "at least 1" stays false until
     * the list is ready.
     */
    static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    @Test
    public void plansAndDueChecksAreListedAndAReminderGoesOnce() {
        AppTestSupport.login();
        FollowPlanListActivity a = Robolectric.buildActivity(FollowPlanListActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // The seeded plan must be listed before the tabs are used.
        assertTrue(AppTestSupport.waitFor(() -> count(rv) >= 1));
        // the seeded plan's second check (2026-12-20) is within a week of the seeded "today" or later
        tap(a.findViewById(R.id.tab3));
        TextView tv3 = a.findViewById(R.id.tv3);
        // The week tab's label has the form 近一周(n); only the prefix is checked, so the count may
        // vary.
        assertTrue(AppTestSupport.waitFor(() -> tv3.getText().toString().startsWith("近一周(")));
        // a plan starting today: its first check is due today; remind the patient from the "today" tab
        AppTestSupport.server().store().find("fu_schedules", "scheduleId", "872").addProperty("checkDate", LocalDate.now().toString());
        tap(a.findViewById(R.id.tab2));
        assertTrue(AppTestSupport.waitFor(() -> count(rv) >= 1));
        // Idling the main looper lays out the rows, so the view holder at position 0 exists.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The schedule id is read from the activity's own list, so the check matches the row
        // actually tapped.
        String scheduleId = ReflectionHelpers.<List<FollowItemBean>>getField(a, "dataList").get(0).getScheduleId();
        // The reminder needs a confirmation: sendnotice opens a popup whose OK button sends it.
        tap(rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sendnotice));
        tap(lastWindow().findViewById(R.id.tv_item_ok));
        // The store marks the schedule reminded, which shows the request reached the server.
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.server().store().find("fu_schedules", "scheduleId", scheduleId).get("reminded").getAsBoolean()));
        // once reminded, the row offers no second reminder
        assertTrue(AppTestSupport.waitFor(() -> {
            List<FollowItemBean> rows = ReflectionHelpers.getField(a, "dataList");
            for (int i = 0; i < rows.size(); i++) {
                View row = rv.getLayoutManager().findViewByPosition(i);
                if (rows.get(i).getScheduleId().equals(scheduleId) && row != null) return row.findViewById(R.id.sendnotice).getVisibility() != View.VISIBLE;
            }
            return false;
        }));
    }

    @Test
    public void aPlanFromATemplateIsSavedListedAndShownWithItsDates() {
        AppTestSupport.login();
        // The patient is passed in directly, so the plan can be saved without going through the
        // patient picker.
        UserBriefBean user = new UserBriefBean("张伟", "56", "男", "1001");
        AddFollowPlanActivity a = Robolectric.buildActivity(AddFollowPlanActivity.class,
                new Intent().putExtra("templateId", "841").putExtra("curUser", user)).setup().get();
        TextView input = a.findViewById(R.id.input);
        // The template's name filling the input shows the template has loaded.
        assertTrue(AppTestSupport.waitFor(() -> "高血压随访".equals(input.getText().toString())));
        tap(a.findViewById(R.id.startPlan));
        // The plan id starts empty and may be "0" before saving, so both are excluded before the
        // id is used.
        assertTrue(AppTestSupport.waitFor(() -> !ReflectionHelpers.<String>getField(a, "planId").isEmpty()
                && !"0".equals(ReflectionHelpers.getField(a, "planId"))));
        String planId = ReflectionHelpers.getField(a, "planId");
        JsonObject saved = AppTestSupport.server().store().find("fu_plans", "planId", planId);
        assertEquals("1001", saved.get("memberId").getAsString());

        // The detail screen is opened by the saved planId alone, so its data comes from the
        // server.
        PlanDetailAty d = Robolectric.buildActivity(PlanDetailAty.class, new Intent().putExtra("planId", planId)).setup().get();
        TextView tv5 = d.findViewById(R.id.tv5);
        LocalDate today = LocalDate.now();
        // the template's checks come 0 and 30 days after the start (today)
        assertTrue(AppTestSupport.waitFor(() -> ("检查周期: " + today + "至" + today.plusDays(30)).equals(tv5.getText().toString())));
        assertEquals("复诊间隔: 30天", ((TextView) d.findViewById(R.id.tv3)).getText().toString());
        assertEquals("复诊次数: 2次", ((TextView) d.findViewById(R.id.tv4)).getText().toString());

        FollowPlanListActivity list = Robolectric.buildActivity(FollowPlanListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        // At least two plans: the seeded one and the one saved above.
        assertTrue(AppTestSupport.waitFor(() -> count(rv) >= 2));
    }

    @Test
    public void aPlanNeedsItsNameThenPatientThenEntries() {
        AppTestSupport.login();
        // With no extras the screen starts blank, so the checks fire one after another as fields
        // are filled in.
        AddFollowPlanActivity a = Robolectric.buildActivity(AddFollowPlanActivity.class).setup().get();
        tap(a.findViewById(R.id.startPlan));
        assertEquals("请填写方案名称", AppTestSupport.lastToast());
        ((TextView) a.findViewById(R.id.input)).setText("术后复查");
        tap(a.findViewById(R.id.startPlan));
        assertEquals("请选择患者", AppTestSupport.lastToast());
        // the patient comes back from ChooseOnePatientAty
        tap(a.findViewById(R.id.selPatient));
        // Choosing a patient starts ChooseOnePatientAty for a result; the test builds it from the
        // recorded Intent.
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(ChooseOnePatientAty.class.getName(), pick.getComponent().getClassName());
        ChooseOnePatientAty c = Robolectric.buildActivity(ChooseOnePatientAty.class, pick).setup().get();
        RecyclerView rv = c.findViewById(R.id.recyclerView);
        assertTrue(AppTestSupport.waitFor(() -> count(rv) >= 3));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Tapping a row picks that patient and finishes the picker with its result.
        tap(rv.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(c.isFinishing());
        // The picker's result is passed back by hand, since Robolectric does not return it between
        // activities built separately.
        shadowOf(a).receiveResult(pick, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        tap(a.findViewById(R.id.startPlan));
        // Name and patient are now set, so the remaining check asks for at least one entry.
        assertEquals("请添加方案", AppTestSupport.lastToast());
    }
}
