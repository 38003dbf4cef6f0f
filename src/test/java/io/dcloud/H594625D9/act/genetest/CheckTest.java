/*
 * Exercises the check report, recommended test and recommendation record screens against the store
 * behind AppTestSupport.server(). Each test logs in first. Screens are opened through
 * PatientTest.open, with the trailing strings given as extra key and value pairs. Shown text is
 * read through texts or the row views, and the send test checks both the stored recommendation and
 * the card sent to the patient's chat.
 */
package io.dcloud.H594625D9.act.genetest;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.R;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static io.dcloud.H594625D9.AppTestSupport.tap;
import static io.dcloud.H594625D9.AppTestSupport.texts;
import static io.dcloud.H594625D9.act.patient.PatientTest.open;

/** Check reports, recommended tests and recommendation records against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CheckTest {

    @Before
    public void login() {
        AppTestSupport.login();
    }

    @Test
    public void checkReportsOfAPatientAreListed() {
        // The report list is loaded for patient 1001, and the wait lasts until an item named 血常规
        // shows in the recyclerview.
        RecommendListAty a = open(RecommendListAty.class, "userId", "1001");
        assertTrue(AppTestSupport.waitFor(() -> texts(a.findViewById(R.id.recyclerview)).contains("血常规")));
    }

    @Test
    public void recommendedTestsAreListedByCategory() {
        TestSheetListAty a = open(TestSheetListAty.class, "mid", "1001");
        // Two lists load: the tests in listview, and the categories in recyclerview, which is
        // checked once the tests have appeared.
        assertTrue(AppTestSupport.waitFor(() -> texts(a.findViewById(R.id.listview)).contains("心血管基因检测")));
        assertTrue(texts(a.findViewById(R.id.recyclerview)).contains("体检套餐"));
    }

    @Test
    public void aRecommendedTestSentIsRecorded() {
        // The chat login is needed here only, because the last step reads the patient's
        // conversation from the chat SDK.
        io.dcloud.H594625D9.hyphenate.ChatTestSupport.loginWithIm();
        TestSheetListAty list = open(TestSheetListAty.class, "mid", "1001");
        RecyclerView rv = list.findViewById(R.id.listview);
        assertTrue(AppTestSupport.waitFor(() -> texts(rv).contains("心血管基因检测")));
        // The all view of the first test row opens its detail, and the started Intent is reused to
        // build that screen.
        tap(rv.getChildAt(0).findViewById(R.id.all));
        Intent detail = shadowOf(list).getNextStartedActivity();
        TestSheetDetailAty a = Robolectric.buildActivity(TestSheetDetailAty.class, detail).setup().get();
        tap(a.findViewById(R.id.selcheck));
        // The diagnosis picker is answered directly with a list of ids holding 1 and its text.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("ids_list", new ArrayList<>(Arrays.asList(1))).putExtra("content", "原发性高血压"));
        tap(a.findViewById(R.id.send));
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.server().store().find("recommendations", "drugName", "心血管基因检测") != null));
        // The recommendation is stored for member 1001, the mid the list was opened with.
        assertEquals(1001, AppTestSupport.server().store().find("recommendations", "drugName", "心血管基因检测").get("memberId").getAsInt());
        // the recommendation card goes into the patient's chat (the seeded history may arrive around it)
        assertTrue(AppTestSupport.waitFor(() -> EMClient.getInstance().chatManager().getConversation("hz1001", EMConversation.EMConversationType.Chat, false) != null
                && EMClient.getInstance().chatManager().getConversation("hz1001", EMConversation.EMConversationType.Chat, false).getAllMessages().stream()
                .anyMatch(m -> m.getIntAttribute("type", 0) == 11 && m.getIntAttribute("bu_chat_id", 0) == 301)));
    }

    @Test
    public void recommendationRecordsFilterByTab() {
        SendBuyHistoryAty a = open(SendBuyHistoryAty.class);
        ListView lv = a.findViewById(R.id.listview);
        assertTrue(AppTestSupport.waitFor(() -> lv.getAdapter().getCount() > 0));
        // The tab4 filter leaves exactly one seeded record.
        tap(a.findViewById(R.id.tab4));
        assertTrue(AppTestSupport.waitFor(() -> lv.getAdapter().getCount() == 1));
        // texts joins the status view's text with a trailing "|", so the row shows both states of
        // that record.
        assertEquals("已下单 | 已支付|", texts(lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_status)));
    }

    @Test
    public void recommendationDetailShowsItsOrder() {
        RecommendDetailAty a = open(RecommendDetailAty.class, "pid", "6001", "memberId", "1002");
        // The order state and the price come from the same load, so once the state shows, the
        // price can be read without waiting.
        assertTrue(AppTestSupport.waitFor(() -> "已完成".contentEquals(((TextView) a.findViewById(R.id.orderstate)).getText())));
        assertEquals("¥699", ((TextView) a.findViewById(R.id.price)).getText().toString());
    }
}
