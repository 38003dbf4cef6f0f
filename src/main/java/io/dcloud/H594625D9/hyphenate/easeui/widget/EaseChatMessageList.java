/*
 * Wraps a ListView and a SmartRefreshLayout taken from one layout; the getters hand them to the
 * caller to set up. init creates the EaseMessageAdapter, so every method that reaches the adapter
 * does nothing before init. The nickname flag is read only in init, where it is copied into the
 * row style.
 */
package io.dcloud.H594625D9.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.hyphenate.chat.EMMessage;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.hyphenate.easeui.adapter.EaseMessageAdapter;
import io.dcloud.H594625D9.hyphenate.easeui.model.styles.EaseMessageListItemStyle;
import io.dcloud.H594625D9.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

/**
 * The messages of one conversation in a list under a pull-to-refresh layout (pulling down loads
 * older history); rows come from EaseMessageAdapter.
 */
public class EaseChatMessageList extends RelativeLayout {
    protected ListView listView;
    protected SmartRefreshLayout swipeRefreshLayout;
    protected EaseMessageAdapter messageAdapter;
    /**
     * Takes effect only when set before init; a later change is not passed to the adapter.
     */
    private boolean showUserNick;

    public EaseChatMessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ease_chat_message_list, this);
        // These lookups run right after inflating, so both ids must exist in
        // ease_chat_message_list.
        swipeRefreshLayout = findViewById(R.id.chat_swipe_layout);
        listView = findViewById(R.id.list);
    }

    public void init(String toChatUsername, int chatType, EaseCustomChatRowProvider customChatRowProvider) {
        // Calling init again makes a new adapter and drops the listener set on the old one.
        messageAdapter = new EaseMessageAdapter(getContext(), toChatUsername, chatType, listView);
        messageAdapter.setItemStyle(new EaseMessageListItemStyle(showUserNick));
        messageAdapter.setCustomChatRowProvider(customChatRowProvider);
        listView.setAdapter(messageAdapter);
        refreshSelectLast();
    }

    public void refresh() {
        if (messageAdapter != null) {
            messageAdapter.refresh();
        }
    }

    public void refreshSelectLast() {
        if (messageAdapter != null) {
            messageAdapter.refreshSelectLast();
        }
    }

    public void refreshSeekToMsgById(String msgId) {
        if (messageAdapter != null) {
            messageAdapter.refreshSeekToMsgById(msgId);
        }
    }

    public ListView getListView() {
        return listView;
    }

    public SmartRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public void setShowUserNick(boolean showUserNick) {
        this.showUserNick = showUserNick;
    }

    public boolean isShowUserNick() {
        return showUserNick;
    }

    /**
     * Before init the listener is dropped, not kept for later, so it must be set after init.
     */
    public void setItemClickListener(MessageListItemClickListener listener) {
        if (messageAdapter != null) {
            messageAdapter.setItemClickListener(listener);
        }
    }

    /** What a tap on a row's parts asks of the chat screen. */
    public interface MessageListItemClickListener {
        /** A card row was tapped; type tells which (the "type" codes of the chat's messages). */
        void onDrugClick(EMMessage message, int type);

        boolean onResendClick(EMMessage message);

        boolean onBubbleClick(EMMessage message);

        void onBubbleLongClick(EMMessage message);

        void onBubbleLongClick(View v, EMMessage message);

        void onUserAvatarClick(String username);

        void onUserAvatarLongClick(String username);

        void onMessageInProgress(EMMessage message);
    }
}
