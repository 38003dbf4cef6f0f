/*
 * Shows a video message as one line of text: a prefix, then the body's duration followed by two
 * quote marks.
 */
package io.dcloud.H594625D9.hyphenate.easeui.widget.presenter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVideoMessageBody;

/**
 * Row of a video message (its length).
 */
public class EaseChatVideoPresenter extends EaseChatRowPresenter {
    @Override
    protected CharSequence getText(EMMessage message) {
        return "[视频] " + ((EMVideoMessageBody) message.getBody()).getDuration() + "''";
    }
}
