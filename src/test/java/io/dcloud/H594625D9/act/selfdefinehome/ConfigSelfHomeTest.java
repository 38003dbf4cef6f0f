/*
 * Logs in before each test and keeps the homeConfigs row for doctor 10001, which the save request
 * rewrites in place. One test predicts the row count of the more-functions list from
 * functionGroups. The other opens the personalisation screen, checks the chosen count, flips the
 * video switch, saves, and checks the stored row.
 */
package io.dcloud.H594625D9.act.selfdefinehome;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static io.dcloud.H594625D9.AppTestSupport.tap;

/** Personalising the home: the stand-in's configuration shown, a change saved back. */
@RunWith(RobolectricTestRunner.class)
public class ConfigSelfHomeTest {
    private JsonObject config;

    @Before
    public void setUp() {
        AppTestSupport.login();
        config = AppTestSupport.server().store().find("homeConfigs", "drid", "10001");
    }

    @Test
    public void moreAppsListsEachMenuGroupWithItsTitleAndDivider() {
        // Each group adds two rows, its title and a divider, plus one row per item. For example,
        // groups of 3 and 5 items give 5 + 7 = 12.
        int rows = 0;
        for (JsonElement g : AppTestSupport.server().store().table("functionGroups")) {
            rows += 2 + g.getAsJsonObject().getAsJsonArray("list").size();
        }
        // Copied into an effectively final local so the lambda can capture it.
        int expected = rows;
        MoreFunctionActivity a = Robolectric.buildActivity(MoreFunctionActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        assertTrue(AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == expected));
    }

    @Test
    public void showsTheChosenFunctionsAndSavesTheVideoSwitch() {
        // The starting value is kept so the finally block can restore it.
        int live = config.get("showLive").getAsInt();
        ConfigSelfHomeAty a = Robolectric.buildActivity(ConfigSelfHomeAty.class).setup().get();
        int chosen = config.getAsJsonArray("groupIds").size();
        // The label reads chosen/8. For example, three groupIds show "3/8".
        assertTrue(AppTestSupport.waitFor(() -> (chosen + "/8").equals(((TextView) a.findViewById(R.id.count)).getText().toString())));
        tap(a.findViewById(R.id.sw_video));
        tap(a.findViewById(R.id.right_tv));
        try {
            // Since the switch was toggled once, the save is detected by showLive differing from
            // its start value. The save must also set personalization to 1 and keep the size of
            // groupIds.
            assertTrue(AppTestSupport.waitFor(() -> config.get("showLive").getAsInt() != live));
            assertEquals(1, config.get("personalization").getAsInt());
            assertEquals(chosen, config.getAsJsonArray("groupIds").size());
        } finally {
            // Runs even if an assertion fails, because config is the store's own object.
            config.addProperty("showLive", live);
        }
    }
}
