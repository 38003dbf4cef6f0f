/*
 * Treats null, a zero-length string, or the text "null" in any letter case as empty.
 */
package io.dcloud.H594625D9.utils;

import android.text.TextUtils;

import java.util.Locale;

public class StringUtil {
    public static boolean isEmpty(String str) {
        if (str == null) return true;
        if (TextUtils.isEmpty(str)) return true;
        if ("null".equals(str.toLowerCase(Locale.getDefault()))) return true;

        return false;
    }
}
