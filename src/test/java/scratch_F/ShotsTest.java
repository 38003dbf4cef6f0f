package scratch_F;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.hyphenate.ChatTestSupport;
import io.dcloud.H594625D9.hyphenate.chatui.ui.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShotsTest {
    static void shot(View v, String name) throws Exception {
        v = v.getRootView();
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        v.draw(c);
        try (FileOutputStream out = new FileOutputStream("/tmp/shots_F/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static EMMessage card(int type, boolean send, String text) {
        EMMessage m = send ? EMMessage.createTxtSendMessage(text, "hz1001") : EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        if (!send) {
            m.addBody(new com.hyphenate.chat.EMTextMessageBody(text));
            m.setFrom("hz1001");
            m.setTo(EMClient.getInstance().getCurrentUser());
        }
        m.setAttribute("type", type);
        m.setAttribute("mid", 1001);
        m.setAttribute("drugs", "[{\"drug_code\":\"A1\",\"drug_name\":\"苯磺酸氨氯地平片\",\"commoname\":\"氨氯地平\",\"standard\":\"5mg*28片\",\"qty\":1},{\"drug_code\":\"A2\",\"drug_name\":\"阿司匹林肠溶片\",\"commoname\":\"阿司匹林\",\"standard\":\"100mg*30片\",\"qty\":2},{\"drug_code\":\"A3\",\"drug_name\":\"厄贝沙坦片\",\"commoname\":\"厄贝沙坦\",\"standard\":\"150mg*7片\",\"qty\":3}]");
        m.setStatus(EMMessage.Status.SUCCESS);
        EMClient.getInstance().chatManager().saveMessage(m);
        return m;
    }

    @Test
    public void chat() throws Exception {
        ChatTestSupport.loginWithIm();
        card(1, false, "申请用药");
        card(2, true, "处方已开具，请查看");
        card(11, true, "推荐检查");
        Intent intent = new Intent(BWApplication.getInstance(), ChatActivity.class)
                .putExtra("hz_mid", 1001).putExtra("chatType", 1).putExtra("EXTRA_Chat_Get", true);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        AppTestSupport.waitFor(() -> false == true && chat != null);
        shot(chat.getWindow().getDecorView(), "chat");
        ListView list = chat.findViewById(R.id.list);
        list.setSelection(list.getCount() - 1);
        AppTestSupport.waitFor(() -> false);
        ((android.widget.EditText) chat.findViewById(R.id.et_sendmessage)).setText("请按时服药，明早再测一次血压，有不舒服随时联系我");
        AppTestSupport.tap(chat.findViewById(R.id.btn_send));
        AppTestSupport.waitFor(() -> false);
        shot(chat.getWindow().getDecorView(), "chat_bottom");
        org.robolectric.Shadows.shadowOf(chat.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        AppTestSupport.tap(chat.findViewById(R.id.btn_more));
        AppTestSupport.waitFor(() -> false);
        shot(chat.getWindow().getDecorView(), "chat_more");
        androidx.recyclerview.widget.RecyclerView menu = chat.findViewById(R.id.extend_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            android.widget.TextView t = menu.getChildAt(i).findViewById(R.id.text);
            if (chat.getString(R.string.item_video_call).contentEquals(t.getText())) AppTestSupport.tap(menu.getChildAt(i));
        }
        AppTestSupport.waitFor(() -> false);
        android.widget.PopupWindow pw = ChatTestSupport.latestPopup();
        shot(pw.getContentView(), "pop_video");
        pw.dismiss();
        for (int i = 0; i < menu.getChildCount(); i++) {
            android.widget.TextView t = menu.getChildAt(i).findViewById(R.id.text);
            if (chat.getString(R.string.item_visit).contentEquals(t.getText())) AppTestSupport.tap(menu.getChildAt(i));
        }
        AppTestSupport.waitFor(() -> false);
        pw = ChatTestSupport.latestPopup();
        shot(pw.getContentView(), "pop_visit");
    }

    public void viewerx() throws Exception {
        ChatTestSupport.loginWithIm();
        Intent open = new Intent(BWApplication.getInstance(), ChatActivity.class)
                .putExtra("hz_mid", 1002).putExtra("chatType", 1).putExtra("EXTRA_Chat_Get", true);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        View[] picture = new View[1];
        AppTestSupport.waitFor(() -> {
            ListView list = chat.findViewById(R.id.list);
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                if (list.getChildAt(i).getTag() instanceof io.dcloud.H594625D9.hyphenate.easeui.widget.presenter.EaseChatImagePresenter) picture[0] = list.getChildAt(i);
            }
            return picture[0] != null;
        });
        AppTestSupport.waitFor(() -> false);
        shot(chat.getWindow().getDecorView(), "chat1002");
        AppTestSupport.tap(picture[0].findViewById(R.id.bubble));
        Intent next = org.robolectric.Shadows.shadowOf(chat).getNextStartedActivity();
        io.dcloud.H594625D9.hyphenate.easeui.ui.ImageListActivity v = Robolectric.buildActivity(io.dcloud.H594625D9.hyphenate.easeui.ui.ImageListActivity.class, next).setup().get();
        AppTestSupport.waitFor(() -> false);
        shot(v.getWindow().getDecorView(), "viewer");
    }
}
