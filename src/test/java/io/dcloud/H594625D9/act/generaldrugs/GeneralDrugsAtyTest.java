/*
 * Checks the drug catalogue screen against the store. The whole list must match the west_drugs
 * table. The line4 tab must show the drugs in west_drugs that have no row in studio_drugs, and one
 * of them is put back on sale through its row and a confirm popup. Each test logs in first through
 * setUp.
 */
package io.dcloud.H594625D9.act.generaldrugs;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static io.dcloud.H594625D9.AppTestSupport.tap;

/** The drug catalogue: every drug, and a taken-down drug put on sale again. */
@RunWith(RobolectricTestRunner.class)
public class GeneralDrugsAtyTest {

    @Before
    public void setUp() {
        AppTestSupport.login();
    }

    /**
     * ListView.getCount includes header and footer views, so they are subtracted to get the number
     * of drug rows.
     */
    private static int rows(ListView lv) {
        return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    @Test
    public void listsTheCatalogue() {
        int drugs = AppTestSupport.server().store().table("west_drugs").size();
        GeneralDrugsAty a = Robolectric.buildActivity(GeneralDrugsAty.class).setup().get();
        ListView lv = a.findViewById(R.id.data_xlv);
        assertTrue(AppTestSupport.waitFor(() -> rows(lv) == drugs));
    }

    @Test
    public void aTakenDownDrugIsPutOnSale() {
        // Removing drug 7002 from studio_drugs before the screen loads takes that drug down, so it
        // shows under the taken-down tab.
        AppTestSupport.server().store().remove("studio_drugs", "drugId", "7002");
        GeneralDrugsAty a = Robolectric.buildActivity(GeneralDrugsAty.class).setup().get();
        ListView lv = a.findViewById(R.id.data_xlv);
        tap(a.findViewById(R.id.line4));
        int down = AppTestSupport.server().store().table("west_drugs").size() - AppTestSupport.server().store().table("studio_drugs").size();
        // The extra child-count check waits until real rows are laid out, not just the header, so
        // the loop below has views to scan.
        assertTrue(AppTestSupport.waitFor(() -> rows(lv) == down && lv.getChildCount() > lv.getHeaderViewsCount()));
        View row = null;
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView name = lv.getChildAt(i).findViewById(R.id.tv1);
            // Rows are matched by name prefix, and if several match, the last one found wins.
            if (name != null && name.getText().toString().startsWith("格华止")) row = lv.getChildAt(i);
        }
        assertTrue(row != null);
        tap(row.findViewById(R.id.tv6));
        // The confirm popup is not part of the activity's views, so it is taken from the
        // application shadow as the latest popup shown.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(pop.getContentView().findViewById(R.id.tv_item_ok));
        // Success is seen in the store: 7002 gets its studio_drugs row back.
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.server().store().find("studio_drugs", "drugId", "7002") != null));
    }
}
