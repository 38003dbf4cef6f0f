/*
 * Shows a voice call record row as the base row text with a fixed voice-call label in front.
 */
package io.dcloud.H594625D9.hyphenate.chatui.widget;

import com.hyphenate.chat.EMMessage;

import io.dcloud.H594625D9.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

/**
 * Row of a voice call record.
 */
public class CallKitVoicePresenter extends EaseChatRowPresenter {
    @Override
    protected CharSequence getText(EMMessage message) {
        return "[语音通话] " + super.getText(message);
    }
}
