/*
 * Checks the reminder flow for an IM command message. With the main screen up, a command with
 * action ACTION_NO_REPLY_FOR_LONG_TIME is built and delivered through the chat manager after
 * ChatTestSupport logs into IM. The test checks that a dialog shows the message's notifyText and
 * that confirming it starts ChatActivity for the sender, with the sender's IM id and mid.
 */
package io.dcloud.H594625D9.di.http;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.MainActivity;
import io.dcloud.H594625D9.hyphenate.ChatTestSupport;
import io.dcloud.H594625D9.hyphenate.chatui.ui.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static io.dcloud.H594625D9.AppTestSupport.tap;

/**
 * The server's reminder (an IM command message) shows as a dialog on the main screen and opens the
 * chat with its sender's consultation.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatUtlsTest {

    @Test
    public void aNoReplyReminderOffersThePatientsChat() {
        ChatTestSupport.loginWithIm();
        // Cleared so the reminder is handled as if no chat screen is open.
        BWApplication.isInChatActivity = false;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A received CMD message from hz1001 to the logged-in user, as the server would send it.
        EMMessage cmd = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
        cmd.addBody(new EMCmdMessageBody("ACTION_NO_REPLY_FOR_LONG_TIME"));
        cmd.setFrom("hz1001");
        cmd.setTo(EMClient.getInstance().getCurrentUser());
        cmd.setAttribute("notifyText", "患者张伟的咨询已超过2小时未回复");
        // The mid arrives as the string "1001" but must reach the chat screen as the int extra
        // hz_mid.
        cmd.setAttribute("mid", "1001");
        EMClient.getInstance().chatManager().deliver(cmd);

        PopupWindow[] dialog = new PopupWindow[1];
        // Waits for a popup that has the message view, since another popup may be the latest one
        // first.
        assertTrue(AppTestSupport.waitFor(() -> (dialog[0] = ChatTestSupport.latestPopup()) != null
                && dialog[0].getContentView().findViewById(R.id.tv_message) != null));
        assertEquals("患者张伟的咨询已超过2小时未回复", ((TextView) dialog[0].getContentView().findViewById(R.id.tv_message)).getText().toString());
        tap(dialog[0].getContentView().findViewById(R.id.btn_ok));
        // The chat is started from the main activity, so its shadow holds the intent.
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("hz1001", chat.getStringExtra("userId"));
        assertEquals(1001, chat.getIntExtra("hz_mid", 0));
    }
}
