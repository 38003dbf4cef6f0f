/*
 * Lists the ids of the group-chat conversations the IM client holds, and opens a group's chat on a
 * tap. The list is rebuilt from all conversations on every onResume, so it follows groups joined
 * or left while the screen was hidden. The static instance points to the live screen from onCreate
 * until onDestroy, so other code can reach it while it exists.
 */
package io.dcloud.H594625D9.hyphenate.chatui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The doctor's group chats; a tap opens the group's chat. The main screen refreshes it (onResume)
 * while it is on top.
 */
public class GroupsActivity extends BaseActivity {
    /**
     * Null before the first onCreate and after onDestroy, so any reader must check it before use.
     */
    public static GroupsActivity instance;
    private final List<String> groupIds = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.em_activity_pick_contact_no_checkbox);
        // The adapter wraps the groupIds list itself, so clearing and refilling that list in
        // onResume and then calling notifyDataSetChanged updates the rows without a new adapter.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, groupIds);
        ListView list = findViewById(R.id.list);
        list.setAdapter(adapter);
        // chatType 2 is EaseConstant.CHATTYPE_GROUP, and the group id travels under the "userId"
        // key.
        list.setOnItemClickListener((parent, view, position, id) ->
                startActivity(new Intent(this, ChatActivity.class).putExtra("chatType", 2).putExtra("userId", groupIds.get(position))));
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
    }

    @Override
    public void onResume() {
        super.onResume();
        groupIds.clear();
        // Only GroupChat conversations are kept; single chats and chat rooms are skipped.
        for (EMConversation c : EMClient.getInstance().chatManager().getAllConversations().values()) {
            if (c.getType() == EMConversation.EMConversationType.GroupChat) {
                groupIds.add(c.conversationId());
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }
}
