// Stand-in for the Hyphenate IM SDK (not served): the folders the SDK keeps a user's chat files in.
package com.hyphenate.util;

import android.content.Context;

import java.io.File;

public class PathUtil {
    private static final PathUtil instance = new PathUtil();
    private File base;

    public static PathUtil getInstance() {
        return instance;
    }

    /** Called by the client at init: files go under the app's files folder. */
    public void initDirs(Context context) {
        base = new File(context.getFilesDir(), "hyphenate");
    }

    private File dir(String name) {
        File f = new File(base == null ? new File(System.getProperty("java.io.tmpdir"), "hyphenate") : base, name);
        f.mkdirs();
        return f;
    }

    public File getImagePath() {
        return dir("image");
    }

    public File getVoicePath() {
        return dir("voice");
    }

    public File getVideoPath() {
        return dir("video");
    }
}
