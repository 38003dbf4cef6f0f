package io.dcloud.H594625D9.log;

import android.util.Log;

public class LogUtil {

    /** level is "v", "d", "i", "w" or "e", as in android.util.Log. */
    public static void log(String level, String tag, String msg) {
        if (msg == null) msg = "null";
        switch (level == null ? "" : level) {
            case "v": Log.v(tag, msg); break;
            case "d": Log.d(tag, msg); break;
            case "w": Log.w(tag, msg); break;
            case "e": Log.e(tag, msg); break;
            default: Log.i(tag, msg);
        }
    }
}
