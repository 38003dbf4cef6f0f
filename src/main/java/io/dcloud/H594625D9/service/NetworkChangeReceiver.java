package io.dcloud.H594625D9.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.dcloud.H594625D9.utils.NetUtls;

/**
 * Registered by MainActivity for connectivity changes; hasNetWork holds the last state seen.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    public static boolean hasNetWork = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        hasNetWork = NetUtls.isConnected(context);
    }
}
