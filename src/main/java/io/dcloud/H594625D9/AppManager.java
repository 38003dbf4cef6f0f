package io.dcloud.H594625D9;

import android.app.Activity;

import java.util.Stack;

/**
 * Stack of the open activities (the base activities add themselves in onCreate and remove
 * themselves in onDestroy), so that logout, login and account changes can close them all.
 */
public class AppManager {
    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /** Finishes every activity added so far and empties the stack. */
    public void killAllActivity() {
        for (Activity activity : activityStack) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }
}
