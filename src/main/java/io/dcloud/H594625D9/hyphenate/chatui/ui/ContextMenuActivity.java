package io.dcloud.H594625D9.hyphenate.chatui.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.hyphenate.chat.EMMessage;

import io.dcloud.H594625D9.R;

/**
 * Long-press menu of a message. The choice is the result code: 1 copy (text only), 2 delete,
 * 3 forward (not in a chat room), 4 recall (a message this side sent in the last two minutes).
 */
public class ContextMenuActivity extends Activity {
    public static final int RESULT_CODE_COPY = 1;
    public static final int RESULT_CODE_DELETE = 2;
    public static final int RESULT_CODE_FORWARD = 3;
    public static final int RESULT_CODE_RECALL = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_context_menu);
        EMMessage message = getIntent().getParcelableExtra("message");
        boolean isChatroom = getIntent().getBooleanExtra("ischatroom", false);
        boolean text = message != null && message.getType() == EMMessage.Type.TXT;
        show(R.id.copy, text, RESULT_CODE_COPY);
        show(R.id.delete, message != null, RESULT_CODE_DELETE);
        show(R.id.forward, message != null && !isChatroom && message.getType() != EMMessage.Type.VOICE, RESULT_CODE_FORWARD);
        show(R.id.recall, canRecall(message, System.currentTimeMillis()), RESULT_CODE_RECALL);
    }

    /** A message can be recalled when this side sent it less than two minutes ago. */
    static boolean canRecall(EMMessage message, long now) {
        return message != null && message.direct() == EMMessage.Direct.SEND
                && Math.abs(message.getMsgTime() - now) < 1000 * 60 * 2;
    }

    private void show(int id, boolean visible, int resultCode) {
        View v = findViewById(id);
        v.setVisibility(visible ? View.VISIBLE : View.GONE);
        v.setOnClickListener(view -> {
            setResult(resultCode);
            finish();
        });
    }
}
