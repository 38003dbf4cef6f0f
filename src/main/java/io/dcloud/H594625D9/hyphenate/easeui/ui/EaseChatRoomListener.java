package io.dcloud.H594625D9.hyphenate.easeui.ui;

import com.hyphenate.EMChatRoomChangeListener;

/**
 * Base of the chat screens' chat room listeners.
 */
public abstract class EaseChatRoomListener implements EMChatRoomChangeListener {
}
