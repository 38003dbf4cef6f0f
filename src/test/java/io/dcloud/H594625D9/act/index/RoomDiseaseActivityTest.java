/*
 * Exercises the common-disease screens against the test server's store. Collecting a disease from
 * the catalogue adds a dr_diseases row, which the doctor's own list then shows. A tap on the
 * catalogue's header position writes nothing. A disease the doctor types in can be added and then
 * deleted again. The helpers read laid-out list rows and the latest popup window, through which
 * the add and confirm dialogs are reached.
 */
package io.dcloud.H594625D9.act.index;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static io.dcloud.H594625D9.AppTestSupport.tap;

/** Common diseases: a disease collected from the catalogue joins the doctor's list; one's own disease is added and deleted. */
@RunWith(RobolectricTestRunner.class)
public class RoomDiseaseActivityTest {

    private static int rows(ListView lv) {
        return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /**
     * Each dialog here is a popup window; this returns the content of the most recent one, so it
     * has to be called after the tap that opens it.
     */
    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The laid-out row of the list that shows name, or null. */
    private static View row(ListView lv, String name) {
        // Only laid-out rows are searched, matching on the tv_name text.
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView tv = lv.getChildAt(i).findViewById(R.id.tv_name);
            if (tv != null && name.equals(tv.getText().toString())) return lv.getChildAt(i);
        }
        return null;
    }

    @Test
    public void aCollectedDiseaseIsListed() {
        AppTestSupport.login();
        int mine = AppTestSupport.server().store().table("dr_diseases").size();
        DiseaseListActivity list = Robolectric.buildActivity(DiseaseListActivity.class).setup().get();
        ListView catalogue = list.findViewById(R.id.data_xlv);
        // Once loaded, the catalogue holds four data rows; each test in this class waits for that
        // count before acting.
        assertTrue(AppTestSupport.waitFor(() -> rows(catalogue) == 4));
        // row 2 (2型糖尿病) is not collected yet: a tap collects it
        catalogue.performItemClick(null, 2, 0);
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.server().store().table("dr_diseases").size() == mine + 1));
        RoomDiseaseActivity a = Robolectric.buildActivity(RoomDiseaseActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.data_xlv);
        assertTrue(AppTestSupport.waitFor(() -> rows(lv) == mine + 1));
    }

    @Test
    public void tappingTheHeaderRowCollectsNothing() {
        AppTestSupport.login();
        int mine = AppTestSupport.server().store().table("dr_diseases").size();
        DiseaseListActivity list = Robolectric.buildActivity(DiseaseListActivity.class).setup().get();
        ListView catalogue = list.findViewById(R.id.data_xlv);
        assertTrue(AppTestSupport.waitFor(() -> rows(catalogue) == 4));
        catalogue.performItemClick(null, 0, 0);
        // Asserted at once rather than polled, since a header tap is expected to start no request
        // at all.
        assertTrue(rows(catalogue) == 4);
        assertTrue(AppTestSupport.server().store().table("dr_diseases").size() == mine);
    }

    @Test
    public void aDiseaseTheDoctorAddedIsDeletedFromTheCatalogue() {
        AppTestSupport.login();
        DiseaseListActivity list = Robolectric.buildActivity(DiseaseListActivity.class).setup().get();
        ListView catalogue = list.findViewById(R.id.data_xlv);
        assertTrue(AppTestSupport.waitFor(() -> rows(catalogue) == 4));
        // The right-hand title button opens an input popup; the name is typed into it and
        // confirmed with tv_item_ok.
        tap(list.findViewById(R.id.right_tv));
        ((EditText) popup().findViewById(R.id.input)).setText("慢性胃炎");
        tap(popup().findViewById(R.id.tv_item_ok));
        assertTrue(AppTestSupport.waitFor(() -> row(catalogue, "慢性胃炎") != null));
        tap(row(catalogue, "慢性胃炎").findViewById(R.id.del));
        // This popup() call picks up the confirm dialog that the delete tap opened, not the
        // earlier input dialog.
        tap(popup().findViewById(R.id.tv_item_ok));
        // The typed disease is stored in md_diseases by name, so find returning null there shows
        // the delete reached the store.
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.server().store().find("md_diseases", "name", "慢性胃炎") == null));
        // The list returns to four rows with no 慢性胃炎 row, so it was refreshed after the delete.
        assertTrue(AppTestSupport.waitFor(() -> rows(catalogue) == 4));
        assertNull(row(catalogue, "慢性胃炎"));
    }
}
