// Stand-in for the Hyphenate call kit (not served): the call screen. No media runs here: it shows the peer and a
// hang-up button, asks the kit's listener for the channel's token when it opens and tells it the end of the call.
package com.hyphenate.easecallkit.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easecallkit.EaseCallKit;
import com.hyphenate.easecallkit.base.EaseCallEndReason;
import com.hyphenate.easecallkit.base.EaseCallKitListener;
import com.hyphenate.easecallkit.base.EaseCallType;
import com.hyphenate.easecallkit.base.EaseCallUserInfo;

import java.util.UUID;

public class EaseVideoCallActivity extends Activity {
    protected String username;
    protected String channelName;
    protected EaseCallType callType;
    protected String token;
    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        username = getIntent().getStringExtra("username");
        callType = getIntent().getIntExtra("type", 1) == 0 ? EaseCallType.SINGLE_VOICE_CALL : EaseCallType.SINGLE_VIDEO_CALL;
        channelName = UUID.randomUUID().toString();
        startTime = System.currentTimeMillis();
        EaseCallUserInfo info = EaseCallKit.getInstance().getCallKitConfig().getUserInfo(username);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(this);
        name.setText(info != null && info.getNickName() != null ? info.getNickName() : username);
        Button hangup = new Button(this);
        hangup.setText("挂断");
        hangup.setOnClickListener(v -> endCall(EaseCallEndReason.EaseCallEndReasonHangup));
        root.addView(name);
        root.addView(hangup);
        setContentView(root);
        EaseCallKitListener l = EaseCallKit.getInstance().getCallListener();
        if (l != null) {
            // The token is only stored in the field; no media channel is joined with it, whereas
            // the kit's own call screen uses the token to join the call.
            l.onGenerateToken(EMClient.getInstance().getCurrentUser(), channelName, (t, uid) -> token = t);
        }
    }

    protected void endCall(EaseCallEndReason reason) {
        EaseCallKitListener l = EaseCallKit.getInstance().getCallListener();
        if (l != null) {
            l.onEndCallWithReason(callType, channelName, reason, System.currentTimeMillis() - startTime);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        endCall(EaseCallEndReason.EaseCallEndReasonCancel);
    }
}
