/*
 * Hosts ConsultingFragment in a plain BaseFragmentActivity and checks its conversation list, which
 * is built from IM messages. A patient's message shows in the list, and tapping it starts
 * ChatActivity with that patient's ids. Tapping an unfollowed patient's row offers an SMS, which
 * lands in scan_sms. The charge filter leaves only paid consultations, and a message whose fields
 * arrive as JSON text in "ext" still names its row. Rows are located by their last-message text
 * through the adapter, then scrolled into view so a tap hits a laid-out view.
 */
package io.dcloud.H594625D9.fragments;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;


import com.google.gson.JsonElement;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.base.BaseFragmentActivity;
import io.dcloud.H594625D9.hyphenate.ChatTestSupport;
import io.dcloud.H594625D9.hyphenate.chatui.ui.ChatActivity;
import io.dcloud.H594625D9.hyphenate.easeui.widget.EaseConversationList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static io.dcloud.H594625D9.AppTestSupport.tap;

/**
 * In the main screen (a BaseFragmentActivity) the consultation list shows the patients' messages;
 * a tap opens the chat, or offers the re-follow SMS.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsultingFragmentTest {

    private static EaseConversationList openList(BaseFragmentActivity host) {
        ConsultingFragment f = new ConsultingFragment();
        // commitNow adds the fragment synchronously, so its views exist before refresh loads the
        // conversations.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        f.refresh();
        // The fragment sits in the host's content view, so its list is found through the host.
        return host.findViewById(R.id.data_xlv);
    }

    /** Position of the row whose last message reads text, -1 when none. */
    private static int row(EaseConversationList list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Renders each row through the adapter with no recycled view, so rows off screen are
            // found too.
            View v = list.getAdapter().getView(i, null, list);
            if (text.equals(((TextView) v.findViewById(R.id.message)).getText().toString())) return i;
        }
        return -1;
    }

    /** The row at pos as the list lays it out on screen (scrolled to it). */
    private static View shownRow(EaseConversationList list, int pos) {
        // Selecting the position and then idling the main looper lets the list lay the row out;
        // its child index is the position minus the first visible position.
        list.setSelection(pos);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(pos - list.getFirstVisiblePosition());
    }

    @Test
    public void aPatientsMessageShowsInTheListAndOpensItsChat() {
        ChatTestSupport.loginWithIm();
        // The row's tap must later carry this IM id and the mid 1001 given here.
        ChatTestSupport.patientSays("hz1001", 1001, "张伟", 301, "今天量的血压是140/90");
        BaseFragmentActivity host = Robolectric.buildActivity(BaseFragmentActivity.class).setup().get();
        EaseConversationList list = openList(host);
        assertTrue(AppTestSupport.waitFor(() -> row(list, "今天量的血压是140/90") >= 0));

        tap(shownRow(list, row(list, "今天量的血压是140/90")));
        Intent[] next = new Intent[1];
        assertTrue(AppTestSupport.waitFor(() -> (next[0] = shadowOf(host).getNextStartedActivity()) != null));
        assertEquals(ChatActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("hz1001", next[0].getStringExtra("userId"));
        assertEquals(1001, next[0].getIntExtra("hz_mid", 0));
    }

    @Test
    public void anUnfollowedPatientGetsTheReFollowSms() {
        ChatTestSupport.loginWithIm();
        ChatTestSupport.patientSays("hz1003", 1003, "王芳", 303, "复查需要空腹吗？");
        // Counted before the tap, so the new SMS record sits at index sent.
        int sent = AppTestSupport.server().store().table("scan_sms").size();
        BaseFragmentActivity host = Robolectric.buildActivity(BaseFragmentActivity.class).setup().get();
        EaseConversationList list = openList(host);
        assertTrue(AppTestSupport.waitFor(() -> row(list, "复查需要空腹吗？") >= 0));

        tap(shownRow(list, row(list, "复查需要空腹吗？")));
        PopupWindow[] prompt = new PopupWindow[1];
        assertTrue(AppTestSupport.waitFor(() -> (prompt[0] = ChatTestSupport.latestPopup()) != null
                && prompt[0].getContentView().findViewById(R.id.btn_ok) != null));
        tap(prompt[0].getContentView().findViewById(R.id.btn_ok));
        // Exactly one SMS record is added for the one confirmation.
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.server().store().table("scan_sms").size() == sent + 1));
        JsonElement sms = AppTestSupport.server().store().table("scan_sms").get(sent);
        // The new record names mid 1003, the patient whose row was tapped.
        assertEquals("1003", sms.getAsJsonObject().get("mid").getAsString());
        assertTrue(AppTestSupport.waitFor(() -> "发送成功".equals(AppTestSupport.lastToast())));
    }

    @Test
    public void theChargeFilterLeavesThePaidConsultations() {
        ChatTestSupport.loginWithIm();
        BaseFragmentActivity host = Robolectric.buildActivity(BaseFragmentActivity.class).setup().get();
        EaseConversationList list = openList(host);
        // Waits for more than one row, so the filter has something to remove.
        assertTrue(AppTestSupport.waitFor(() -> row(list, "谢谢医生，药已经收到了。") >= 0 && list.getAdapter().getCount() > 1));

        tap(host.findViewById(R.id.right_tv));
        PopupWindow[] filter = new PopupWindow[1];
        assertTrue(AppTestSupport.waitFor(() -> (filter[0] = ChatTestSupport.latestPopup()) != null
                && filter[0].getContentView().findViewById(R.id.tv2) != null));
        // tv2 picks the paid option and tv_done applies it.
        tap(filter[0].getContentView().findViewById(R.id.tv2));
        tap(filter[0].getContentView().findViewById(R.id.tv_done));
        // Only the paid consultation remains, at position 0.
        assertTrue(AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 1 && row(list, "谢谢医生，药已经收到了。") == 0));
    }

    @Test
    public void aPatientAppsExtJsonNamesThePaidRowAndOpensItsChat() {
        ChatTestSupport.loginWithIm();
        // 李娜's last message (her consultation is paid) as her app sends it: the fields as JSON text in "ext"
        EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        m.addBody(new EMTextMessageBody("谢谢医生，药已经收到了。"));
        m.setFrom("hz1002");
        m.setTo(EMClient.getInstance().getCurrentUser());
        // The fields come as one JSON string in "ext", not as separate attributes, and the list
        // must read them from it.
        m.setAttribute("ext", "{\"mid\":1002,\"bu_chat_id\":302,\"hz_name\":\"李娜\",\"is_charge\":true,\"type\":0}");
        EMClient.getInstance().chatManager().deliver(m);
        BaseFragmentActivity host = Robolectric.buildActivity(BaseFragmentActivity.class).setup().get();
        EaseConversationList list = openList(host);
        assertTrue(AppTestSupport.waitFor(() -> row(list, "谢谢医生，药已经收到了。") >= 0));

        View shown = shownRow(list, row(list, "谢谢医生，药已经收到了。"));
        assertEquals("李娜", ((TextView) shown.findViewById(R.id.name)).getText().toString());
        // The charge tag shows because "is_charge" is true in the ext JSON.
        assertEquals(View.VISIBLE, shown.findViewById(R.id.tv_charge).getVisibility());
        tap(shown);
        Intent[] next = new Intent[1];
        assertTrue(AppTestSupport.waitFor(() -> (next[0] = shadowOf(host).getNextStartedActivity()) != null));
        assertEquals(1002, next[0].getIntExtra("hz_mid", 0));
        // hz_mid 1002 and bu_chat_id 302 are both taken from the ext JSON.
        assertEquals(302, next[0].getIntExtra("bu_chat_id", 0));
    }
}
