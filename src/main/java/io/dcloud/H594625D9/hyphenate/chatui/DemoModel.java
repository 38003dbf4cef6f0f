package io.dcloud.H594625D9.hyphenate.chatui;

import android.content.Context;

import io.dcloud.H594625D9.BWApplication;

/**
 * The chat's settings kept in the app's preferences.
 */
public class DemoModel {
    private static final String SHOW_MSG_TYPING = "chat_show_msg_typing";

    /** Whether the other side is told while the doctor types (off unless set). */
    public boolean isShowMsgTyping() {
        return BWApplication.getInstance().getSharedPreferences("chat", Context.MODE_PRIVATE).getBoolean(SHOW_MSG_TYPING, false);
    }
}
