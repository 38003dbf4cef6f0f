package io.dcloud.H594625D9.hyphenate.chatui.widget;

import com.hyphenate.chat.EMMessage;

import io.dcloud.H594625D9.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

/**
 * Tip line left where a message was recalled.
 */
public class EaseChatRecallPresenter extends EaseChatRowPresenter {
    @Override
    protected boolean isTip() {
        return true;
    }
}
