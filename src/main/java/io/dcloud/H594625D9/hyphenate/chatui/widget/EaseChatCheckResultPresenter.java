package io.dcloud.H594625D9.hyphenate.chatui.widget;

import com.hyphenate.chat.EMMessage;

import io.dcloud.H594625D9.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

/**
 * Card of a check (type 12); tapping opens the check report (12).
 */
public class EaseChatCheckResultPresenter extends EaseChatRowPresenter {
    @Override
    protected CharSequence getText(EMMessage message) {
        return "检查单：" + super.getText(message);
    }
    @Override
    protected int clickType() {
        return 12;
    }
}
