/*
 * Lets the user type a ding message text and returns it to the calling activity as the "msg" extra
 * with RESULT_OK.
 */
package io.dcloud.H594625D9.hyphenate.easeui.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import io.dcloud.H594625D9.R;

/**
 * Writes a "ding" message (one group members must acknowledge): sending hands the text back as
 * "msg".
 */
public class EaseDingMsgSendActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ease_activity_ding_msg_send);
        EditText input = findViewById(R.id.et_ding_msg);
        findViewById(R.id.btn_send).setOnClickListener(v -> {
            String msg = input.getText().toString();
            // An empty field keeps the screen open; leaving with Back sets no result, so the
            // caller gets RESULT_CANCELED.
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra("msg", msg));
            finish();
        });
    }
}
