package io.dcloud.H594625D9.hyphenate.chatui.db;

/**
 * The chat's local store of the logged-in user. The IM client keeps the conversations itself (per
 * user), so there is nothing of the app's own to close on a change of user.
 */
public class DemoDBManager {
    private static final DemoDBManager instance = new DemoDBManager();

    public static DemoDBManager getInstance() {
        return instance;
    }

    public void closeDB() {
    }
}
