package io.dcloud.H594625D9.activity;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static io.dcloud.H594625D9.AppTestSupport.tap;

/** Screens of the home grid showing what the stand-in holds: tutorials, the studio team. */
@RunWith(RobolectricTestRunner.class)
public class HomeToolsTest {
    @Before
    public void setUp() {
        AppTestSupport.login();
    }

    @Test
    public void tutorialsListTheHelpArticles() {
        HelpActivity a = Robolectric.buildActivity(HelpActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.data_xlv);
        int helps = AppTestSupport.server().store().table("helps").size();
        assertTrue(AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == helps));
    }

    @Test
    public void scheduleListsTheOrdersOfTheChosenState() {
        ScheduleActivity a = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        ListView list = a.findViewById(R.id.data_xlv);
        assertTrue(AppTestSupport.waitFor(() -> rows(list) == 1));
        // the first tab is named as the state of the orders it lists; the unread one marks it
        assertTrue(AppTestSupport.waitFor(() -> list.getChildCount() > list.getHeaderViewsCount()));
        TextView state = list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.tv_status);
        assertEquals(state.getText().toString(), ((TextView) a.findViewById(R.id.tab1_tv)).getText().toString());
        assertTrue(AppTestSupport.waitFor(() -> a.findViewById(R.id.tab1_oval).getVisibility() == View.VISIBLE));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.tab3_oval).getVisibility());
        tap(a.findViewById(R.id.rltab5));
        assertTrue(AppTestSupport.waitFor(() -> rows(list) == 2));
    }

    private static int rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void studioTeamShowsTheStudioAndItsMembers() {
        TeamMemberActivity a = Robolectric.buildActivity(TeamMemberActivity.class).setup().get();
        assertTrue(AppTestSupport.waitFor(() -> "张明慢病工作室".equals(((TextView) a.findViewById(R.id.tv_name)).getText().toString())));
        ListView members = a.findViewById(R.id.data_xlv);
        assertTrue(AppTestSupport.waitFor(() -> members.getAdapter().getCount() >= 2));
    }
}
