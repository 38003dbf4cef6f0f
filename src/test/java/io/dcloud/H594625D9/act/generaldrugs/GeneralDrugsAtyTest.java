package io.dcloud.H594625D9.act.generaldrugs;

import android.widget.ListView;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** The drug catalogue lists every drug the stand-in holds. */
@RunWith(RobolectricTestRunner.class)
public class GeneralDrugsAtyTest {

    @Test
    public void listsTheCatalogue() {
        AppTestSupport.login();
        int drugs = AppTestSupport.server().store().table("west_drugs").size();
        GeneralDrugsAty a = Robolectric.buildActivity(GeneralDrugsAty.class).setup().get();
        ListView lv = a.findViewById(R.id.data_xlv);
        assertTrue(AppTestSupport.waitFor(() -> lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == drugs));
    }
}
