/*
 * After login, MyLuckDrawAty must list exactly one activity and one past draw. MyLuckDrawPointAty
 * must show a points total of 200.
 */
package io.dcloud.H594625D9.act.luckdraw;

import android.widget.ListView;
import android.widget.TextView;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static io.dcloud.H594625D9.AppTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

/** Activities and lottery: the activities and the doctor's draws are listed, the points history adds up. */
@RunWith(RobolectricTestRunner.class)
public class LuckDrawTest {

    @Test
    public void activitiesDrawsAndPointsAreShown() {
        AppTestSupport.login();
        MyLuckDrawAty a = Robolectric.buildActivity(MyLuckDrawAty.class).setup().get();
        ListView activities = a.findViewById(R.id.lv_luckdraw);
        ListView draws = a.findViewById(R.id.lv_luckdrawhis);
        // Both adapters are set asynchronously, so each is null-checked before counting, and the
        // wait lasts until both lists hold exactly one entry.
        assertTrue(waitFor(() -> activities.getAdapter() != null && activities.getAdapter().getCount() == 1
                && draws.getAdapter() != null && draws.getAdapter().getCount() == 1));
        // The points screen is built on its own and does not depend on the draws screen having
        // opened.
        MyLuckDrawPointAty p = Robolectric.buildActivity(MyLuckDrawPointAty.class).setup().get();
        TextView total = p.findViewById(R.id.point);
        assertTrue(waitFor(() -> "200".equals(total.getText().toString()))); // 300 given, 100 spent
    }
}
