package io.dcloud.H594625D9.act.index;

import android.widget.ListView;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** Common diseases: a disease collected from the catalogue joins the doctor's list. */
@RunWith(RobolectricTestRunner.class)
public class RoomDiseaseActivityTest {

    private static int rows(ListView lv) {
        return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    @Test
    public void aCollectedDiseaseIsListed() {
        AppTestSupport.login();
        int mine = AppTestSupport.server().store().table("dr_diseases").size();
        DiseaseListActivity list = Robolectric.buildActivity(DiseaseListActivity.class).setup().get();
        ListView catalogue = list.findViewById(R.id.data_xlv);
        assertTrue(AppTestSupport.waitFor(() -> rows(catalogue) == 4));
        // row 2 (2型糖尿病) is not collected yet: a tap collects it
        catalogue.performItemClick(null, 2, 0);
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.server().store().table("dr_diseases").size() == mine + 1));
        RoomDiseaseActivity a = Robolectric.buildActivity(RoomDiseaseActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.data_xlv);
        assertTrue(AppTestSupport.waitFor(() -> rows(lv) == mine + 1));
    }
}
