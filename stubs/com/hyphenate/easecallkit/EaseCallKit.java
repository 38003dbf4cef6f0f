// Stand-in for the Hyphenate call kit (not served). A call needs a camera, a microphone and a media server, none of
// which run here: starting a call opens the given call screen with the call's type, peer and ext, and the screen
// (EaseVideoCallActivity) asks the listener for the channel's token and tells it when the call ends.
package com.hyphenate.easecallkit;

import android.content.Context;
import android.content.Intent;

import com.hyphenate.easecallkit.base.EaseCallKitConfig;
import com.hyphenate.easecallkit.base.EaseCallKitListener;
import com.hyphenate.easecallkit.base.EaseCallType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class EaseCallKit {
    private static final EaseCallKit instance = new EaseCallKit();
    private Context context;
    private EaseCallKitConfig config = new EaseCallKitConfig();
    private EaseCallKitListener listener;

    public static EaseCallKit getInstance() {
        return instance;
    }

    public boolean init(Context context, EaseCallKitConfig config) {
        this.context = context.getApplicationContext();
        if (config != null) {
            this.config = config;
        }
        return true;
    }

    public EaseCallKitConfig getCallKitConfig() {
        return config;
    }

    public void setCallKitListener(EaseCallKitListener listener) {
        this.listener = listener;
    }

    public EaseCallKitListener getCallListener() {
        return listener;
    }

    public void startSingleCall(EaseCallType type, String user, Map<String, Object> ext, Class<?> cls) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", type.code);
        intent.putExtra("username", user);
        intent.putExtra("ext", ext == null ? new HashMap<String, Object>() : (Serializable) new HashMap<>(ext));
        context.startActivity(intent);
    }
}
