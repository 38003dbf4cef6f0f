/*
 * The first test fills CreatSubAccountAty. It waits for four permission groups, turns on group 1's
 * switch, and opens group 0's children in SetChildSubAty to turn on the first one. It then types
 * name, mobile and password and saves. It rebuilds a name-to-open map from the assistRights rows
 * that belong to the new assistant, checks which entries are on, and expects MySubListAty to list
 * the new name last. The second test checks SubUtils.isOpenFunction against the static
 * BWApplication.curSubList and the saved assist id, and resets both afterwards.
 */
package io.dcloud.H594625D9.act.subaccount;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import backend.Store;
import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static io.dcloud.H594625D9.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static io.dcloud.H594625D9.AppTestSupport.tap;

/** Sub-accounts: one created with permissions is listed and holds them; SubUtils' checks. */
@RunWith(RobolectricTestRunner.class)
public class SubAccountTest {

    @Test
    public void aSubAccountCreatedIsListedWithItsPermissions() {
        AppTestSupport.login();
        CreatSubAccountAty a = Robolectric.buildActivity(CreatSubAccountAty.class).setup().get();
        ListView groups = a.findViewById(R.id.listview);
        assertTrue(waitFor(() -> groups.getAdapter().getCount() == 4));
        tap(row(groups, 1).findViewById(R.id.iv_sw)); // 咨询 on
        tap(row(groups, 0).findViewById(R.id.all));   // 首页 > its switches
        // Robolectric does not run started activities, so the child screen is built by hand from
        // the intent the tap recorded.
        Intent child = shadowOf(a).getNextStartedActivity();
        SetChildSubAty c = Robolectric.buildActivity(SetChildSubAty.class, child).setup().get();
        ListView sub = c.findViewById(R.id.listview);
        tap(row(sub, 0).findViewById(R.id.iv_sw)); // 处方记录 on
        tap(c.findViewById(R.id.sure));

        ((TextView) a.findViewById(R.id.input1)).setText("李助理");
        ((TextView) a.findViewById(R.id.input2)).setText("13900000009");
        ((TextView) a.findViewById(R.id.input3)).setText("abc123");
        tap(a.findViewById(R.id.sure));
        // The save counts as done once the activity is finishing.
        assertTrue(waitFor(a::isFinishing));

        Store st = AppTestSupport.server().store();
        JsonObject assistant = st.find("assistants", "mobileNo", "13900000009");
        assertNotNull(assistant);
        Map<String, Boolean> open = new HashMap<>();
        for (JsonElement e : st.table("assistRights")) {
            JsonObject g = e.getAsJsonObject();
            // Rows are matched by comparing the group's drid with the assistant's assistId as
            // strings, and rows for other owners are skipped.
            if (!assistant.get("assistId").getAsString().equals(g.get("drid").getAsString())) continue;
            open.put(g.get("name").getAsString(), g.get("open").getAsBoolean());
            // Child names go into the same map, so a child with a group's name would overwrite
            // that group's entry.
            for (JsonElement k : g.getAsJsonArray("childGroup")) open.put(k.getAsJsonObject().get("name").getAsString(), k.getAsJsonObject().get("open").getAsBoolean());
        }
        assertEquals(Boolean.TRUE, open.get("咨询"));
        assertEquals(Boolean.TRUE, open.get("处方记录"));
        // Switches left off are expected to be stored as false, not left out.
        assertEquals(Boolean.FALSE, open.get("患者"));
        assertEquals(Boolean.FALSE, open.get("我的日程"));

        MySubListAty l = Robolectric.buildActivity(MySubListAty.class).setup().get();
        ListView list = l.findViewById(R.id.listview);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        // The last adapter entry is built with getView instead of being read from the screen, so
        // it works even when that row is off-screen.
        TextView name = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.tv1);
        assertEquals("李助理", name.getText().toString());
    }

    /** The row at position as the list lays it out on screen. */
    private static View row(ListView list, int position) {
        // Idling the main looper runs pending layout, so the children are in place before they are
        // indexed.
        shadowOf(Looper.getMainLooper()).idle();
        // Converts the adapter position to a child index. For example, position 3 with first
        // visible 1 gives child 2. The result is null for a row that is not laid out.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void theDoctorHasEveryFunctionAnAssistantOnlyThoseOpened() {
        AppTestSupport.server();
        BWApplication.curSubList.clear();
        // With assist id 0, the assertion expects every function to be open even though the map is
        // empty.
        PreferenceUtils.getInstance().saveAssistId(0);
        assertTrue(SubUtils.isOpenFunction("咨询"));
        PreferenceUtils.getInstance().saveAssistId(7);
        // With a nonzero assist id, only entries in curSubList that are true count as open.
        assertFalse(SubUtils.isOpenFunction("咨询")); // nothing loaded yet
        BWApplication.curSubList.put("咨询", true);
        BWApplication.curSubList.put("患者", false);
        assertTrue(SubUtils.isOpenFunction("咨询"));
        assertFalse(SubUtils.isOpenFunction("患者"));
        // A name missing from the map counts as closed.
        assertFalse(SubUtils.isOpenFunction("我的日程"));
        // Static state is reset so later tests start in the zero-id mode.
        BWApplication.curSubList.clear();
        PreferenceUtils.getInstance().saveAssistId(0);
    }
}
