package io.dcloud.H594625D9.di.http;

import android.content.Context;
import android.content.Intent;

import io.dcloud.H594625D9.AppManager;
import io.dcloud.H594625D9.act.LoginActivity;

public class Utils {

    /**
     * The login was rejected: opens the login screen in a new task (it resets the stored account)
     * and closes every activity AppManager tracks.
     */
    public static void gotoLoginActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        AppManager.getInstance().killAllActivity();
    }
}
