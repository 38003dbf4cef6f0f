// Stand-in for JCore's JCollectionAuth (cn.jiguang, not served): the user's consent to the push SDK collecting
// data. The push core is not here and collects nothing, whatever the consent.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {

    public static void setAuth(Context context, boolean auth) {
    }
}
