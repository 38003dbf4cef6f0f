/*
 * Walks one delivery address through add, list, open and delete, and reads the backend's addresses
 * table after each step. The list row is found by its displayed consignee name and clicked the way
 * a user would. The intent the list starts is then used to build the edit screen, which loads the
 * entry and deletes it.
 */
package io.dcloud.H594625D9.act.address;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import backend.Store;
import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static io.dcloud.H594625D9.AppTestSupport.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static io.dcloud.H594625D9.AppTestSupport.tap;

/** Delivery addresses: one added is listed, opened from the list and deleted. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    @Test
    public void anAddressAddedIsListedAndCanBeDeleted() {
        AppTestSupport.login();
        EditaddressAty e = Robolectric.buildActivity(EditaddressAty.class).setup().get();
        ((TextView) e.findViewById(R.id.et1)).setText("王护士");
        ((TextView) e.findViewById(R.id.et2)).setText("13700000002");
        ((TextView) e.findViewById(R.id.et3)).setText("北京市西城区长安街2号");
        tap(e.findViewById(R.id.save));
        // The edit screen finishes itself after a successful save, so its finishing marks the save
        // as done.
        assertTrue(waitFor(e::isFinishing));
        Store st = AppTestSupport.server().store();
        JsonObject saved = st.find("addresses", "consignee", "王护士");
        assertNotNull(saved);

        MyaddressAty l = Robolectric.buildActivity(MyaddressAty.class).setup().get();
        ListView list = l.findViewById(R.id.listview);
        int[] pos = {-1};
        assertTrue(waitFor(() -> { // the laid-out row of the list
            // Only laid-out children are scanned; the adapter position is the child index plus the
            // first visible position.
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.tv1);
                if (name.getText().toString().contains("王护士")) pos[0] = list.getFirstVisiblePosition() + i;
            }
            return pos[0] >= 0;
        }));
        android.view.View row = list.getChildAt(pos[0] - list.getFirstVisiblePosition());
        assertTrue(row.isShown() && row.getHeight() > 0);
        list.performItemClick(row, pos[0], list.getItemIdAtPosition(pos[0]));
        Intent open = org.robolectric.Shadows.shadowOf(l).getNextStartedActivity();
        // The edit screen is built from the list's intent, so the address it shows must come from
        // the clicked item.
        EditaddressAty d = Robolectric.buildActivity(EditaddressAty.class, open).setup().get();
        TextView addr = d.findViewById(R.id.et3);
        assertTrue(waitFor(() -> "北京市西城区长安街2号".equals(addr.getText().toString())));
        tap(d.findViewById(R.id.right_tv));
        // right_tv on an opened address deletes it, and the wait ends when the row leaves the
        // store.
        assertTrue(waitFor(() -> st.find("addresses", "consignee", "王护士") == null));
    }
}
