package io.dcloud.H594625D9.hyphenate;

import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;

/**
 * Starts the IM client for the app: the app logs in itself (with the account it fetches), so the
 * client does not log in on its own.
 */
public class HXUtls {
    private static final HXUtls instance = new HXUtls();
    private boolean inited;

    public static HXUtls getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        if (inited) {
            return;
        }
        EMOptions options = new EMOptions();
        options.setAutoLogin(false);
        EMClient.getInstance().init(context, options);
        EMClient.getInstance().setDebugMode(false);
        inited = true;
    }
}
