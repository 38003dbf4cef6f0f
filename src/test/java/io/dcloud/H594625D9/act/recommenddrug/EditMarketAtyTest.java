/*
 * Robolectric test that logs in, opens EditMarketAty with package id 801 in the "id" extra, and
 * checks that the package's name and price are filled in from the test server's answer.
 */
package io.dcloud.H594625D9.act.recommenddrug;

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

/** Editing a package before adding it to a prescription starts from the stand-in's package. */
@RunWith(RobolectricTestRunner.class)
public class EditMarketAtyTest {

    @Test
    public void showsThePackage() {
        AppTestSupport.login();
        EditMarketAty a = Robolectric.buildActivity(EditMarketAty.class, new Intent().putExtra("id", "801")).setup().get();
        TextView name = a.findViewById(R.id.tv1);
        // The name is filled in only after the request returns, so it is polled. The price in tv2
        // is read directly once tv1 matches.
        assertTrue(AppTestSupport.waitFor(() -> name.getText().toString().equals("降压套餐")));
        assertEquals("¥58.00", ((TextView) a.findViewById(R.id.tv2)).getText().toString());
    }
}
