/*
 * Contract for asking about the app's activities: whether it is in front, how many there are, the
 * list and the current one.
 */
package io.dcloud.H594625D9.hyphenate.callkit.interfaceorimplement;

import android.app.Activity;

import java.util.List;

public interface ActivityState {

    boolean isFront();

    int count();

    List<Activity> getActivityList();

    Activity current();

}
