package io.dcloud.H594625D9.hyphenate.chatui.widget;

import com.hyphenate.chat.EMMessage;

import io.dcloud.H594625D9.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

/**
 * Row of a voice or video call message (ext is_voice_call / is_video_call).
 */
public class EaseChatVoiceCallPresenter extends EaseChatRowPresenter {
    @Override
    protected CharSequence getText(EMMessage message) {
        return (message.getBooleanAttribute("is_video_call", false) ? "[视频通话] " : "[语音通话] ") + super.getText(message);
    }
}
