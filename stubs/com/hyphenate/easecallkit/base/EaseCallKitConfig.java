// Stand-in for the Hyphenate call kit (not served): the kit's settings, here the parties' names and avatars.
package com.hyphenate.easecallkit.base;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EaseCallKitConfig {
    private final Map<String, EaseCallUserInfo> users = new ConcurrentHashMap<>();

    public void setUserInfo(String userId, EaseCallUserInfo info) {
        users.put(userId, info);
    }

    public EaseCallUserInfo getUserInfo(String userId) {
        return users.get(userId);
    }
}
