/*
 * Saves a common western prescription through DoctorApi, using the JSON shape the add screen
 * sends. It then opens the list and waits until the list shows as many rows as the common_recipes
 * table holds.
 */
package io.dcloud.H594625D9.act.index;

import android.widget.ListView;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.presenter.api.DoctorApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Common western prescriptions: one saved as ChufangAddActivity saves it is in the list. */
@RunWith(RobolectricTestRunner.class)
public class RoomChufangActivityTest {

    @Test
    public void aSavedCommonPrescriptionIsListed() {
        AppTestSupport.login();
        String body = "{\"recipe_id\":\"0\",\"diagnosis\":[{\"check_id\":602,\"check_result\":\"2型糖尿病\"}],"
                + "\"drugs\":[{\"pkid\":0,\"drugid\":\"7001\",\"use_num\":\"2\",\"use_type\":\"口服\"}]}";
        assertEquals("Request Success", new DoctorApi().AddDrCommonRecipe(body));
        // Read after the save, so the count already includes the new prescription.
        int all = AppTestSupport.server().store().table("common_recipes").size();
        RoomChufangActivity a = Robolectric.buildActivity(RoomChufangActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.data_xlv);
        // The adapter may still be null when polling starts, hence the null check before comparing
        // counts.
        assertTrue(AppTestSupport.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == all));
    }
}
