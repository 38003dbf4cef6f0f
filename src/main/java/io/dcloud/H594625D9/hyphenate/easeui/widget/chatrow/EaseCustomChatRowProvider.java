package io.dcloud.H594625D9.hyphenate.easeui.widget.chatrow;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;

import io.dcloud.H594625D9.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

/**
 * Rows a chat screen adds to the message list's own: how many kinds, the kind of a message
 * (0 = not one of them) and its presenter (null = not one of them).
 */
public interface EaseCustomChatRowProvider {
    int getCustomChatRowTypeCount();

    int getCustomChatRowType(EMMessage message);

    EaseChatRowPresenter getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
