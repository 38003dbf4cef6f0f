/*
 * Checks check items and check templates, and follow-up templates built on the plan screen. The
 * check-item screen switches between templates, all items and common items, and an item added from
 * the popup joins the common ones; a check template is saved from a selected item, found in the
 * management list and deleted. On the plan screen, entries are added through the date picker:
 * addEntry turns one wheel by touch and confirms, entry reads a row's field, and the test shows
 * that text stays with its entry when an entry is placed before it. Deletions are confirmed in
 * popups found through lastWindow and then checked in the server's store.
 */
package io.dcloud.H594625D9.act.followup;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.followup.bean.FollowupTemplateBean;
import io.dcloud.H594625D9.act.followup.model.ScheduleBean;
import io.dcloud.H594625D9.act.followup.model.SheetBean;

import com.contrarywind.view.WheelView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static io.dcloud.H594625D9.act.followup.FollowPlanTest.count;
import static io.dcloud.H594625D9.act.followup.FollowPlanTest.lastWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static io.dcloud.H594625D9.AppTestSupport.tap;

/** Check items and check templates, and follow-up templates made on the plan screen. */
@RunWith(RobolectricTestRunner.class)
public class FollowTemplateTest {

    @Test
    public void checkTemplatesAllAndCommonItemsAreListedAndAnOwnItemJoinsTheCommonOnes() {
        AppTestSupport.login();
        // pos -1 opens the screen without a preselected position.
        SelSheetActivity a = Robolectric.buildActivity(SelSheetActivity.class, new Intent().putExtra("pos", -1)).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        assertTrue(AppTestSupport.waitFor(() -> count(rv) >= 1));
        // line2 and line3 switch the list; the minimum counts tell the template, all-items and
        // common-items data apart.
        tap(a.findViewById(R.id.line2));
        assertTrue(AppTestSupport.waitFor(() -> count(rv) >= 6));
        tap(a.findViewById(R.id.line3));
        assertTrue(AppTestSupport.waitFor(() -> count(rv) >= 3));
        // The common count is kept so the check can ask for exactly one more after the add.
        int common = count(rv);
        assertEquals("添加项目", ((TextView) a.findViewById(R.id.right_tv)).getText().toString());
        // The right-hand button opens a popup with an input and a confirm button, found as the
        // newest window.
        tap(a.findViewById(R.id.view_right));
        ((EditText) lastWindow().findViewById(R.id.input)).setText("甲状腺功能");
        tap(lastWindow().findViewById(R.id.sure));
        assertTrue(AppTestSupport.waitFor(() -> count(rv) == common + 1));
    }

    @Test
    public void aCheckTemplateIsSavedListedAndDeleted() {
        AppTestSupport.login();
        AddMoudlAty a = Robolectric.buildActivity(AddMoudlAty.class).setup().get();
        ((EditText) a.findViewById(R.id.input_name)).setText("血脂复查");
        tap(a.findViewById(R.id.seltips));
        Intent pick = shadowOf(a).getNextStartedActivity();
        // The item is put into the application's static selection map, which the screen reads back
        // when the selection result returns.
        SheetBean item = new SheetBean();
        item.setItemId("803");
        item.setItemName("肝功能");
        BWApplication.selectCheckList.put("803", item);
        // The result Intent is empty, since the selection travels through the static map.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent());
        tap(a.findViewById(R.id.save));
        // The template is found in the store by name, since its id is only known after it is
        // saved.
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.server().store().find("fu_check_templates", "templateName", "血脂复查") != null));
        String id = AppTestSupport.server().store().find("fu_check_templates", "templateName", "血脂复查").get("templateId").getAsString();

        ManMoudlAty m = Robolectric.buildActivity(ManMoudlAty.class).setup().get();
        // The ListView's adapter is read from the activity's field to wait for the rows to load.
        BaseAdapter adapter = ReflectionHelpers.getField(m, "adapter");
        assertTrue(AppTestSupport.waitFor(() -> adapter.getCount() >= 2));
        ListView lv = m.findViewById(R.id.data_xlv);
        // Idling lays out the ListView's children so the loop below can search them.
        shadowOf(Looper.getMainLooper()).idle();
        View row = null;
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView name = lv.getChildAt(i).findViewById(R.id.tv_name);
            // The label has the form name(n项); one selected item gives 血脂复查(1项).
            if (name != null && name.getText().toString().startsWith("血脂复查(1项)")) row = lv.getChildAt(i);
        }
        tap(row.findViewById(R.id.tv_action));
        tap(lastWindow().findViewById(R.id.tv_item_ok));
        // Deletion is confirmed when no template with the saved id is left in the store.
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.server().store().find("fu_check_templates", "templateId", id) == null));
    }

    /** An entry added between two leaves their text in place; a new template is the doctor's own, so it can be deleted. */
    @Test
    public void entriesKeepTheirTextAndANewTemplateIsListedAndDeleted() {
        AppTestSupport.login();
        AddFollowPlanActivity a = Robolectric.buildActivity(AddFollowPlanActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // With no steps the default date is confirmed, so this first entry falls on the start
        // date.
        addEntry(a, 0, 0);
        entry(rv, 0).setText("测量血压");
        // The year wheel moved one step puts this entry a year later.
        addEntry(a, 0, 1);
        entry(rv, 1).setText("复查肝肾功能");
        // a year later, then a day or two after the start: the new entry comes between
        addEntry(a, 2, 2);
        assertEquals("测量血压", entry(rv, 0).getText().toString());
        // The new middle entry is empty and the later one kept its text, so text follows entries
        // rather than positions.
        assertEquals("", entry(rv, 1).getText().toString());
        assertEquals("复查肝肾功能", entry(rv, 2).getText().toString());
        entry(rv, 1).setText("血常规");
        List<ScheduleBean> entries = ReflectionHelpers.getField(a, "scheduleList");
        // The activity's list order must match the rows, with the middle text written into the new
        // entry.
        assertEquals("测量血压|血常规|复查肝肾功能", entries.get(0).getContent() + "|" + entries.get(1).getContent() + "|" + entries.get(2).getContent());

        ((TextView) a.findViewById(R.id.input)).setText("术后复查");
        // On this screen the right-hand button saves the entries as a template.
        tap(a.findViewById(R.id.view_right));
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.server().store().find("fu_templates", "templateName", "术后复查") != null));
        String id = AppTestSupport.server().store().find("fu_templates", "templateName", "术后复查").get("templateId").getAsString();

        FollowPlanListActivity list = Robolectric.buildActivity(FollowPlanListActivity.class).setup().get();
        // menu2 switches the list to templates; the adapter type check makes sure it is the
        // template list that is counted.
        tap(list.findViewById(R.id.menu2));
        RecyclerView templates = list.findViewById(R.id.recyclerView);
        assertTrue(AppTestSupport.waitFor(() -> count(templates) >= 2 && templates.getAdapter() instanceof io.dcloud.H594625D9.act.followup.adapter.FollowTemplateAdapter));
        shadowOf(Looper.getMainLooper()).idle();
        List<FollowupTemplateBean> shown = ReflectionHelpers.getField(list, "templateList");
        int pos = -1;
        // The row is found by template id, because the new template's position in the list is not
        // fixed.
        for (int i = 0; i < shown.size(); i++) if (id.equals(shown.get(i).getTemplateId())) pos = i;
        tap(templates.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.delete));
        tap(lastWindow().findViewById(R.id.tv_item_ok));
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.server().store().find("fu_templates", "templateId", id) == null));
    }

    /** The text field of the entry shown at position pos. */
    private static EditText entry(RecyclerView rv, int pos) {
        // Idling first lays out rows added just before, so the view holder exists.
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.input);
    }

    /** 添加时间: on the date picker, turns wheel (0 year, 1 month, 2 day) on by steps with a tap below its middle, then 确定. */
    private static void addEntry(Activity a, int wheel, int steps) {
        tap(a.findViewById(R.id.addTime));
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is taken as the second child of the activity's content frame, added above the
        // screen's own layout.
        ViewGroup picker = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(1);
        List<WheelView> wheels = new ArrayList<>();
        collect(picker, wheels);
        WheelView w = wheels.get(wheel);
        if (steps > 0) {
            // A tap steps from the middle by a fifth of the wheel's height per step: with a height
            // of 500, two steps touch at 250 + 200 = 450.
            float y = w.getHeight() / 2f + steps * w.getHeight() / 5f;
            w.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, w.getWidth() / 2f, y, 0));
            w.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, w.getWidth() / 2f, y, 0));
        }
        // Confirming closes the picker and adds the entry at the chosen date.
        tap(picker.findViewById(R.id.sure));
    }

    /**
     * Depth-first walk, so wheels come in layout order: year, month, day.
     */
    private static void collect(View v, List<WheelView> out) {
        if (v instanceof WheelView) out.add((WheelView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
