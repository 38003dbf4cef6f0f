/*
 * Lists the members of the "groupId" group who can be mentioned: the owner first, then the other
 * members, leaving out the logged-in user and any repeats. A tap returns that name as "username"
 * with RESULT_OK.
 */
package io.dcloud.H594625D9.hyphenate.chatui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the group member to mention ("@") in a group chat; the pick is handed back as "username".
 */
public class PickAtUserActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_pick_contact_no_checkbox);
        EMGroup group = EMClient.getInstance().groupManager().getGroup(getIntent().getStringExtra("groupId"));
        List<String> members = new ArrayList<>();
        // An unknown group leaves the list empty, so the screen opens with no rows.
        if (group != null) {
            String current = EMClient.getInstance().getCurrentUser();
            // The owner goes first unless the logged-in user is the owner, because a user does not
            // mention themselves.
            if (!group.getOwner().equals(current)) {
                members.add(group.getOwner());
            }
            for (String member : group.getMembers()) {
                // The contains check stops the owner from showing twice if the member list also
                // holds the owner. For example, owner "a" and members [a, b, me] give [a, b].
                if (!member.equals(current) && !members.contains(member)) {
                    members.add(member);
                }
            }
        }
        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, members));
        list.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra("username", members.get(position)));
            finish();
        });
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
    }
}
