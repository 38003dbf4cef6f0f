package io.dcloud.H594625D9.hyphenate.easeui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import io.dcloud.H594625D9.hyphenate.easeui.model.EaseNotifier;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat UI state of the app: the chat screens now open (newest last) and the notifier of new
 * messages.
 */
public class EaseUI {
    private static EaseUI instance;
    private final List<Activity> activityList = new ArrayList<>();
    private EaseNotifier notifier;

    public static synchronized EaseUI getInstance() {
        if (instance == null) {
            instance = new EaseUI();
        }
        return instance;
    }

    public synchronized EaseNotifier getNotifier() {
        if (notifier == null) {
            notifier = new EaseNotifier();
        }
        return notifier;
    }

    /** True in the app's main process (not in a service's own process). */
    public boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == Process.myPid()) {
                    return context.getApplicationInfo().packageName.equals(info.processName);
                }
            }
        }
        return true;
    }

    public void pushActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    public void popActivity(Activity activity) {
        activityList.remove(activity);
    }

    /** True while a chat screen is open: then a new message needs no system notification. */
    public boolean hasForegroundActivies() {
        return !activityList.isEmpty();
    }
}
