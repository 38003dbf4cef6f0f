package io.dcloud.H594625D9.act.index;

import android.view.View;
import android.widget.ListView;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static io.dcloud.H594625D9.AppTestSupport.tap;
import static io.dcloud.H594625D9.AppTestSupport.texts;
import static org.robolectric.Shadows.shadowOf;

/** Prescription records: the tabs filter by status; a deleted record leaves the list. */
@RunWith(RobolectricTestRunner.class)
public class RoomRecordsActivityTest {

    private static int rows(ListView lv) {
        return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    @Test
    public void theSeededUnsentPrescriptionsAreListedAndOneIsDeleted() {
        AppTestSupport.login();
        int total = AppTestSupport.server().store().table("west_recipes").size() + AppTestSupport.server().store().table("cm_recipes").size();
        RoomRecordsActivity a = Robolectric.buildActivity(RoomRecordsActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.data_xlv);
        assertTrue(AppTestSupport.waitFor(() -> rows(lv) == total));
        tap(a.findViewById(R.id.tab2));  // unsent: status 0, the two seeded western prescriptions
        assertTrue(AppTestSupport.waitFor(() -> rows(lv) == 2 && texts(lv).contains("处方编号:XY9101|未发送|张伟|") && texts(lv).contains("处方编号:XY9102|未发送|李娜|")));
        View row = null;
        for (int i = 0; i < lv.getChildCount(); i++) if (texts(lv.getChildAt(i)).contains("XY9101")) row = lv.getChildAt(i);
        tap(row.findViewById(R.id.tv_del));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_item_ok));
        assertTrue(AppTestSupport.waitFor(() -> rows(lv) == 1 && !texts(lv).contains("XY9101") && texts(lv).contains("XY9102")));
        assertNull(AppTestSupport.server().store().find("west_recipes", "recipe_id", "9101"));
    }
}
