package io.dcloud.H594625D9.hyphenate.chatui.widget;

import com.hyphenate.chat.EMMessage;

import io.dcloud.H594625D9.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

/**
 * Card of a live video consultation (type 9); tapping joins or starts the call (9).
 */
public class EaseChatRealTimeVideoCallPresenter extends EaseChatRowPresenter {
    @Override
    protected CharSequence getText(EMMessage message) {
        return "实时视频：" + super.getText(message);
    }
    @Override
    protected int clickType() {
        return 9;
    }
}
