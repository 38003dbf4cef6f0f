/*
 * Drives a MediaRecorder from the touch events of a press-to-speak button. A down starts recording
 * to an AMR file, a move updates the hint, and an up stops and then either passes the file and its
 * length in seconds to the callback or deletes it. The view itself is the overlay, shown only
 * while a recording runs. recorder, voiceFile and startTime are shared by the start, stop and
 * discard steps, so a down must come before the up that reads them.
 */
package io.dcloud.H594625D9.hyphenate.easeui.widget;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.util.PathUtil;

import java.io.File;

/**
 * Records a voice message while the press-to-speak button is held: shows the recording hint,
 * sliding up and letting go cancels, a recording under one second is dropped.
 */
public class EaseVoiceRecorderView extends LinearLayout {
    private final TextView hint;
    private MediaRecorder recorder;
    /**
     * The current recording's file. It is null when none is open, after discard, or after a failed
     * start, which is how the up handler recognises a failed start.
     */
    private File voiceFile;
    /**
     * Wall-clock start in milliseconds, set only once the recorder has started; stopRecording
     * measures the length from it.
     */
    private long startTime;

    public EaseVoiceRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        hint = new TextView(context);
        addView(hint);
        setVisibility(GONE);
    }

    public interface EaseVoiceRecorderCallback {
        void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength);
    }

    public boolean onPressToSpeakBtnTouch(View v, MotionEvent event, EaseVoiceRecorderCallback recorderCallback) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                startRecording();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A negative y means the finger is above the button's top edge, so the hint warns
                // that letting go now cancels.
                hint.setText(event.getY() < 0 ? "松开手指，取消发送" : "手指上滑，取消发送");
                return true;
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                int length = stopRecording();
                // If the finger is still above the button on release, or the start failed and
                // cleared voiceFile, the recording is dropped without a message.
                if (event.getY() < 0 || voiceFile == null) {
                    discard();
                } else if (length < 1) {
                    discard();
                    Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
                } else if (recorderCallback != null) {
                    recorderCallback.onVoiceRecordComplete(voiceFile.getAbsolutePath(), length);
                }
                return true;
            // Other actions, such as ACTION_CANCEL, stop and delete the recording; returning false
            // reports the event as not consumed.
            default:
                stopRecording();
                discard();
                return false;
        }
    }

    private void startRecording() {
        // The name is the current user id followed by the time in ms, so recordings started at
        // different milliseconds get distinct files.
        voiceFile = new File(PathUtil.getInstance().getVoicePath(), EMClient.getInstance().getCurrentUser() + System.currentTimeMillis() + ".amr");
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(voiceFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            if (recorder != null) {
                recorder.release();
            }
            recorder = null;
            voiceFile = null;
            Toast.makeText(getContext(), "录音失败，请重试", Toast.LENGTH_SHORT).show();
            return;
        }
        startTime = System.currentTimeMillis();
        hint.setText("手指上滑，取消发送");
        setVisibility(VISIBLE);
    }

    /** Stops the recorder; the length in whole seconds. */
    private int stopRecording() {
        // Hides the overlay first, even when no recorder is running.
        setVisibility(GONE);
        if (recorder == null) {
            return 0;
        }
        try {
            // stop can throw a RuntimeException, for instance when almost no audio was captured;
            // it is caught so the recorder is still released.
            recorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        recorder.release();
        recorder = null;
        // Example: a start at 10000 ms and a stop at 12700 ms give 2700 / 1000 = 2 seconds.
        return (int) ((System.currentTimeMillis() - startTime) / 1000);
    }

    private void discard() {
        if (voiceFile != null) {
            voiceFile.delete();
            voiceFile = null;
        }
    }
}
