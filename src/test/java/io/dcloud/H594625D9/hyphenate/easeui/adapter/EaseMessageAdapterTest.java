/*
 * Checks that EaseMessageAdapter, given the row provider from ChatFragment, picks each row's
 * presenter from the message's attributes. One text message per case is saved into EMClient's
 * local store for a fresh peer. The adapter is built for that conversation, refreshed, and the
 * main looper is drained. The rows are then walked in save order. Each row's view tag must be the
 * expected presenter class, and each row's text must equal its key, which shows the rows came back
 * in the order they were saved.
 */
package io.dcloud.H594625D9.hyphenate.easeui.adapter;

import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.hyphenate.ChatTestSupport;
import io.dcloud.H594625D9.hyphenate.chatui.ui.ChatFragment;
import io.dcloud.H594625D9.hyphenate.chatui.widget.EaseChatArticlePushPresenter;
import io.dcloud.H594625D9.hyphenate.chatui.widget.EaseChatCheckResultPresenter;
import io.dcloud.H594625D9.hyphenate.chatui.widget.EaseChatDrugsPresenter;
import io.dcloud.H594625D9.hyphenate.chatui.widget.EaseChatDrugsReCommPresenter;
import io.dcloud.H594625D9.hyphenate.chatui.widget.EaseChatPatientInfoPresenter;
import io.dcloud.H594625D9.hyphenate.chatui.widget.EaseChatPatientXuDrugPresenter;
import io.dcloud.H594625D9.hyphenate.chatui.widget.EaseChatPushTipsPresenter;
import io.dcloud.H594625D9.hyphenate.chatui.widget.EaseChatQuestionPresenter;
import io.dcloud.H594625D9.hyphenate.chatui.widget.EaseChatReCommendCheckPresenter;
import io.dcloud.H594625D9.hyphenate.chatui.widget.EaseChatRealTimeVideoCallPresenter;
import io.dcloud.H594625D9.hyphenate.chatui.widget.EaseChatRealTimeVideoReCallPresenter;
import io.dcloud.H594625D9.hyphenate.chatui.widget.EaseChatRecallPresenter;
import io.dcloud.H594625D9.hyphenate.chatui.widget.EaseChatSquarePresenter;
import io.dcloud.H594625D9.hyphenate.chatui.widget.EaseChatTipsPresenter;
import io.dcloud.H594625D9.hyphenate.easeui.widget.presenter.EaseChatBigExpressionPresenter;
import io.dcloud.H594625D9.hyphenate.easeui.widget.presenter.EaseChatTextPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** Which row presenter a chat message gets from its "type" attribute (or the patient app's "ext" JSON). */
@RunWith(RobolectricTestRunner.class)
public class EaseMessageAdapterTest {

    @Test
    public void theTypeAttributePicksThePresenter() {
        ChatTestSupport.loginWithIm();
        // A LinkedHashMap keeps insertion order, and that order is both the order the messages are
        // saved and the row index each case is checked at. Integer keys are "type" values; String
        // keys name cases chosen by other attributes.
        Map<Object, Class<?>> expected = new LinkedHashMap<>();
        expected.put(0, EaseChatTextPresenter.class);
        expected.put(1, EaseChatDrugsPresenter.class);
        expected.put(2, EaseChatTipsPresenter.class);
        // Type 2 and type 10 are both expected to give the tips row.
        expected.put(10, EaseChatTipsPresenter.class);
        expected.put(4, EaseChatPushTipsPresenter.class);
        expected.put(5, EaseChatDrugsReCommPresenter.class);
        expected.put(6, EaseChatQuestionPresenter.class);
        expected.put(7, EaseChatPatientXuDrugPresenter.class);
        expected.put(9, EaseChatRealTimeVideoCallPresenter.class);
        expected.put(11, EaseChatReCommendCheckPresenter.class);
        expected.put(12, EaseChatCheckResultPresenter.class);
        expected.put(13, EaseChatArticlePushPresenter.class);
        expected.put(14, EaseChatPatientInfoPresenter.class);
        expected.put(15, EaseChatSquarePresenter.class);
        expected.put(101, EaseChatRealTimeVideoReCallPresenter.class);
        // The string keys carry no "type" attribute. They cover the other ways a presenter is
        // chosen: the type inside the "ext" JSON, the big-expression flag and the recall flag.
        expected.put("ext 6", EaseChatQuestionPresenter.class);
        expected.put("big expression", EaseChatBigExpressionPresenter.class);
        expected.put("recall", EaseChatRecallPresenter.class);
        // A peer name unique to each run keeps messages saved by earlier runs or tests out of this
        // conversation, so row i is exactly the i-th key.
        String peer = "hzrule" + System.nanoTime();
        long t = System.currentTimeMillis();
        for (Object k : expected.keySet()) {
            EMMessage m = EMMessage.createTxtSendMessage(String.valueOf(k), peer);
            // Times one millisecond apart and strictly increasing tie the conversation's sort
            // order to the map's insertion order.
            m.setMsgTime(t++);
            // The Integer key itself becomes the "type" attribute, so text and type agree; for
            // example, key 5 gives text "5" and type 5.
            if (k instanceof Integer) m.setAttribute("type", k);
            // Here the type 6 sits only inside the ext JSON, yet it must still select the question
            // row.
            if ("ext 6".equals(k)) m.setAttribute("ext", "{\"type\":6,\"mid\":1001,\"hz_name\":\"张伟\"}");
            if ("big expression".equals(k)) m.setAttribute("em_is_big_expression", true);
            if ("recall".equals(k)) m.setAttribute("message_recall", true);
            EMClient.getInstance().chatManager().saveMessage(m);
        }
        ListView lv = new ListView(BWApplication.getInstance());
        EaseMessageAdapter adapter = new EaseMessageAdapter(BWApplication.getInstance(), peer, 1, lv);
        // The provider comes from ChatFragment, so the mapping checked is the same one the chat
        // screen uses.
        adapter.setCustomChatRowProvider(new ChatFragment().onSetCustomChatRowProvider());
        adapter.refresh();
        // Runs the tasks pending on the main looper, so whatever refresh queued there has run
        // before any row is read.
        ShadowLooper.idleMainLooper();
        int i = 0;
        for (Map.Entry<Object, Class<?>> e : expected.entrySet()) {
            // Asks for the view type before getView for the same position, in the order a ListView
            // uses.
            adapter.getItemViewType(i);
            // The presenter is read from the tag of the view getView builds when there is no view
            // to recycle.
            Object presenter = adapter.getView(i, null, lv).getTag();
            assertEquals(String.valueOf(e.getKey()), e.getValue(), presenter.getClass());
            // Comparing the text with the key checks the row's position, so a right class at a
            // wrong index cannot pass.
            assertEquals(String.valueOf(e.getKey()), ((EMTextMessageBody) adapter.getItem(i).getBody()).getMessage());
            i++;
        }
    }
}
