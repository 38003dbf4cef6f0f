package io.dcloud.H594625D9.hyphenate.chatui.widget;

import com.hyphenate.chat.EMMessage;

/**
 * Card of drugs recommended by a medication check (type 11); tapping opens the first drug (11).
 */
public class EaseChatReCommendCheckPresenter extends EaseChatDrugsPresenter {
    @Override
    protected CharSequence getText(EMMessage message) {
        return "推荐用药";
    }

    @Override
    protected int clickType() {
        return 11;
    }
}
