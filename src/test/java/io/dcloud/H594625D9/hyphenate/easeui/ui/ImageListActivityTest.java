package io.dcloud.H594625D9.hyphenate.easeui.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.hyphenate.ChatTestSupport;
import io.dcloud.H594625D9.hyphenate.chatui.ui.ChatActivity;
import io.dcloud.H594625D9.hyphenate.easeui.widget.presenter.EaseChatImagePresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static io.dcloud.H594625D9.AppTestSupport.tap;

/** A patient's picture in the chat opens in the picture viewer, which fetches its address (Msg/MsgAttachmentById). */
@RunWith(RobolectricTestRunner.class)
public class ImageListActivityTest {

    @Test
    public void aChatPictureOpensWithItsServerAddress() {
        ChatTestSupport.loginWithIm();
        Intent open = new Intent(BWApplication.getInstance(), ChatActivity.class)
                .putExtra("hz_mid", 1002).putExtra("chatType", 1).putExtra("EXTRA_Chat_Get", true);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        View[] picture = new View[1];
        assertTrue(AppTestSupport.waitFor(() -> {
            ListView list = chat.findViewById(R.id.list);
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                if (list.getChildAt(i).getTag() instanceof EaseChatImagePresenter) picture[0] = list.getChildAt(i);
            }
            return picture[0] != null;
        }));

        tap(picture[0].findViewById(R.id.bubble));
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(ImageListActivity.class.getName(), next.getComponent().getClassName());
        EMMessage shown = next.getParcelableExtra("curent_message");
        Robolectric.buildActivity(ImageListActivity.class, next).setup();
        String url = AppTestSupport.server().store().find("chat_messages", "msgId", shown.getMsgId())
                .getAsJsonObject("body").get("url").getAsString();
        assertTrue(AppTestSupport.waitFor(() -> url.equals(EMClient.getInstance().chatManager().getMessage(shown.getMsgId()).getStringAttribute("my_url", ""))));
    }
}
