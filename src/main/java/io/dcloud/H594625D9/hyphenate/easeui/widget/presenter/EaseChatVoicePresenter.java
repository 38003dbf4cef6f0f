/*
 * Shows a voice message as text and plays it with one MediaPlayer held in static fields and shared
 * by every voice row, so starting one row stops any other. A tap always stops the current
 * playback. If the tapped message was the one playing, nothing more happens; otherwise it picks a
 * source, prepares it asynchronously and starts once ready, marking the message as heard.
 */
package io.dcloud.H594625D9.hyphenate.easeui.widget.presenter;

import android.media.MediaPlayer;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;

import java.io.File;

/**
 * Row of a voice message (its length, a dot while a received one is unheard); tapping plays it
 * from the device, or from the server ("my_url" of history messages, else the body's address),
 * and tapping again stops.
 */
public class EaseChatVoicePresenter extends EaseChatRowPresenter {
    /**
     * At most one player exists across all rows; playingId holds the id of the message it plays,
     * or null when idle.
     */
    private static MediaPlayer player;
    private static String playingId;

    @Override
    protected CharSequence getText(EMMessage message) {
        EMVoiceMessageBody body = (EMVoiceMessageBody) message.getBody();
        boolean unheard = message.direct() == EMMessage.Direct.RECEIVE && !message.isListened();
        // Example: a received 5-second message not yet heard reads the prefix, then 5'' and a dot.
        // A length of 0 shows no seconds.
        return "[语音] " + (body.getLength() > 0 ? body.getLength() + "''" : "") + (unheard ? " ●" : "");
    }

    @Override
    protected void onBubbleClick() {
        if (itemClickListener != null && itemClickListener.onBubbleClick(message)) {
            return;
        }
        // Read before stop clears playingId, so a second tap on the playing row only stops it.
        boolean same = message.getMsgId().equals(playingId);
        stop();
        if (same) {
            return;
        }
        EMVoiceMessageBody body = (EMVoiceMessageBody) message.getBody();
        String local = body.getLocalUrl();
        // A local file that exists wins; otherwise the ext attribute my_url is used, and the
        // body's remote URL only when that is empty too.
        String source = local != null && new File(local).exists() ? local : attr("my_url");
        if (source.isEmpty()) {
            source = body.getRemoteUrl(); // a received one: only the IM server's address
        }
        // The presenter can be bound to another message before preparation ends. msg keeps the
        // tapped one, and the text is redrawn only if the row still shows it.
        final EMMessage msg = message;
        try {
            player = new MediaPlayer();
            player.setDataSource(source);
            player.setOnCompletionListener(mp -> stop());
            player.setOnErrorListener((mp, what, extra) -> {
                playFailed();
                return true;
            });
            player.setOnPreparedListener(mp -> {
                mp.start();
                if (!msg.isListened()) {
                    msg.setListened(true);
                    EMClient.getInstance().chatManager().updateMessage(msg);
                    if (msg == message) {
                        contentText.setText(getText(msg));
                    }
                }
            });
            player.prepareAsync();
            // Set only after prepareAsync returns without throwing; a failure goes to playFailed,
            // which leaves playingId null.
            playingId = message.getMsgId();
        } catch (Exception e) {
            e.printStackTrace();
            playFailed();
        }
    }

    private void playFailed() {
        stop();
        Toast.makeText(contentText.getContext(), "语音播放失败", Toast.LENGTH_SHORT).show();
    }

    private static void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        playingId = null;
    }
}
