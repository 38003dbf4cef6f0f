/*
 * Checks, against the test server's store, that marking a drug as a favourite on its detail screen
 * adds one favourites row, which the favourites list then shows. It also checks that the detail
 * banner shows every stored picture of that drug. The size of fav_drugs before the tap is the
 * baseline for both checks.
 */
package io.dcloud.H594625D9.act.index;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.youth.banner.Banner;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static io.dcloud.H594625D9.AppTestSupport.tap;

/** Common drugs: a drug's detail shows its stored pictures; made a favourite there, it is listed among the favourites. */
@RunWith(RobolectricTestRunner.class)
public class MineCollectActivityTest {

    @Test
    public void aFavouriteDrugIsListed() {
        AppTestSupport.login();
        DrugDetailActivity d = Robolectric.buildActivity(DrugDetailActivity.class, new Intent().putExtra("drugId", "7002")).setup().get();
        // the star does nothing until the drug has loaded
        int before = AppTestSupport.server().store().table("fav_drugs").size();
        // Each poll taps the star again, so the test keeps trying until a tap lands after the
        // load. The condition asks for exactly one more row.
        assertTrue(AppTestSupport.waitFor(() -> {
            tap(d.findViewById(R.id.tv_collect));
            return AppTestSupport.server().store().table("fav_drugs").size() == before + 1;
        }));
        // the banner shows the drug's stored pictures
        int pictures = 0;
        // Counts the drug_pictures rows whose drugid matches, so the expected banner size comes
        // from the store rather than a fixed number.
        for (JsonElement e : AppTestSupport.server().store().table("drug_pictures")) {
            if ("7002".equals(e.getAsJsonObject().get("drugid").getAsString())) pictures++;
        }
        assertTrue(pictures > 0);
        assertEquals(pictures, ((Banner) d.findViewById(R.id.banner)).getRealCount());
        MineCollectActivity a = Robolectric.buildActivity(MineCollectActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.data_xlv);
        assertTrue(AppTestSupport.waitFor(() -> lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == before + 1));
    }
}
