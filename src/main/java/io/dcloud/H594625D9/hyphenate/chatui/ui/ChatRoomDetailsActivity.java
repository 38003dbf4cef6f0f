/*
 * Shows the name of the chat room that the "roomId" extra names, looking it up in the IM client's
 * chat room manager; closes at once when the client returns no room.
 */
package io.dcloud.H594625D9.hyphenate.chatui.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.base.BaseActivity;

/**
 * A joined chat room's name.
 */
public class ChatRoomDetailsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_details);
        EMChatRoom room = EMClient.getInstance().chatroomManager().getChatRoom(getIntent().getStringExtra("roomId"));
        // Finishing before any view is filled keeps the screen from showing a room that does not
        // exist; the return skips the rest of onCreate.
        if (room == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_name)).setText(room.getName());
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
    }
}
