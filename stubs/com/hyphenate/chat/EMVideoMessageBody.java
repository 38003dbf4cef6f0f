// Stand-in for the Hyphenate IM SDK (not served): a video message's content.
package com.hyphenate.chat;

import java.io.File;

public class EMVideoMessageBody extends EMFileMessageBody {
    private final int duration;

    public EMVideoMessageBody(String videoPath, String thumbPath, int duration) {
        super(new File(videoPath));
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }
}
