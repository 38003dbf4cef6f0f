package io.dcloud.H594625D9.hyphenate.chatui.widget;

import com.hyphenate.chat.EMMessage;

/**
 * Card of drugs from the patient square (type 15); tapping prescribes them (15).
 */
public class EaseChatSquarePresenter extends EaseChatDrugsPresenter {
    @Override
    protected CharSequence getText(EMMessage message) {
        return super.getText(message);
    }

    @Override
    protected int clickType() {
        return 15;
    }
}
