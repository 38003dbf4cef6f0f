/*
 * Requests Android runtime permissions only when at least one in the set is missing; otherwise it
 * runs the listener at once. The int[] isGrant overload checks the results later delivered to the
 * activity's permission callback under the same requestId.
 */
package io.dcloud.H594625D9.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class CheckPermissionUtils {
    /**
     * Below API 23 permissions are granted at install, so the listener runs directly. When a
     * request is issued, the listener is not called here.
     */
    public synchronized static void checkPermission(Activity context, String[] permissions, int requestId, PermissionListener listener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!isGrant(context, permissions)) {
                ActivityCompat.requestPermissions(context, permissions, requestId);
            } else {
                listener.goNext();
            }
        } else {
            listener.goNext();
        }
    }

    private static boolean isGrant(Context context, String[] permissions) {
        for (String permission : permissions) {
            int result = ContextCompat.checkSelfPermission(context, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isGrant(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public interface PermissionListener {
        void goNext();
    }
}
