/*
 * Checks that MyLiveListAty loads at least two streams, and that clicking the first stream row
 * starts LiveDetailAty.
 */
package io.dcloud.H594625D9.act.live;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static io.dcloud.H594625D9.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live streams: the list shows the stand-in's streams and a row opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {

    @Test
    public void theStreamsAreListedAndOpen() {
        AppTestSupport.login();
        MyLiveListAty a = Robolectric.buildActivity(MyLiveListAty.class).setup().get();
        ListView list = a.findViewById(R.id.data_xlv);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2));
        // Idling the main looper lets the ListView lay out its rows, so getChildAt returns a
        // measured view with a height.
        shadowOf(Looper.getMainLooper()).idle();
        int first = list.getHeaderViewsCount();
        // Children cover only what is on screen, so adapter position first maps to child index
        // first minus the first visible position.
        View row = list.getChildAt(first - list.getFirstVisiblePosition()); // the first stream's row, laid out
        assertTrue(row.isShown() && row.getHeight() > 0);
        // Passes the position and id the adapter reports, so the click reaches the list's item
        // click listener with the same arguments a real tap would give.
        list.performItemClick(row, first, list.getItemIdAtPosition(first));
        assertEquals(LiveDetailAty.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
