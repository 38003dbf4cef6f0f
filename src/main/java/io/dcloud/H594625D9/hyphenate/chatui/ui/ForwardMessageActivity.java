/*
 * Contact picker that forwards a message. It keeps the forward_msg_id extra, asks for confirmation
 * when a contact is tapped, then opens ChatActivity for that contact with the message id. Any
 * running ChatActivity is finished first through its static instance, and the picker closes itself
 * after starting the chat.
 */
package io.dcloud.H594625D9.hyphenate.chatui.ui;

import android.content.Intent;
import android.os.Bundle;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.hyphenate.easeui.domain.EaseUser;
import io.dcloud.H594625D9.hyphenate.easeui.widget.EaseAlertDialog;

public class ForwardMessageActivity extends PickContactNoCheckboxActivity {

    private String forward_msg_id;
    private EaseUser selectUser = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        forward_msg_id = getIntent().getStringExtra("forward_msg_id");
    }

    @Override
    protected void onListItemClick(int position) {
        selectUser = contactAdapter.getItem(position);
        new EaseAlertDialog(this, null, getString(R.string.confirm_forward_to, selectUser.getNickname()), null, new EaseAlertDialog.AlertDialogUser() {

            @Override
            public void onResult(boolean confirmed, Bundle bundle) {
                if (confirmed) {
                    if (selectUser == null) {
                        return;
                    }
                   try {
                       // When no chat screen is running, activityInstance is null; the empty catch
                       // lets the forward go on in that case.
                       ChatActivity.activityInstance.finish();
                   }catch (Exception e){}
                    Intent intent = new Intent(XHThis, ChatActivity.class);
                    // The new chat gets only userId and forward_msg_id; with no hz_mid extra,
                    // ChatActivity reads the patient id as 0.
                    intent.putExtra("userId", selectUser.getUsername());
                    intent.putExtra("forward_msg_id", forward_msg_id);
                    startActivity(intent);
                    ForwardMessageActivity.this.finish();
                }
            }
        }, true).show();
    }
  
}
