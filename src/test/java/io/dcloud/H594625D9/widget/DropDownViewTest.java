/*
 * Builds a DropDownView with one option, then picks that option and afterwards the first popup
 * row, checking what the click listener reports and which label is shown. Popup row 0 is the
 * "nothing selected" row, so the single option sits at row 1 and is reported as index 0. Picking
 * row 0 then reports a null bean, old index 0 and new index -1, and restores the unselected name.
 */
package io.dcloud.H594625D9.widget;

import android.app.Activity;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static io.dcloud.H594625D9.AppTestSupport.tap;

/** The shipping-status filter of the activity records: an option selects, the first row clears. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DropDownViewTest {

    @Test
    public void optionSelectsAndFirstRowClears() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DropDownView view = new DropDownView(activity, null);
        activity.setContentView(view);
        view.setNUSELETED_SHOW_NAME("发货状态");
        view.setType(1);
        List<SelectBean> options = new ArrayList<>();
        SelectBean sent = new SelectBean();
        sent.setID(1);
        sent.setName("已发货");
        options.add(sent);
        view.setupDataList(options);
        List<Object[]> reports = new ArrayList<>();
        view.setOnItemClickListener((bean, oldSel, newSel, type) -> reports.add(new Object[]{bean, oldSel, newSel, type}));

        pick(view, 1);
        assertEquals(sent, reports.get(0)[0]);
        // The option at popup row 1 is reported as index 0 because row 0 is the clearing row.
        assertEquals(0, reports.get(0)[2]);
        assertEquals(1, reports.get(0)[3]);
        // The label is the chosen name followed by " ▾".
        assertEquals("已发货 ▾", view.getText().toString());

        pick(view, 0);
        assertNull(reports.get(1)[0]);
        assertEquals(0, reports.get(1)[1]);
        assertEquals(-1, reports.get(1)[2]);
        assertEquals("发货状态 ▾", view.getText().toString());
    }

    private static void pick(DropDownView view, int row) {
        tap(view);
        // Tapping the view opens a PopupWindow, and the shadow application returns the latest one
        // shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        // performItemClick runs the list's item click handling for the row as a tap would.
        list.performItemClick(list.getChildAt(row), row, row);
    }
}
