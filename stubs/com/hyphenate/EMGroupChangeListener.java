// Stand-in for the Hyphenate IM SDK (not served): group change events.
package com.hyphenate;

import java.util.List;

public interface EMGroupChangeListener {
    void onUserRemoved(String groupId, String groupName);

    void onGroupDestroyed(String groupId, String groupName);

    void onAllMemberMuteStateChanged(String groupId, boolean isMuted);

    void onWhiteListAdded(String groupId, List<String> whitelist);

    void onWhiteListRemoved(String groupId, List<String> whitelist);
}
