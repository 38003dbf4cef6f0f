package io.dcloud.H594625D9.hyphenate.chatui.widget;

import com.hyphenate.chat.EMMessage;

import io.dcloud.H594625D9.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

/**
 * Tip line of a pushed notice (type 4); tapping opens the drug it names (4).
 */
public class EaseChatPushTipsPresenter extends EaseChatRowPresenter {
    @Override
    protected boolean isTip() {
        return true;
    }
    @Override
    protected int clickType() {
        return 4;
    }
}
