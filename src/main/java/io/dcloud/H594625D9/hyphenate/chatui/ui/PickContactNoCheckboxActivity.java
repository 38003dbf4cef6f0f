/*
 * Builds one EaseUser, through EaseUserUtils.getUserInfo, for each single-chat conversation the IM
 * client holds, and lists them by nickname. A tap passes the row position to onListItemClick,
 * which is empty and protected here, so a subclass decides what a pick does.
 */
package io.dcloud.H594625D9.hyphenate.chatui.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.hyphenate.easeui.domain.EaseUser;
import io.dcloud.H594625D9.hyphenate.easeui.utils.EaseUserUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one of the doctor's chat parties (the patients of the single chats), shown by name.
 */
public class PickContactNoCheckboxActivity extends BaseActivity {
    /**
     * Protected so that a subclass can read the tapped EaseUser through getItem(position).
     */
    protected ArrayAdapter<EaseUser> contactAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_pick_contact_no_checkbox);
        ((TextView) findViewById(R.id.title_tv)).setText("选择患者");
        List<EaseUser> users = new ArrayList<>();
        // Only one-to-one conversations (type Chat) are taken; group chats and chat rooms are left
        // out. The list order is the map's iteration order.
        for (EMConversation c : EMClient.getInstance().chatManager().getAllConversations().values()) {
            if (c.getType() == EMConversation.EMConversationType.Chat) {
                users.add(EaseUserUtils.getUserInfo(c.conversationId()));
            }
        }
        // Resource id 0 is passed because getView inflates its own row and never uses it.
        contactAdapter = new ArrayAdapter<EaseUser>(this, 0, users) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused. The cast below works because the root of
                // simple_list_item_1 is a TextView.
                View v = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
                ((TextView) v).setText(getItem(position).getNickname());
                return v;
            }
        };
        ListView list = findViewById(R.id.list);
        list.setAdapter(contactAdapter);
        list.setOnItemClickListener((parent, view, position, id) -> onListItemClick(position));
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
    }

    /**
     * The default does nothing, so a plain instance of this screen only shows the list.
     */
    protected void onListItemClick(int position) {
    }
}
