// Stand-in for the Hyphenate IM SDK (not served): a picture message's content.
package com.hyphenate.chat;

import android.net.Uri;

import java.io.File;

public class EMImageMessageBody extends EMFileMessageBody {
    private boolean sendOriginalImage;

    public EMImageMessageBody(File imageFile) {
        super(imageFile);
    }

    public EMImageMessageBody(Uri imageUri) {
        super(imageUri);
    }

    public void setSendOriginalImage(boolean sendOriginalImage) {
        this.sendOriginalImage = sendOriginalImage;
    }

    /** No thumbnail is made here: the picture itself stands for it. */
    public String thumbnailLocalPath() {
        return getLocalUrl();
    }

    public String getThumbnailUrl() {
        return getRemoteUrl();
    }
}
