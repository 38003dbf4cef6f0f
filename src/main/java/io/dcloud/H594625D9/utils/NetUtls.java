/*
 * Reads the active network from ConnectivityManager through one shared helper; isConnected,
 * isAvailable and getNetworkType each start from it and treat a missing manager or network as no
 * network. getNetworkType sets Wi-Fi apart, then maps mobile subtypes to a generation. judeGoNet
 * builds on isConnected to open the no-network screen.
 */
package io.dcloud.H594625D9.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network state: connected or not, and which kind of network.
 */
public class NetUtls {

    /**
     * UN_KNOWN covers no network, transports that are neither Wi-Fi nor mobile, and unlisted
     * mobile subtypes.
     */
    public enum NetWorkType {
        WIFI, NET_2_G, NET_3_G, NET_4_G, UN_KNOWN
    }

    /**
     * Null when the system service is missing or no network is active; every caller checks for
     * that.
     */
    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** There is an active network that carries traffic. */
    public static boolean isConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    /** There is an active network that is available (it may still be connecting). */
    public static boolean isAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isAvailable();
    }

    public static NetWorkType getNetworkType(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isAvailable()) return NetWorkType.UN_KNOWN;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return NetWorkType.WIFI;
        // Any other transport, such as Ethernet or Bluetooth, is reported as UN_KNOWN.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) return NetWorkType.UN_KNOWN;
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetWorkType.NET_2_G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NetWorkType.NET_3_G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetWorkType.NET_4_G;
            // Subtypes not listed above fall back to UN_KNOWN; NETWORK_TYPE_NR, for example, lands
            // here.
            default:
                return NetWorkType.UN_KNOWN;
        }
    }

    /** Without a connection, opens the no-network screen. */
    public static void judeGoNet(Context context) {
        if (!isConnected(context)) {
            // By name, so this helper does not pull the screen into its compile closure.
            Intent intent = new Intent().setClassName(context, "io.dcloud.H594625D9.act.NoNetActivity");
            // Needed when the context is not an Activity, such as the application; without it
            // startActivity throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
