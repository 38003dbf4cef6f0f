/*
 * Shows the name and owner of the group that the "groupId" extra names, looking it up in the IM
 * client's group manager; closes at once when no group comes back.
 */
package io.dcloud.H594625D9.hyphenate.chatui.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.base.BaseActivity;

/**
 * A group's name and owner.
 */
public class GroupDetailsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_details);
        EMGroup group = EMClient.getInstance().groupManager().getGroup(getIntent().getStringExtra("groupId"));
        // With no group there is nothing to show, so the screen finishes and returns before
        // touching the name and owner views.
        if (group == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_name)).setText(group.getGroupName());
        ((TextView) findViewById(R.id.tv_owner)).setText(group.getOwner());
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
    }
}
