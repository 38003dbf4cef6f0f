/*
 * Shows the picker twice at the bottom of a bare activity: once confirmed with the second of two
 * items selected, and once cancelled. One list collects every reported choice, so after both runs
 * it holds only "女". Each tap must also close its window.
 */
package io.dcloud.H594625D9.wheelview.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import io.dcloud.H594625D9.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static io.dcloud.H594625D9.AppTestSupport.tap;

/** The one-wheel picker the prescription and follow-up screens choose sex, dosage and intervals with. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChangeDatePopwindowTest {

    @Test
    public void confirmReportsTheTextOnTheWheelCancelReportsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = new View(activity);
        activity.setContentView(anchor);
        List<String> picked = new ArrayList<>();

        ChangeDatePopwindow pw = new ChangeDatePopwindow(activity, Arrays.asList("男", "女"));
        // Index 1 selects the second item, so confirm must report "女".
        pw.setCurrentItem(1);
        pw.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        // The listener is set after the window is shown and is still called on confirm.
        pw.setBirthdayListener(picked::add);
        tap(pw.getContentView().findViewById(R.id.btn_myinfo_sure));
        assertEquals(Arrays.asList("女"), picked);
        assertFalse(pw.isShowing());

        ChangeDatePopwindow cancelled = new ChangeDatePopwindow(activity, Arrays.asList("1次", "2次"));
        cancelled.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        cancelled.setBirthdayListener(picked::add);
        assertTrue(cancelled.isShowing());
        tap(cancelled.getContentView().findViewById(R.id.btn_myinfo_cancel));
        // Still one entry, so cancel reported nothing.
        assertEquals(1, picked.size());
        assertFalse(cancelled.isShowing());
    }
}
