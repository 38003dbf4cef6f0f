/*
 * Covers the product demand flow. Submitting with only the drug name starts nothing. Once the
 * fields are filled, a submit adds one row to goods_demands and opens the detail screen. The
 * history screen then lists the new row, and the detail shows its fields and status. A second test
 * turns on the share switch and checks that the stored row is marked shared. Row counts are taken
 * before submitting so that seeded demands don't matter.
 */
package io.dcloud.H594625D9.act.goodson;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static io.dcloud.H594625D9.AppTestSupport.tap;

/** A product demand: refused while incomplete, sent when filled in, then in the history and its detail. */
@RunWith(RobolectricTestRunner.class)
public class GoodsOnTest {

    /**
     * Typing into the EditText by id, as a user would, so the screen reads the value at submit.
     */
    private static void fill(GoodsOnHomeAty a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void aFilledInDemandIsSentAndListed() {
        AppTestSupport.login();
        GoodsOnHomeAty home = Robolectric.buildActivity(GoodsOnHomeAty.class).setup().get();
        int before = AppTestSupport.server().store().table("goods_demands").size();
        fill(home, R.id.input_drugname, "新药");
        tap(home.findViewById(R.id.submit));
        // With only the drug name filled in, the submit is refused: no screen is started.
        assertNull(shadowOf(home).getNextStartedActivity());

        fill(home, R.id.input_commondrugname, "通用名");
        fill(home, R.id.input_spec, "10mg*10");
        fill(home, R.id.input_drugfactory, "某厂");
        fill(home, R.id.input_person, "王");
        fill(home, R.id.input_phone, "13900000000");
        tap(home.findViewById(R.id.submit));
        // The one-element array lets the lambda store the Intent it finds while polling.
        Intent[] next = new Intent[1];
        assertTrue(AppTestSupport.waitFor(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null));
        // A successful submit moves on to the detail screen.
        assertEquals(GoodsOnDetailAty.class.getName(), next[0].getComponent().getClassName());
        // Exactly one demand was added.
        assertEquals(before + 1, AppTestSupport.server().store().table("goods_demands").size());

        GoodsOnHistoryAty his = Robolectric.buildActivity(GoodsOnHistoryAty.class).setup().get();
        ListView lv = his.findViewById(R.id.data_xlv);
        // Header and footer views are subtracted, so only demand rows are counted against the
        // table size.
        assertTrue(AppTestSupport.waitFor(() -> lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == before + 1));

        // The detail is built from the Intent the home screen started, so it shows the demand just
        // sent.
        GoodsOnDetailAty detail = Robolectric.buildActivity(GoodsOnDetailAty.class, next[0]).setup().get();
        TextView name = detail.findViewById(R.id.tv_drugname);
        assertTrue(AppTestSupport.waitFor(() -> name.getText().toString().equals("新药")));
        // A new demand starts with status 待审核.
        assertEquals("待审核", ((TextView) detail.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("某厂", ((TextView) detail.findViewById(R.id.tv_factory)).getText().toString());
    }

    @Test
    public void aDemandMarkedSharedIsSentAsShared() {
        AppTestSupport.login();
        GoodsOnHomeAty home = Robolectric.buildActivity(GoodsOnHomeAty.class).setup().get();
        int before = AppTestSupport.server().store().table("goods_demands").size();
        fill(home, R.id.input_drugname, "新药");
        fill(home, R.id.input_commondrugname, "通用名");
        fill(home, R.id.input_spec, "10mg*10");
        fill(home, R.id.input_drugfactory, "某厂");
        // Tapping the switch turns sharing on; person and phone stay empty in this test, and the
        // demand is still stored.
        tap(home.findViewById(R.id.switch_share));
        tap(home.findViewById(R.id.submit));
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.server().store().table("goods_demands").size() == before + 1));
        // The new demand is read at index before, that is the row appended after the earlier ones.
        assertTrue(AppTestSupport.server().store().table("goods_demands").get(before).getAsJsonObject().get("isShared").getAsBoolean());
    }
}
