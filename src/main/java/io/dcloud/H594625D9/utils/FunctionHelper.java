package io.dcloud.H594625D9.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Editable;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Small shared helpers: text, taps, permissions, soft keyboard.
 */
public class FunctionHelper {
    private static long lastClickTime;
    private static long lastDoubleClickTime;

    /** null becomes "", so TextView.setText never shows "null". */
    public static String getNotNullString(String str) {
        return str == null ? "" : str;
    }

    /** True when the last accepted tap was less than 500 ms ago. */
    public static boolean isFastClick() {
        return isFastClick(500);
    }

    /**
     * True when the last accepted tap was less than ms ago (and not at the same instant or
     * later, as after a clock change); otherwise this tap is recorded.
     */
    public static boolean isFastClick(long ms) {
        long now = System.currentTimeMillis();
        long interval = now - lastClickTime;
        if (0 < interval && interval < ms) return true;
        lastClickTime = now;
        return false;
    }

    /** True for a second tap within one second of the last accepted one. */
    public static boolean isDoubleClick() {
        long now = System.currentTimeMillis();
        long interval = now - lastDoubleClickTime;
        if (0 < interval && interval < 1000) return true;
        lastDoubleClickTime = now;
        return false;
    }

    /** The value under key as text, "" when absent. */
    public static String getValueByKeyFromMap(Map<String, Object> map, String key) {
        if (map == null || map.get(key) == null) return "";
        return String.valueOf(map.get(key));
    }

    /** True only when there are results and every one was granted. */
    public static boolean isGrant(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) return false;
        for (int r : grantResults) {
            if (r != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /**
     * Permissions to request: 1 camera, 2 storage and camera (pick a picture), 3 camera and
     * storage (take a photo into a file), 5 storage.
     */
    public static String[] getNeedPermission(int type) {
        switch (type) {
            case 1:
                return new String[]{Manifest.permission.CAMERA};
            case 2:
            case 3:
                return new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            default:
                return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
    }

    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) view = activity.getWindow().getDecorView();
        hiddenSoftKey(view);
    }

    public static void hideSoftInputKey(Activity activity) {
        hideSoftInput(activity);
    }

    public static void hiddenSoftKey(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** "10.00" -> "10", "10.50" -> "10.5"; null or empty -> "0". */
    public static String TrimEndZero(String num) {
        if (num == null || num.trim().isEmpty()) return "0";
        return trimZero(num);
    }

    /** Drops trailing zeros of a decimal text; text that is no number is returned as is. */
    public static String trimZero(String num) {
        if (num == null) return "";
        try {
            return new BigDecimal(num.trim()).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return num;
        }
    }

    public static String trimZero(double num) {
        return trimZero(String.valueOf(num));
    }

    /** Like trimZero, for a price typed by the user ("12.0" -> "12"). */
    public static String replaceEndZero(String num) {
        return trimZero(num);
    }

    /** Milliseconds as "mm:ss". */
    public static String toTime(long ms) {
        long s = ms / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", s / 60, s % 60);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** At least 8 characters with a letter, a digit and a special character. */
    public static boolean isFormatPassword(String pwd) {
        return pwd != null && pwd.length() >= 8 && pwd.matches(".*[A-Za-z].*")
                && pwd.matches(".*[0-9].*") && pwd.matches(".*[^A-Za-z0-9].*");
    }

    /** Empty as StringUtil.isEmpty, and "0" counts as empty too (an unset id). */
    public static boolean isEmpty(String str) {
        return StringUtil.isEmpty(str) || "0".equals(str.trim());
    }

    public static boolean isDestroy(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * The count in a dosage or cycle text: the number before 次 when there is one ("每天3次" -> 3),
     * else the first number ("2周" -> 2). Chinese numerals 一 to 十 count too; no number gives 1.
     */
    public static int getYongCi(String text) {
        if (text == null) return 1;
        String num = "([0-9]+|[一二两三四五六七八九十])";
        Matcher m = Pattern.compile(num + "次").matcher(text);
        if (!m.find()) {
            m = Pattern.compile(num).matcher(text);
            if (!m.find()) return 1;
        }
        String n = m.group(1);
        int cn = "一二三四五六七八九十".indexOf(n);
        if (n.equals("两")) return 2;
        return cn >= 0 ? cn + 1 : Integer.parseInt(n);
    }

    /** The file's bytes as Base64 (no line breaks); "" when it cannot be read. */
    public static String imageToBase64(String path) {
        try {
            return Base64.encodeToString(Files.readAllBytes(new File(path).toPath()), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /** Inserts text at the cursor of the edit text, replacing a selection. */
    public static void insertAtFocusedPosition(EditText editText, String text) {
        Editable editable = editText.getText();
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        editable.replace(Math.min(start, end), Math.max(start, end), text);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void delFiles(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delFiles(child);
        }
        file.delete();
    }
}
