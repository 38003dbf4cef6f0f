/*
 * Checks that the logistics screen for a Chinese prescription, opened by its recipeId, shows the
 * carrier and tracking number returned for that recipe.
 */
package io.dcloud.H594625D9.act.chineseorder;

import android.content.Intent;
import android.widget.TextView;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** An ordered Chinese prescription shows its carrier and tracking number. */
@RunWith(RobolectricTestRunner.class)
public class ChineseDrugLogisticsDetailActivityTest {

    @Test
    public void showsTheShipment() {
        // The request runs for the logged-in doctor, so login comes before the activity is built.
        AppTestSupport.login();
        ChineseDrugLogisticsDetailActivity a = Robolectric.buildActivity(ChineseDrugLogisticsDetailActivity.class,
                new Intent().putExtra("recipeId", "9001")).setup().get();
        TextView no = a.findViewById(R.id.onetv7);
        // The tracking number arrives asynchronously, so the test waits for it; the carrier is
        // then read at once, because both fields come from the same response.
        assertTrue(AppTestSupport.waitFor(() -> no.getText().toString().equals("SF1234567890")));
        assertEquals("顺丰速运", ((TextView) a.findViewById(R.id.onetv6)).getText().toString());
    }
}
