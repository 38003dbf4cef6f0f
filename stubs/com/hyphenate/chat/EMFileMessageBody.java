// Stand-in for the Hyphenate IM SDK (not served): content held in a file (local path, the address the file server
// gave it once sent, download state).
package com.hyphenate.chat;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

public class EMFileMessageBody extends EMMessageBody {
    public enum EMDownloadStatus { DOWNLOADING, SUCCESSED, FAILED, PENDING }

    private final Uri localUri;
    private final File localFile;
    private EMDownloadStatus downloadStatus = EMDownloadStatus.PENDING;
    private volatile String remoteUrl;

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

    /** The address the file server gave the file (sent, or received with it); null until then. */
    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String url) {
        remoteUrl = url;
    }

    /** The file's bytes: the local file, else what the local Uri (content://) reads. */
    byte[] read(Context context) throws IOException {
        if (localFile != null && localFile.isFile()) {
            return Files.readAllBytes(localFile.toPath());
        }
        if (localUri == null || context == null) {
            throw new IOException("no file to send");
        }
        try (InputStream in = context.getContentResolver().openInputStream(localUri)) {
            if (in == null) {
                throw new IOException("can't read " + localUri);
            }
            return in.readAllBytes();
        }
    }

    public void setDownloadStatus(EMDownloadStatus status) {
        downloadStatus = status;
    }
}
