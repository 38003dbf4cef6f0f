package io.dcloud.H594625D9.act.traditionalrecipe;

import android.content.Intent;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** Ancient formulas from the stand-in, and the studio's duty roster. */
@RunWith(RobolectricTestRunner.class)
public class TraditionalRecipeAtyTest {

    @Before
    public void setUp() {
        AppTestSupport.login();
    }

    @Test
    public void listsTheFormulas() {
        TraditionalRecipeAty a = Robolectric.buildActivity(TraditionalRecipeAty.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        int all = AppTestSupport.server().store().table("cm_ancients").size();
        assertTrue(AppTestSupport.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == all));
    }

    @Test
    public void theDutyRosterHasEveryWeekday() {
        SetDutyAty a = Robolectric.buildActivity(SetDutyAty.class, new Intent().putExtra("studioId", "1")).setup().get();
        ListView lv = a.findViewById(R.id.listview);
        assertTrue(AppTestSupport.waitFor(() -> lv.getCount() == 7));
    }
}
