/*
 * After the login in setUp, which runs before each test, MarketAty must list one package.
 * MarketDetailAty, opened with a package id and name, must show the package's price and item
 * count.
 */
package io.dcloud.H594625D9.act.market;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Marketing packages: the list from the stand-in and a package's detail. */
@RunWith(RobolectricTestRunner.class)
public class MarketAtyTest {

    @Before
    public void setUp() {
        AppTestSupport.login();
    }

    @Test
    public void listsThePackages() {
        MarketAty a = Robolectric.buildActivity(MarketAty.class).setup().get();
        ListView lv = a.findViewById(R.id.data_xlv);
        // Subtracts header and footer views so that only data rows count toward the expected
        // single package.
        assertTrue(AppTestSupport.waitFor(() -> lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 1));
    }

    @Test
    public void theDetailShowsPriceAndDrugs() {
        // The id and name arrive as extras, the same way a list row would pass them; the screen
        // loads everything else from the server by that id.
        MarketDetailAty a = Robolectric.buildActivity(MarketDetailAty.class,
                new Intent().putExtra("id", "801").putExtra("name", "降压套餐")).setup().get();
        TextView tv2 = a.findViewById(R.id.tv2);
        // The price is shown with a yuan sign and two decimals, and it is polled because the
        // detail loads asynchronously; tv4 is read directly once the price is there.
        assertTrue(AppTestSupport.waitFor(() -> tv2.getText().toString().equals("¥58.00")));
        assertEquals("合计:1件", ((TextView) a.findViewById(R.id.tv4)).getText().toString());
    }
}
