package io.dcloud.H594625D9.hyphenate.chatui.widget;

import com.hyphenate.chat.EMMessage;

/**
 * Card of recommended tests (type 11); tapping opens the first one recommended (11).
 */
public class EaseChatReCommendCheckPresenter extends EaseChatDrugsPresenter {
    @Override
    protected CharSequence getText(EMMessage message) {
        return "推荐检查";
    }

    @Override
    protected int clickType() {
        return 11;
    }
}
