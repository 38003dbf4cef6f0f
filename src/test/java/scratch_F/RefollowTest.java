package scratch_F;

import android.content.Intent;
import android.widget.PopupWindow;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.hyphenate.ChatTestSupport;
import io.dcloud.H594625D9.hyphenate.chatui.ui.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RefollowTest {
    @Test
    public void refollow() {
        ChatTestSupport.loginWithIm();
        Intent intent = new Intent(BWApplication.getInstance(), ChatActivity.class)
                .putExtra("hz_mid", 1003).putExtra("chatType", 1).putExtra("EXTRA_Chat_Get", true);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        PopupWindow[] prompt = new PopupWindow[1];
        assertTrue(AppTestSupport.waitFor(() -> (prompt[0] = ChatTestSupport.latestPopup()) != null
                && prompt[0].getContentView().findViewById(R.id.btn_ok) != null));
        AppTestSupport.tap(prompt[0].getContentView().findViewById(R.id.btn_ok));
        assertTrue(AppTestSupport.waitFor(() -> "发送成功".equals(AppTestSupport.lastToast())));
    }
}
