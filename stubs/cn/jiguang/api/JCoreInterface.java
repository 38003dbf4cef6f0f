// Stand-in for JCore's JCoreInterface (cn.jiguang, not served): the push core is not here, so there is no
// wake-up of other apps to switch on or off.
package cn.jiguang.api;

import android.content.Context;

public class JCoreInterface {

    public static void setWakeEnable(Context context, boolean enable) {
    }
}
