// Stand-in for JPush's JPushInterface (cn.jpush, not served). The JPush push service cannot be reached from here:
// nothing is registered, so the registration id stays empty (as JPush gives it before registration succeeds)
// and no pushes arrive; pausing and resuming have nothing to act on.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        Log.i("JPush", "push service not available: not registered");
    }

    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void resumePush(Context context) {
    }

    public static void onPause(Context context) {
    }
}
