/*
 * Tests the message and notice screens after a login in setUp. MoreMsgActivity must list exactly
 * two groups in a fixed order, and a pull-up load-more must not add them again. BannerDetailAty
 * and SysNoticeWebDetailAty each load the item whose itemId they receive, and opening a notice
 * records the reader on the stored notice.
 */
package io.dcloud.H594625D9.act.notice;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.adnotice.BannerDetailAty;
import io.dcloud.H594625D9.act.adnotice.SysNoticeWebDetailAty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Messages and notices: the categories of Notice/SysMsgIndex, a notice's detail marking it read. */
@RunWith(RobolectricTestRunner.class)
public class NoticeScreensTest {
    @Before
    public void setUp() {
        AppTestSupport.login();
    }

    @Test
    public void moreMessagesListsTheNoticeAndMessageGroups() {
        MoreMsgActivity a = Robolectric.buildActivity(MoreMsgActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        assertTrue(AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2));
        // A RecyclerView creates no children until it is measured and laid out, so the test does
        // this by hand in a 1000 by 2000 box before reading children 0 and 1.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("平台公告", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("系统通知", ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void loadingMoreMessagesAddsNoGroupTwice() {
        // visible() attaches the window so the refresh layout gets a real size, which the touch
        // coordinates below depend on.
        MoreMsgActivity a = Robolectric.buildActivity(MoreMsgActivity.class).setup().visible().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        assertTrue(AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2));
        ViewGroup refresh = a.findViewById(R.id.refreshLayout);
        // The drag starts horizontally centred and 10 pixels above the refresh layout's bottom
        // edge.
        float x = refresh.getWidth() / 2f, y = refresh.getHeight() - 10;
        // A down, two upward moves of 40 and then 400 pixels, and an up form an upward drag from
        // the bottom, which the refresh layout treats as a load-more pull.
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y - 40, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x, y - 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, x, y - 400, 0));
        // The refresh layout's last child is taken as the load-more footer, which is visible while
        // loading and gone once loading ends.
        View footer = refresh.getChildAt(refresh.getChildCount() - 1);
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertTrue(AppTestSupport.waitFor(() -> footer.getVisibility() == View.GONE));
        // After loading ends the count is still two, so the groups already shown were not appended
        // again.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void bannerDetailShowsTheBannerOfTheItemId() {
        // The itemId selects the banner, and its title comes from the server record with that id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BannerDetailAty.class).putExtra("itemId", "1");
        BannerDetailAty a = Robolectric.buildActivity(BannerDetailAty.class, intent).setup().get();
        assertTrue(AppTestSupport.waitFor(() -> "线上工作室上线".equals(((TextView) a.findViewById(R.id.tv_title)).getText().toString())));
    }

    @Test
    public void openingANoticeShowsItAndMarksItRead() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SysNoticeWebDetailAty.class).putExtra("itemId", "1");
        SysNoticeWebDetailAty a = Robolectric.buildActivity(SysNoticeWebDetailAty.class, intent).setup().get();
        assertTrue(AppTestSupport.waitFor(() -> "平台升级公告".equals(((TextView) a.findViewById(R.id.tv_title)).getText().toString())));
        // Read after the title has loaded: by then id 10001 must be in the notice's readBy array,
        // so the read is recorded as the detail opens.
        JsonObject notice = AppTestSupport.server().store().find("sysNotices", "pkid", "1");
        assertTrue(notice.getAsJsonArray("readBy").toString().contains("10001"));
    }
}
