/*
 * Converts dp to pixels by screen density, adding 0.5 so truncation rounds to the nearest pixel.
 */
package io.dcloud.H594625D9.utils;

import android.content.Context;

public class DisplayUtil {

    /** dp to pixels, rounded. */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
