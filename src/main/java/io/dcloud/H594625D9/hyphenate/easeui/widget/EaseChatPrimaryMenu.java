package io.dcloud.H594625D9.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import io.dcloud.H594625D9.R;

/**
 * The typing row of the chat input (voice switch, text box, press-to-speak, emoji, "+", send).
 */
public class EaseChatPrimaryMenu extends LinearLayout {
    public EaseChatPrimaryMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditText getEditText() {
        return findViewById(R.id.et_sendmessage);
    }
}
