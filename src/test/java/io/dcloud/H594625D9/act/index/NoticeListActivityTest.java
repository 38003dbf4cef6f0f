/*
 * Opens the notice and review lists after login and waits for two data rows in each. It then opens
 * notice 901 by intent and waits for its title to load from the server.
 */
package io.dcloud.H594625D9.act.index;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** Notices and reviews: the lists show what the server holds; a notice opens. */
@RunWith(RobolectricTestRunner.class)
public class NoticeListActivityTest {

    /**
     * Subtracts the header and footer views from the count, so only data rows are compared.
     */
    private static int rows(ListView lv) {
        return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    @Test
    public void noticesAreListedAndOpen() {
        AppTestSupport.login();
        NoticeListActivity a = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.data_xlv);
        assertTrue(AppTestSupport.waitFor(() -> rows(lv) == 2));
        // The detail is started straight from an intent carrying itemId, not by tapping a list
        // row, so its load is checked on its own.
        NoticeDetailActivity d = Robolectric.buildActivity(NoticeDetailActivity.class, new Intent().putExtra("itemId", "901")).setup().get();
        TextView title = d.findViewById(R.id.tv_title);
        assertTrue(AppTestSupport.waitFor(() -> "系统升级通知".equals(title.getText().toString())));
    }

    @Test
    public void reviewsAreListed() {
        AppTestSupport.login();
        ReplyListActivity a = Robolectric.buildActivity(ReplyListActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.data_xlv);
        assertTrue(AppTestSupport.waitFor(() -> rows(lv) == 2));
    }
}
