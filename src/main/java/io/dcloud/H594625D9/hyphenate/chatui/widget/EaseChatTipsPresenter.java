package io.dcloud.H594625D9.hyphenate.chatui.widget;

import com.hyphenate.chat.EMMessage;

import io.dcloud.H594625D9.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

/**
 * Tip line of the consultation (type 2 or 10); tapping a type 2 tip sends the patient the reminder to complete their information (3).
 */
public class EaseChatTipsPresenter extends EaseChatRowPresenter {
    @Override
    protected boolean isTip() {
        return true;
    }
    @Override
    protected int clickType() {
        return message.getIntAttribute("type", 0) == 2 ? 3 : 0;
    }
}
