/*
 * Decides whether a feature key is enabled: a main account (assistId 0) gets every feature, and a
 * sub-account only gets keys that BWApplication.curSubList maps to true.
 */
package io.dcloud.H594625D9.act.subaccount;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.PreferenceUtils;

public class SubUtils {
    //判端功能是否打开

    public static boolean isOpenFunction(String key) {
        if (PreferenceUtils.getInstance().getAssistId() == 0) {
            return true;
        }
        if (ListUtils.isEmpty(BWApplication.curSubList)) {
            return false;
        }
        if (BWApplication.curSubList.containsKey(key)) {
            // A null value counts as off instead of throwing.
            return Boolean.TRUE.equals(BWApplication.curSubList.get(key));
        }
        return false;
    }
}
