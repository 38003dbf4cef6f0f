// Stand-in for the Hyphenate IM SDK (not served): content held in a file (local path, download state).
package com.hyphenate.chat;

import android.net.Uri;

import java.io.File;

public class EMFileMessageBody extends EMMessageBody {
    public enum EMDownloadStatus { DOWNLOADING, SUCCESSED, FAILED, PENDING }

    private final Uri localUri;
    private EMDownloadStatus downloadStatus = EMDownloadStatus.PENDING;

    EMFileMessageBody(Uri localUri) {
        this.localUri = localUri;
    }

    EMFileMessageBody(File file) {
        this(Uri.fromFile(file));
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public String getLocalUrl() {
        return localUri == null ? null : localUri.getPath();
    }

    public String getFileName() {
        return localUri == null ? null : localUri.getLastPathSegment();
    }

    /** There is no IM file server: a file's address comes from the app's server (Msg/MsgAttachmentById). */
    public String getRemoteUrl() {
        return null;
    }

    public void setDownloadStatus(EMDownloadStatus status) {
        downloadStatus = status;
    }
}
