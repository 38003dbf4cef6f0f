/*
 * Converts dp to whole pixels by the screen density, adding 0.5 before truncation so the result
 * rounds.
 */
package io.dcloud.H594625D9.hyphenate.chatui.utils;

import android.content.Context;

public class DisplayUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
