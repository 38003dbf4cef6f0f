/*
 * Drives the doctor's chat with patient 1001 through its screens and checks the outcomes. Before
 * each test, open logs in with the chat account and builds ChatActivity with the patient id, chat
 * type 1 and EXTRA_Chat_Get. It waits for the message list, then finds the ListView inside it. The
 * tests push or save messages, tap views, and follow the started intents and popups. They check
 * rows by their presenter tag, the IM conversation, and tables in the server's store. row searches
 * only the rows shown on screen, while listed builds a row for every adapter position. menuItem
 * opens the "+" menu, and texts flattens the visible text of a bubble.
 */
package io.dcloud.H594625D9.hyphenate.chatui.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.index.RoomRecommendActivity;
import io.dcloud.H594625D9.act.patient.PatientGroupActivity;
import io.dcloud.H594625D9.act.patient.QuickReplyListActivity;
import io.dcloud.H594625D9.di.http.ChatUtls;
import io.dcloud.H594625D9.di.http.model.AllDrugsBean;
import io.dcloud.H594625D9.di.http.model.RPMsgBean;
import io.dcloud.H594625D9.hyphenate.ChatTestSupport;
import io.dcloud.H594625D9.hyphenate.chatui.widget.EaseChatPatientInfoPresenter;
import io.dcloud.H594625D9.hyphenate.chatui.widget.EaseChatPatientXuDrugPresenter;
import io.dcloud.H594625D9.hyphenate.chatui.widget.EaseChatReCommendCheckPresenter;
import io.dcloud.H594625D9.hyphenate.chatui.widget.EaseChatRealTimeVideoCallPresenter;
import io.dcloud.H594625D9.hyphenate.easeui.ui.ImageListActivity;
import io.dcloud.H594625D9.hyphenate.easeui.widget.presenter.EaseChatImagePresenter;
import io.dcloud.H594625D9.hyphenate.easeui.widget.presenter.EaseChatVoicePresenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static io.dcloud.H594625D9.AppTestSupport.tap;

/** The chat with patient 1001 (seeded open consultation), opened as a reminder opens it. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    /**
     * Rebuilt for every test by open.
     */
    private ChatActivity chat;
    /**
     * The ListView inside message_list; every row's tag holds the presenter that drew it.
     */
    private ListView list;

    @Before
    public void open() {
        // The IM login comes first, so the conversation with hz1001 already exists when the screen
        // loads.
        ChatTestSupport.loginWithIm();
        Intent intent = new Intent(BWApplication.getInstance(), ChatActivity.class)
                .putExtra("hz_mid", 1001).putExtra("chatType", 1).putExtra("EXTRA_Chat_Get", true);
        chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // list is looked up only once message_list exists, since the chat view may appear after
        // setup returns.
        assertTrue(AppTestSupport.waitFor(() -> chat.findViewById(R.id.message_list) != null));
        list = chat.findViewById(R.id.list);
    }

    /** The shown row whose bubble reads text, null when none. */
    private View row(String text) {
        // Only rows attached to the screen are searched, so a message scrolled out of view returns
        // null; listed covers those.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.tv_chatcontent);
            if (t != null && text.contentEquals(t.getText())) return list.getChildAt(i);
        }
        return null;
    }

    /** Whether a row of the list reads text, shown on screen or not. */
    private boolean listed(String text) {
        // The adapter is null-checked on every pass, since it may not be set yet; each position
        // gets a freshly built row because the convertView is null.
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
        // The store matches on string values, so the id is passed as text.
        return AppTestSupport.server().store().find("chats", "mid", "1001");
    }

    @Test
    public void historyAndAPatientsNewMessageShow() {
        // The seeded history must show before a newly pushed message is checked.
        assertTrue(AppTestSupport.waitFor(() -> listed("早上量的是150/95。")));
        ChatTestSupport.patientSays("hz1001", 1001, "张伟", 301, "头还是有点晕");
        assertTrue(AppTestSupport.waitFor(() -> listed("头还是有点晕")));
    }

    @Test
    public void aPatientInfoCardArrivingAfterTextsShowsAsACard() {
        assertTrue(AppTestSupport.waitFor(() -> listed("早上量的是150/95。")));
        EMMessage card = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        card.addBody(new EMTextMessageBody("请查看我的资料"));
        // Type 14 in the message ext makes it a patient-info card, not a plain text.
        ChatTestSupport.patientSends(card, "hz1001", 1001, "张伟", 301, 14);
        View[] row = new View[1];
        // The expected text joins a label, the name given to patientSends and the body.
        assertTrue(AppTestSupport.waitFor(() -> (row[0] = row("患者信息：张伟 请查看我的资料")) != null));
        // The presenter tag shows that the card renderer drew the row, not the text one.
        assertTrue(row[0].getTag() instanceof EaseChatPatientInfoPresenter);
    }

    @Test
    public void anEmojiPickedGoesIntoTheText() {
        tap(chat.findViewById(R.id.btn_face));
        GridView emojis = chat.findViewById(R.id.emoji_grid);
        assertEquals(View.VISIBLE, emojis.getVisibility());
        // Simulates picking the first emoji in the grid.
        emojis.performItemClick(null, 0, 0);
        assertEquals(View.VISIBLE, emojis.getVisibility()); // open for the next pick
        assertEquals("😀", ((EditText) chat.findViewById(R.id.et_sendmessage)).getText().toString());
    }

    @Test
    public void aTextSentShowsInTheChatAndItsConversation() {
        send("请按时服药，明早再测一次");
        assertTrue(AppTestSupport.waitFor(() -> row("请按时服药，明早再测一次") != null));
        // false asks for the existing conversation without creating one.
        EMMessage last = EMClient.getInstance().chatManager().getConversation("hz1001", EMConversation.EMConversationType.Chat, false).getLastMessage();
        assertEquals("请按时服药，明早再测一次", ((EMTextMessageBody) last.getBody()).getMessage());
        // The sent message carries the consultation's mid taken from the screen's extras.
        assertEquals(1001, last.getIntAttribute("mid", 0));
    }

    @Test
    public void closingTheConsultationEndsItsTimerAndRestartingOpensIt() {
        View timer = chat.findViewById(R.id.rl_time_left);
        View restart = chat.findViewById(R.id.tv_bottom_rechat);
        // A visible timer with text means the seeded consultation is open.
        assertTrue(AppTestSupport.waitFor(() -> timer.getVisibility() == View.VISIBLE
                && ((TextView) chat.findViewById(R.id.tv_time_left)).getText().length() > 0));

        tap(timer);
        // Taps the confirm button in the popup that the timer tap opens.
        tap(ChatTestSupport.latestPopup().getContentView().findViewById(R.id.tv_item_ok));
        assertTrue(AppTestSupport.waitFor(() -> timer.getVisibility() == View.GONE && restart.getVisibility() == View.VISIBLE));
        // The server's chat record is marked closed.
        assertTrue(consultation().get("is_closed").getAsBoolean());

        tap(restart);
        assertTrue(AppTestSupport.waitFor(() -> timer.getVisibility() == View.VISIBLE && restart.getVisibility() == View.GONE));
        // Restarting reopens the same record on the server.
        assertFalse(consultation().get("is_closed").getAsBoolean());
    }

    @Test
    public void onlyAMessageSentInTheLastTwoMinutesCanBeRecalled() {
        // Saved straight into the store with a time 180,000 ms back and SUCCESS status, so it
        // counts as an older sent message.
        EMMessage old = EMMessage.createTxtSendMessage("三分钟前的话", "hz1001");
        old.setMsgTime(System.currentTimeMillis() - 3 * 60 * 1000);
        old.setStatus(EMMessage.Status.SUCCESS);
        EMClient.getInstance().chatManager().saveMessage(old);
        send("刚说的话");
        assertTrue(AppTestSupport.waitFor(() -> row("刚说的话") != null && row("三分钟前的话") != null));
        // The id is taken before recalling, since the row and the message disappear afterwards.
        String sent = idOf("刚说的话");

        row("三分钟前的话").findViewById(R.id.bubble).performLongClick();
        PopupWindow menu = ChatTestSupport.latestPopup();
        // At three minutes the message is past the two-minute limit, so the recall item is hidden.
        assertEquals(View.GONE, menu.getContentView().findViewById(R.id.recall).getVisibility());
        menu.dismiss();

        row("刚说的话").findViewById(R.id.bubble).performLongClick();
        menu = ChatTestSupport.latestPopup();
        assertEquals(View.VISIBLE, menu.getContentView().findViewById(R.id.recall).getVisibility());
        tap(menu.getContentView().findViewById(R.id.recall));
        // A second popup asks for confirmation before the recall is done.
        tap(ChatTestSupport.latestPopup().getContentView().findViewById(R.id.sure));
        // The recalled text is replaced in the list by the self-recall notice.
        assertTrue(AppTestSupport.waitFor(() -> row("刚说的话") == null && row(chat.getString(R.string.msg_recall_by_self)) != null));
        // The recall also removes the message from the local store.
        assertNull(EMClient.getInstance().chatManager().getMessage(sent));
    }

    @Test
    public void aContinuationRequestCardOpensThePrescription() {
        View[] card = new View[1];
        assertTrue(AppTestSupport.waitFor(() -> {
            // scrolled to, as the user scrolls up to it past newer messages
            for (int p = 0; p < list.getCount(); p++) {
                // Selecting every position whose ext type is 7 scrolls the card into view, so it
                // becomes an attached child.
                if (((EMMessage) list.getItemAtPosition(p)).getIntAttribute("type", 0) == 7) list.setSelection(p);
            }
            for (int i = 0; i < list.getChildCount(); i++) {
                // The last matching child is kept; any one of them will do.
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
        // Takes the first drug code in the passed prescription JSON.
        Matcher code = Pattern.compile("\"drug_code\":\"([^\"]+)\"").matcher(next[0].getStringExtra("patientRcdJson"));
        assertTrue(code.find());
        // The code must name a real row in the server's west_drugs table.
        assertNotNull(AppTestSupport.server().store().find("west_drugs", "drug_code", code.group(1)));
    }

    @Test
    public void theExtendMenuOpensTheQuickReplies() {
        tap(menuItem(R.string.item_quick_reply));
        // The quick replies open for a result, so the for-result queue is read.
        assertEquals(QuickReplyListActivity.class.getName(), shadowOf(chat).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void aPictureIsDeletedFromItsMessageMenu() {
        // An image message whose file is never written, saved directly with SUCCESS status so it
        // counts as already sent.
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
        // For this row the long-press menu opens as its own activity for a result, not as a popup.
        Intent menu = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(ContextMenuActivity.class.getName(), menu.getComponent().getClassName());
        ContextMenuActivity menuScreen = Robolectric.buildActivity(ContextMenuActivity.class, menu).setup().get();
        // Copy is hidden for a picture.
        assertEquals(View.GONE, menuScreen.findViewById(R.id.copy).getVisibility());
        tap(menuScreen.findViewById(R.id.delete));
        // The menu screen's result code is handed back by hand, since the built activities are not
        // linked.
        shadowOf(chat).receiveResult(menu, shadowOf(menuScreen).getResultCode(), null);
        assertNull(EMClient.getInstance().chatManager().getMessage(picture.getMsgId()));
    }

    @Test
    public void theArchiveTabShowsThePatient() {
        // rb_1 switches to the archive tab.
        tap(chat.findViewById(R.id.rb_1));
        assertTrue(AppTestSupport.waitFor(() -> {
            TextView name = chat.findViewById(R.id.tv_name);
            return name != null && name.getText().toString().contains("张伟");
        }));
    }

    @Test
    public void aPaidVideoConsultationIsOfferedToThePatientAsACard() throws InterruptedException {
        // Granted up front, so the call flow is not held up by a permission request.
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // With no service-time rows, the flow should set the first-start flag checked at the end.
        AppTestSupport.server().store().remove("serviceTimes", "drid", "10001"); // no service-time slots set yet
        // The count before the tap; the new order is appended at this index.
        int orders = AppTestSupport.server().store().table("video_orders").size();
        // menuItem opens the "+" menu and returns the video-call item.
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
        // Read at the saved index, so it is the order this tap created.
        JsonObject order = AppTestSupport.server().store().table("video_orders").get(orders).getAsJsonObject();
        assertEquals("1001", order.get("mid").getAsString());
        assertEquals("30", order.get("fee").getAsString());
        assertTrue(BWApplication.isFisrtStartViceoCall); // the Consult tab prompts for the service time
    }

    @Test
    public void theGroupsMenuKeepsThePatientsGroups() {
        // Opens the dialog whose list holds the patient's actions; the second entry leads to the
        // groups.
        tap(chat.findViewById(R.id.view_right));
        RecyclerView items = ShadowDialog.getLatestDialog().findViewById(R.id.rv);
        assertTrue(AppTestSupport.waitFor(() -> items.getChildCount() > 1));
        tap(items.getChildAt(1));
        PatientGroupActivity groups = Robolectric.buildActivity(PatientGroupActivity.class,
                shadowOf(chat).getNextStartedActivityForResult().intent).setup().get();
        ListView lv = groups.findViewById(R.id.data_xlv);
        assertTrue(AppTestSupport.waitFor(() -> lv.getChildCount() > 0));
        tap(groups.findViewById(R.id.tv_confirm));
        assertTrue(AppTestSupport.waitFor(groups::isFinishing));
        // Confirming the groups screen saves the patient's labels as [1].
        assertEquals("[1]", AppTestSupport.server().store().find("patients", "mid", "1001").get("labels").toString());
    }

    @Test
    public void aPictureSentOpensInTheViewerByItsAddress() throws Exception {
        // Granted so neither permission stops the picture flow.
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File png = new File(chat.getCacheDir(), "wound.png");
        // A real PNG from test resources, copied into the cache, serves as the picked file.
        try (InputStream in = getClass().getResourceAsStream("/backend/seed/files/picture.png")) {
            Files.write(png.toPath(), in.readAllBytes());
        }
        tap(menuItem(R.string.attach_picture));
        // Returns the file URI to the picker request, as a user's choice would.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png)));
        View[] row = new View[1];
        assertTrue(AppTestSupport.waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                // Child index plus the first visible position gives the adapter position of that
                // row.
                EMMessage m = (EMMessage) list.getItemAtPosition(list.getFirstVisiblePosition() + i);
                // Only a row whose message reached SUCCESS is taken, so its upload has finished.
                if (list.getChildAt(i).getTag() instanceof EaseChatImagePresenter && m.status() == EMMessage.Status.SUCCESS) row[0] = list.getChildAt(i);
            }
            return row[0] != null;
        }));
        tap(row[0].findViewById(R.id.bubble));
        Intent next = shadowOf(chat).getNextStartedActivity();
        // The viewer gets the whole message under this extra key.
        EMMessage sent = next.getParcelableExtra("curent_message");
        assertEquals(png.getPath(), ((EMImageMessageBody) sent.getBody()).getLocalUrl());
        // The remote URL equals the one the server stored for this message, so the file was
        // uploaded.
        assertEquals(((EMImageMessageBody) sent.getBody()).getRemoteUrl(), AppTestSupport.server().store()
                .find("chat_messages", "msgId", sent.getMsgId()).getAsJsonObject("body").get("url").getAsString());
        ImageListActivity viewer = Robolectric.buildActivity(ImageListActivity.class, next).setup().get();
        View original = viewer.findViewById(R.id.tv_look);
        // Tapping the original-image button hides it once the original has loaded.
        tap(original);
        assertTrue(AppTestSupport.waitFor(() -> original.getVisibility() == View.GONE));
    }

    @Test
    public void aPatientsVoiceMessagePlaysFromItsAddress() {
        // Stores a few bytes on the server and returns their address.
        String url = AppTestSupport.server().saveFile("cough.amr", "#!AMR\n".getBytes());
        // Registers a 3000 ms clip with no preparation delay, so the shadow player can prepare and
        // start at that URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // Catches the shadow of the player that the tap creates.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = shadow);
        // as the IM server hands a patient's voice: its address, the file not on this device
        EMMessage voice = EMMessage.createReceiveMessage(EMMessage.Type.VOICE);
        // The local path points into the cache but nothing is written there, so playback must use
        // the remote address.
        EMVoiceMessageBody body = new EMVoiceMessageBody(new File(chat.getCacheDir(), "cough.amr"), 3);
        body.setRemoteUrl(url);
        voice.addBody(body);
        ChatTestSupport.patientSends(voice, "hz1001", 1001, "张伟", 301, 0);
        View[] row = new View[1];
        assertTrue(AppTestSupport.waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (list.getChildAt(i).getTag() instanceof EaseChatVoicePresenter) row[0] = list.getChildAt(i);
            }
            return row[0] != null;
        }));
        tap(row[0].findViewById(R.id.bubble));
        assertNotNull(player[0]);
        // The player was given the remote URL, not the missing local file.
        assertEquals(DataSource.toDataSource(url), player[0].getDataSource());
        assertTrue(AppTestSupport.waitFor(() -> player[0].getState() == ShadowMediaPlayer.State.STARTED));
    }

    @Test
    public void aRecommendedTestShowsAsACheckCard() {
        // The recipient details match the seeded consultation, so the card lands in this chat.
        RPMsgBean to = new RPMsgBean();
        to.setMemberHxId("hz1001");
        to.setMemberId(1001);
        to.setHzName("张伟");
        to.setBuChatId(301);
        AllDrugsBean test = new AllDrugsBean();
        test.setDrugId(1);
        test.setDrugName("心血管基因检测");
        // Sends the recommended test to one recipient, as the recommend screen would.
        ChatUtls.sendRecommendCheckMsg(chat, Collections.singletonList(to), Collections.singletonList(test));
        View[] card = new View[1];
        assertTrue(AppTestSupport.waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (list.getChildAt(i).getTag() instanceof EaseChatReCommendCheckPresenter) card[0] = list.getChildAt(i);
            }
            return card[0] != null;
        }));
        // The flattened text doubles as the failure message.
        assertTrue(texts(card[0].findViewById(R.id.bubble)), texts(card[0].findViewById(R.id.bubble)).startsWith("推荐检查|心血管基因检测"));
    }

    /** Every text shown under a view, '|'-separated. */
    private static String texts(View v) {
        // A hidden TextView adds nothing; each visible one adds its text and a '|', so "A" shown,
        // "B" gone and "C" shown give "A|C|".
        if (v instanceof TextView) return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText() + "|" : "";
        StringBuilder sb = new StringBuilder();
        // A view that is neither text nor a group adds nothing.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /** The "+" menu's item named by the string, the menu opened. */
    private View menuItem(int name) {
        // Each call taps "+" again, which opens the menu before the item is searched for.
        tap(chat.findViewById(R.id.btn_more));
        RecyclerView menu = chat.findViewById(R.id.extend_menu);
        View[] item = new View[1];
        assertTrue(AppTestSupport.waitFor(() -> {
            for (int i = 0; i < menu.getChildCount(); i++) {
                TextView t = menu.getChildAt(i).findViewById(R.id.text);
                // Matches the label against the resolved string; the last match wins.
                if (chat.getString(name).contentEquals(t.getText())) item[0] = menu.getChildAt(i);
            }
            return item[0] != null;
        }));
        return item[0];
    }

    private static String idOf(String text) {
        // Searches the whole local conversation, not just the rows shown; returns null when no
        // text body matches.
        for (EMMessage m : EMClient.getInstance().chatManager().getConversation("hz1001", EMConversation.EMConversationType.Chat, false).getAllMessages()) {
            if (m.getBody() instanceof EMTextMessageBody && text.equals(((EMTextMessageBody) m.getBody()).getMessage())) return m.getMsgId();
        }
        return null;
    }
}
