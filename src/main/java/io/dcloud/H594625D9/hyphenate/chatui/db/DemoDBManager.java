package io.dcloud.H594625D9.hyphenate.chatui.db;

/**
 * The chat's local store of the logged-in user. The IM client keeps the conversations itself, so
 * closing it on a change of user only drops the user it was opened for.
 */
public class DemoDBManager {
    private static final DemoDBManager instance = new DemoDBManager();
    private String openUser;

    public static DemoDBManager getInstance() {
        return instance;
    }

    public synchronized void closeDB() {
        openUser = null;
    }
}
