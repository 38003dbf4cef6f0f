/*
 * Keeps one process-wide record of which runtime permissions were last granted. Each
 * notifyPermissionsChange call walks a screen's parallel permission and result arrays and adds or
 * removes each name in the granted set.
 */
package io.dcloud.H594625D9.hyphenate.chatui.runtimepermissions;

import android.content.pm.PackageManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Runtime permissions the user answered: the screens hand it each answer from
 * onRequestPermissionsResult.
 */
public class PermissionsManager {
    private static final PermissionsManager instance = new PermissionsManager();
    private final Set<String> granted = new HashSet<>();

    public static PermissionsManager getInstance() {
        return instance;
    }

    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        // Stops at the shorter array, so arrays of different lengths skip the extra entries
        // instead of throwing.
        for (int i = 0; i < permissions.length && i < results.length; i++) {
            if (results[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                granted.remove(permissions[i]);
            }
        }
    }
}
