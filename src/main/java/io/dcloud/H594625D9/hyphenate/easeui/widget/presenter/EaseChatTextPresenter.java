package io.dcloud.H594625D9.hyphenate.easeui.widget.presenter;

import com.hyphenate.chat.EMMessage;

/**
 * Row of a text message.
 */
public class EaseChatTextPresenter extends EaseChatRowPresenter {
}
