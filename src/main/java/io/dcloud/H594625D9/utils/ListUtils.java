/*
 * Null-safe emptiness checks for Gson LinkedTreeMap, any Map, any List and org.json JSONArray:
 * each overload returns true when the argument is null or holds no elements. getSize builds on the
 * List check to return 0 instead of failing on a null list.
 */
package io.dcloud.H594625D9.utils;

import com.google.gson.internal.LinkedTreeMap;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ListUtils {

    /**
     * 判断列表是否为空
     *
     * @param list
     * @return
     */
    public static boolean isEmpty(LinkedTreeMap list) {
        // LinkedTreeMap is itself a Map, so this overload is picked only when the static type is
        // LinkedTreeMap; it gives the same answer as the Map version.
        if (list == null) {
            return true;
        }
        if (list.size() == 0) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isEmpty(Map list) {
        if (list == null) {
            return true;
        }
        if (list.size() == 0) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isEmpty(List list) {
        if (list == null) {
            return true;
        }

        if (list.size() == 0) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isEmpty(JSONArray list) {
        if (list == null) {
            return true;
        }

        if (list.length() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取 list 的长度
     *
     * @param list
     * @return 长度
     */
    public static int getSize(List list) {
        // Null or empty lists both yield 0, so callers can loop on the result without a separate
        // null check.
        return isEmpty(list) ? 0 : list.size();
    }


}
