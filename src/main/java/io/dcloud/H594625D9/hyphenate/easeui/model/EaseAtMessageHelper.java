/*
 * Tracks mentions through one eagerly created shared instance. addAtUser collects the members
 * picked while typing, and getAtMessageUsernames filters them against the final text.
 * atListToJsonArray turns that result into a JSON array, and cleanToAtUserList empties the list
 * for the next message. The methods that touch the two collections are synchronized on the
 * instance.
 */
package io.dcloud.H594625D9.hyphenate.easeui.model;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The group members mentioned ("@name") in the text being typed, and the groups whose messages
 * mentioned this user.
 */
public class EaseAtMessageHelper {
    private static final EaseAtMessageHelper instance = new EaseAtMessageHelper();
    private final List<String> toAtUserList = new ArrayList<>();
    private final Set<String> atMeGroupList = new HashSet<>();

    public static EaseAtMessageHelper get() {
        return instance;
    }

    public synchronized void addAtUser(String username) {
        // A second add of the same name is ignored, so each member is kept once, in the order
        // first picked.
        if (!toAtUserList.contains(username)) {
            toAtUserList.add(username);
        }
    }

    public synchronized void cleanToAtUserList() {
        toAtUserList.clear();
    }

    public boolean containsAtAll(String content) {
        return content != null && (content.contains("@all") || content.contains("@所有人"));
    }

    /** The mentioned users whose "@name" is still in the text, null when none. */
    public synchronized List<String> getAtMessageUsernames(String content) {
        List<String> list = new ArrayList<>();
        for (String username : toAtUserList) {
            // This is a plain substring test: with "ann" picked and the text "hi @ann", the result
            // is ["ann"], and deleting "@ann" from the text drops her.
            if (content != null && content.contains("@" + username)) {
                list.add(username);
            }
        }
        return list.isEmpty() ? null : list;
    }

    public JSONArray atListToJsonArray(List<String> atList) {
        JSONArray array = new JSONArray();
        // A null list gives an empty array, not null.
        if (atList != null) {
            for (String s : atList) {
                array.put(s);
            }
        }
        return array;
    }

    public synchronized void removeAtMeGroup(String groupId) {
        atMeGroupList.remove(groupId);
    }
}
