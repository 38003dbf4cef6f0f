package io.dcloud.H594625D9.hyphenate.chatui.widget;

import com.hyphenate.chat.EMMessage;

import io.dcloud.H594625D9.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

/**
 * Tip line of a cancelled live video consultation (type 101); tapping looks the order up again (101).
 */
public class EaseChatRealTimeVideoReCallPresenter extends EaseChatRowPresenter {
    @Override
    protected boolean isTip() {
        return true;
    }
    @Override
    protected int clickType() {
        return 101;
    }
}
