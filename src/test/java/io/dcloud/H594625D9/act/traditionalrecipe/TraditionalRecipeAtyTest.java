package io.dcloud.H594625D9.act.traditionalrecipe;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static io.dcloud.H594625D9.AppTestSupport.tap;

/** Ancient formulas from the stand-in, and the studio's duty roster. */
@RunWith(RobolectricTestRunner.class)
public class TraditionalRecipeAtyTest {

    /** The app's double-tap guard keeps the last tap's time in a static field: let it run out for the next test. */
    @After
    public void letTheTapGuardRunOut() throws InterruptedException {
        Thread.sleep(550);
    }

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

    /** Tuesday's doctors are picked in the popup among the studio's members and saved. */
    @Test
    public void aDoctorPutOnDutyIsSaved() throws InterruptedException {
        JsonObject tuesday = AppTestSupport.server().store().find("duty", "dayOfWeek", "2");
        tuesday.add("doctorIds", new JsonArray());
        AppTestSupport.server().store().find("studioMembers", "doctorId", "10002").addProperty("studioId", 2);
        SetDutyAty a = Robolectric.buildActivity(SetDutyAty.class, new Intent().putExtra("studioId", "1")).setup().get();
        ListView lv = a.findViewById(R.id.listview);
        assertTrue(AppTestSupport.waitFor(() -> lv.getCount() == 7 && lv.getChildCount() > 1));
        Thread.sleep(350); // rows and the confirm button ignore a tap within 300 ms of the previous one
        tap(lv.getChildAt(1).findViewById(R.id.all));
        PopupWindow[] pop = new PopupWindow[1];
        assertTrue(AppTestSupport.waitFor(() -> (pop[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null));
        ListView doctors = pop[0].getContentView().findViewById(R.id.lv_docter);
        // only the studio's members are offered (10002 has moved to another studio)
        assertTrue(AppTestSupport.waitFor(() -> doctors.getCount() == 1 && doctors.getChildCount() == 1));
        tap(doctors.getChildAt(0).findViewById(R.id.all));
        Thread.sleep(350);
        tap(pop[0].getContentView().findViewById(R.id.btn2));
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.server().store().find("duty", "dayOfWeek", "2").getAsJsonArray("doctorIds").size() == 1));
    }
}
