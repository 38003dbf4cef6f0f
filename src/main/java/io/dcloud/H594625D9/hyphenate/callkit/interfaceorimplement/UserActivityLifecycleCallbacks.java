/*
 * Registered as application lifecycle callbacks, it keeps two pieces of state that ActivityState
 * callers read: a list of activities created but not yet destroyed, and a count of those started
 * but not yet stopped. Only the edges of that count call into BWApplication: the step from 0 to 1
 * calls back2App with the starting activity and the step from 1 to 0 calls leaveApp.
 */
package io.dcloud.H594625D9.hyphenate.callkit.interfaceorimplement;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import io.dcloud.H594625D9.BWApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the app's activities: which are open (newest last) and how many are started. The app
 * comes to the front when the first one starts and leaves when the last one stops.
 */
public class UserActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks, ActivityState {
    /**
     * Kept in creation order, so current() gives the most recently created activity still alive,
     * which need not be the one shown.
     */
    private final List<Activity> activityList = new ArrayList<>();
    private int started;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityList.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment tests the old value; moving from screen A to B starts B before A
        // stops, so the count goes 1, 2, 1 and back2App is not called again.
        if (started++ == 0) {
            BWApplication.getInstance().back2App(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The pre-decrement tests the new value, so leaveApp runs only when the last started
        // activity stops, such as the count going from 1 to 0 when the one open screen goes to the
        // background.
        if (--started == 0) {
            BWApplication.getInstance().leaveApp();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityList.remove(activity);
    }

    @Override
    public boolean isFront() {
        return started > 0;
    }

    @Override
    public int count() {
        return activityList.size();
    }

    @Override
    public List<Activity> getActivityList() {
        // Hands back the live list, not a copy, so callers see later changes and any change they
        // make alters this tracker's state.
        return activityList;
    }

    @Override
    public Activity current() {
        // Null when no activity is alive; otherwise the last one added.
        return activityList.isEmpty() ? null : activityList.get(activityList.size() - 1);
    }
}
