package io.dcloud.H594625D9.hyphenate.callkit.video;

import com.hyphenate.easecallkit.ui.EaseVideoCallActivity;

/**
 * The app's call screen: the call kit's screen, started for the app's calls (chat video
 * consultation, appointment detail).
 */
public class VideoCallActivity extends EaseVideoCallActivity {
}
