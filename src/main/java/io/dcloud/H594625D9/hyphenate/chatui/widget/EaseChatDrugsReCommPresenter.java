package io.dcloud.H594625D9.hyphenate.chatui.widget;

import com.hyphenate.chat.EMMessage;

/**
 * Card of a recommended purchase (type 5); tapping opens the first drug (5).
 */
public class EaseChatDrugsReCommPresenter extends EaseChatDrugsPresenter {
    @Override
    protected CharSequence getText(EMMessage message) {
        return "推荐购买";
    }

    @Override
    protected int clickType() {
        return 5;
    }
}
