/*
 * Shows a file message as one line of text: a fixed prefix, then the body's file name.
 */
package io.dcloud.H594625D9.hyphenate.easeui.widget.presenter;

import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMMessage;

/**
 * Row of a file message (its name).
 */
public class EaseChatFilePresenter extends EaseChatRowPresenter {
    @Override
    protected CharSequence getText(EMMessage message) {
        return "[文件] " + ((EMFileMessageBody) message.getBody()).getFileName();
    }
}
