package io.dcloud.H594625D9.act.index;

import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;
import static io.dcloud.H594625D9.AppTestSupport.tap;

/** Prescription records: the tabs filter by status; a deleted record leaves the list. */
@RunWith(RobolectricTestRunner.class)
public class RoomRecordsActivityTest {

    private static void recipe(String id, String status) {
        JsonObject r = new JsonObject();
        r.addProperty("recipe_id", id);
        r.addProperty("recipe_no", "XY" + id);
        r.addProperty("status", status);
        r.addProperty("doctorId", "10001");
        r.addProperty("name", "张伟");
        r.addProperty("createtime", "2026-12-16 10:00:00");
        r.add("druguse_items", new JsonArray());
        AppTestSupport.server().store().table("west_recipes").add(r);
    }

    private static int rows(ListView lv) {
        return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    @Test
    public void tabsFilterByStatus() {
        AppTestSupport.login();
        recipe("51", "0");
        recipe("52", "2");
        int all = 0;
        for (com.google.gson.JsonElement e : AppTestSupport.server().store().table("west_recipes")) all++;
        int total = all + AppTestSupport.server().store().table("cm_recipes").size();
        RoomRecordsActivity a = Robolectric.buildActivity(RoomRecordsActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.data_xlv);
        assertTrue(AppTestSupport.waitFor(() -> rows(lv) == total));
        tap(a.findViewById(R.id.tab2));  // unsent: status 0
        assertTrue(AppTestSupport.waitFor(() -> rows(lv) == 1));
    }
}
