package io.dcloud.H594625D9.hyphenate.chatui.widget;

import com.hyphenate.chat.EMMessage;

import io.dcloud.H594625D9.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

/**
 * Card of a questionnaire (type 6); tapping opens it, the patient's answers when received (6).
 */
public class EaseChatQuestionPresenter extends EaseChatRowPresenter {
    @Override
    protected CharSequence getText(EMMessage message) {
        return "调查问卷：" + attr("questionnaireName");
    }
    @Override
    protected int clickType() {
        return 6;
    }
}
