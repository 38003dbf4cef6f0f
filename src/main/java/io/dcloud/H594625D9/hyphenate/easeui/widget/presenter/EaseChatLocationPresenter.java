/*
 * Shows a location message as one line of text: a fixed prefix, then the address from the message
 * body.
 */
package io.dcloud.H594625D9.hyphenate.easeui.widget.presenter;

import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;

/**
 * Row of a location message (its address).
 */
public class EaseChatLocationPresenter extends EaseChatRowPresenter {
    @Override
    protected CharSequence getText(EMMessage message) {
        return "[位置] " + ((EMLocationMessageBody) message.getBody()).getAddress();
    }
}
