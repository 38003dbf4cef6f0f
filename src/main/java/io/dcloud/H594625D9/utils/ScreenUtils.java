/*
 * Returns the current display's pixel width and height, read from the context's resource display
 * metrics.
 */
package io.dcloud.H594625D9.utils;

import android.content.Context;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
