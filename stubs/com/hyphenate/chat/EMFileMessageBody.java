// Stand-in for the Hyphenate IM SDK (not served): content held in a file (local path, download state).
package com.hyphenate.chat;

import android.net.Uri;

import java.io.File;

public class EMFileMessageBody extends EMMessageBody {
    public enum EMDownloadStatus { DOWNLOADING, SUCCESSED, FAILED, PENDING }

    private final Uri localUri;
    private final File localFile;
    private EMDownloadStatus downloadStatus = EMDownloadStatus.PENDING;

    EMFileMessageBody(Uri localUri) {
        this.localUri = localUri;
        this.localFile = localUri == null || localUri.getPath() == null ? null : new File(localUri.getPath());
    }

    EMFileMessageBody(File file) {
        this.localUri = null;
        this.localFile = file;
    }

    public Uri getLocalUri() {
        return localUri != null ? localUri : localFile == null ? null : Uri.fromFile(localFile);
    }

    public String getLocalUrl() {
        return localFile == null ? null : localFile.getPath();
    }

    public String getFileName() {
        return localFile == null ? null : localFile.getName();
    }

    /** There is no IM file server: a file's address comes from the app's server (Msg/MsgAttachmentById). */
    public String getRemoteUrl() {
        return null;
    }

    public void setDownloadStatus(EMDownloadStatus status) {
        downloadStatus = status;
    }
}
