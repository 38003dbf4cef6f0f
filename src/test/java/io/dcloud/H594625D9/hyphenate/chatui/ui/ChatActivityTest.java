package io.dcloud.H594625D9.hyphenate.chatui.ui;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.index.RoomRecommendActivity;
import io.dcloud.H594625D9.act.patient.QuickReplyListActivity;
import io.dcloud.H594625D9.hyphenate.ChatTestSupport;
import io.dcloud.H594625D9.hyphenate.chatui.widget.EaseChatPatientXuDrugPresenter;
import io.dcloud.H594625D9.hyphenate.chatui.widget.EaseChatRealTimeVideoCallPresenter;
import io.dcloud.H594625D9.hyphenate.easeui.widget.presenter.EaseChatImagePresenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static io.dcloud.H594625D9.AppTestSupport.tap;

/**
 * The chat with patient 1001 (seeded open consultation), opened as a reminder opens it. The screen
 * is tall, so that every row of the conversation is laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ChatActivityTest {
    private ChatActivity chat;
    private ListView list;

    @Before
    public void open() {
        ChatTestSupport.loginWithIm();
        Intent intent = new Intent(BWApplication.getInstance(), ChatActivity.class)
                .putExtra("hz_mid", 1001).putExtra("chatType", 1).putExtra("EXTRA_Chat_Get", true);
        chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        assertTrue(AppTestSupport.waitFor(() -> chat.findViewById(R.id.message_list) != null));
        list = chat.findViewById(R.id.list);
    }

    /** The shown row whose bubble reads text, null when none. */
    private View row(String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.tv_chatcontent);
            if (t != null && text.contentEquals(t.getText())) return list.getChildAt(i);
        }
        return null;
    }

    /** Whether a row of the list reads text, shown on screen or not. */
    private boolean listed(String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            TextView t = list.getAdapter().getView(i, null, list).findViewById(R.id.tv_chatcontent);
            if (t != null && text.contentEquals(t.getText())) return true;
        }
        return false;
    }

    private void send(String text) {
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
        tap(chat.findViewById(R.id.btn_send));
    }

    private static JsonObject consultation() {
        return AppTestSupport.server().store().find("chats", "mid", "1001");
    }

    @Test
    public void historyAndAPatientsNewMessageShow() {
        assertTrue(AppTestSupport.waitFor(() -> listed("早上量的是150/95。")));
        ChatTestSupport.patientSays("hz1001", 1001, "张伟", 301, "头还是有点晕");
        assertTrue(AppTestSupport.waitFor(() -> listed("头还是有点晕")));
    }

    @Test
    public void anEmojiPickedGoesIntoTheText() {
        tap(chat.findViewById(R.id.btn_face));
        GridView emojis = chat.findViewById(R.id.emoji_grid);
        assertEquals(View.VISIBLE, emojis.getVisibility());
        emojis.performItemClick(null, 0, 0);
        assertEquals("😀", ((EditText) chat.findViewById(R.id.et_sendmessage)).getText().toString());
    }

    @Test
    public void aTextSentShowsInTheChatAndItsConversation() {
        send("请按时服药，明早再测一次");
        assertTrue(AppTestSupport.waitFor(() -> row("请按时服药，明早再测一次") != null));
        EMMessage last = EMClient.getInstance().chatManager().getConversation("hz1001", EMConversation.EMConversationType.Chat, false).getLastMessage();
        assertEquals("请按时服药，明早再测一次", ((EMTextMessageBody) last.getBody()).getMessage());
        assertEquals(1001, last.getIntAttribute("mid", 0));
    }

    @Test
    public void closingTheConsultationEndsItsTimerAndRestartingOpensIt() {
        View timer = chat.findViewById(R.id.rl_time_left);
        View restart = chat.findViewById(R.id.tv_bottom_rechat);
        assertTrue(AppTestSupport.waitFor(() -> timer.getVisibility() == View.VISIBLE
                && ((TextView) chat.findViewById(R.id.tv_time_left)).getText().length() > 0));

        tap(timer);
        tap(ChatTestSupport.latestPopup().getContentView().findViewById(R.id.tv_item_ok));
        assertTrue(AppTestSupport.waitFor(() -> timer.getVisibility() == View.GONE && restart.getVisibility() == View.VISIBLE));
        assertTrue(consultation().get("is_closed").getAsBoolean());

        tap(restart);
        assertTrue(AppTestSupport.waitFor(() -> timer.getVisibility() == View.VISIBLE && restart.getVisibility() == View.GONE));
        assertFalse(consultation().get("is_closed").getAsBoolean());
    }

    @Test
    public void onlyAMessageSentInTheLastTwoMinutesCanBeRecalled() {
        EMMessage old = EMMessage.createTxtSendMessage("三分钟前的话", "hz1001");
        old.setMsgTime(System.currentTimeMillis() - 3 * 60 * 1000);
        old.setStatus(EMMessage.Status.SUCCESS);
        EMClient.getInstance().chatManager().saveMessage(old);
        send("刚说的话");
        assertTrue(AppTestSupport.waitFor(() -> row("刚说的话") != null && row("三分钟前的话") != null));
        String sent = idOf("刚说的话");

        row("三分钟前的话").findViewById(R.id.bubble).performLongClick();
        PopupWindow menu = ChatTestSupport.latestPopup();
        assertEquals(View.GONE, menu.getContentView().findViewById(R.id.recall).getVisibility());
        menu.dismiss();

        row("刚说的话").findViewById(R.id.bubble).performLongClick();
        menu = ChatTestSupport.latestPopup();
        assertEquals(View.VISIBLE, menu.getContentView().findViewById(R.id.recall).getVisibility());
        tap(menu.getContentView().findViewById(R.id.recall));
        tap(ChatTestSupport.latestPopup().getContentView().findViewById(R.id.sure));
        assertTrue(AppTestSupport.waitFor(() -> row("刚说的话") == null && row(chat.getString(R.string.msg_recall_by_self)) != null));
        assertNull(EMClient.getInstance().chatManager().getMessage(sent));
    }

    @Test
    public void aContinuationRequestCardOpensThePrescription() {
        View[] card = new View[1];
        assertTrue(AppTestSupport.waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (list.getChildAt(i).getTag() instanceof EaseChatPatientXuDrugPresenter) card[0] = list.getChildAt(i);
            }
            return card[0] != null;
        }));
        tap(card[0].findViewById(R.id.bubble));
        Intent[] next = new Intent[1];
        assertTrue(AppTestSupport.waitFor(() -> (next[0] = shadowOf(chat).getNextStartedActivity()) != null));
        assertEquals(RoomRecommendActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("1001", next[0].getStringExtra("pid"));
        assertTrue(next[0].getStringExtra("patientRcdJson").contains("苯磺酸氨氯地平片"));
    }

    @Test
    public void theExtendMenuOpensTheQuickReplies() {
        tap(menuItem(R.string.item_quick_reply));
        assertEquals(QuickReplyListActivity.class.getName(), shadowOf(chat).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void aPictureIsDeletedFromItsMessageMenu() {
        EMMessage picture = EMMessage.createImageSendMessage(new File(chat.getCacheDir(), "x-ray.png").getPath(), true, "hz1001");
        picture.setStatus(EMMessage.Status.SUCCESS);
        EMClient.getInstance().chatManager().saveMessage(picture);
        send("看一下这张片子");
        View[] row = new View[1];
        assertTrue(AppTestSupport.waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (list.getChildAt(i).getTag() instanceof EaseChatImagePresenter) row[0] = list.getChildAt(i);
            }
            return row[0] != null;
        }));
        row[0].findViewById(R.id.bubble).performLongClick();
        Intent menu = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(ContextMenuActivity.class.getName(), menu.getComponent().getClassName());
        ContextMenuActivity menuScreen = Robolectric.buildActivity(ContextMenuActivity.class, menu).setup().get();
        assertEquals(View.GONE, menuScreen.findViewById(R.id.copy).getVisibility());
        tap(menuScreen.findViewById(R.id.delete));
        shadowOf(chat).receiveResult(menu, shadowOf(menuScreen).getResultCode(), null);
        assertNull(EMClient.getInstance().chatManager().getMessage(picture.getMsgId()));
    }

    @Test
    public void theArchiveTabShowsThePatient() {
        tap(chat.findViewById(R.id.rb_1));
        assertTrue(AppTestSupport.waitFor(() -> {
            TextView name = chat.findViewById(R.id.tv_name);
            return name != null && name.getText().toString().contains("张伟");
        }));
    }

    @Test
    public void aPaidVideoConsultationIsOfferedToThePatientAsACard() throws InterruptedException {
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        int orders = AppTestSupport.server().store().table("video_orders").size();
        tap(menuItem(R.string.item_video_call));
        PopupWindow[] price = new PopupWindow[1];
        assertTrue(AppTestSupport.waitFor(() -> (price[0] = ChatTestSupport.latestPopup()) != null
                && price[0].getContentView().findViewById(R.id.startcall) != null));
        ((EditText) price[0].getContentView().findViewById(R.id.input)).setText("30");
        Thread.sleep(600); // the user's pause: the screen ignores a tap within 500 ms of the last
        tap(price[0].getContentView().findViewById(R.id.startcall));
        assertTrue(AppTestSupport.waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (list.getChildAt(i).getTag() instanceof EaseChatRealTimeVideoCallPresenter) return true;
            }
            return false;
        }));
        JsonObject order = AppTestSupport.server().store().table("video_orders").get(orders).getAsJsonObject();
        assertEquals("1001", order.get("mid").getAsString());
        assertEquals("30", order.get("fee").getAsString());
    }

    /** The "+" menu's item named by the string, the menu opened. */
    private View menuItem(int name) {
        tap(chat.findViewById(R.id.btn_more));
        RecyclerView menu = chat.findViewById(R.id.extend_menu);
        View[] item = new View[1];
        assertTrue(AppTestSupport.waitFor(() -> {
            for (int i = 0; i < menu.getChildCount(); i++) {
                TextView t = menu.getChildAt(i).findViewById(R.id.text);
                if (chat.getString(name).contentEquals(t.getText())) item[0] = menu.getChildAt(i);
            }
            return item[0] != null;
        }));
        return item[0];
    }

    private static String idOf(String text) {
        for (EMMessage m : EMClient.getInstance().chatManager().getConversation("hz1001", EMConversation.EMConversationType.Chat, false).getAllMessages()) {
            if (m.getBody() instanceof EMTextMessageBody && text.equals(((EMTextMessageBody) m.getBody()).getMessage())) return m.getMsgId();
        }
        return null;
    }
}
