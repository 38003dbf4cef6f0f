/*
 * Shows a video call record row as the base row text with a fixed video-call label in front.
 */
package io.dcloud.H594625D9.hyphenate.chatui.widget;

import com.hyphenate.chat.EMMessage;

import io.dcloud.H594625D9.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

/**
 * Row of a video call record.
 */
public class CallKitVideoPresenter extends EaseChatRowPresenter {
    @Override
    protected CharSequence getText(EMMessage message) {
        return "[视频通话] " + super.getText(message);
    }
}
