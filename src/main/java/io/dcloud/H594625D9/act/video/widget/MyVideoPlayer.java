/*
 * Each player adds itself to a static weak set when it is built. setUp resets the video view to a
 * new URL and shows the thumbnail. startVideo hides the thumbnail and plays. releaseAllVideos
 * walks the set and resets every player still alive. startVideo plays whatever URL setUp last
 * gave.
 */
package io.dcloud.H594625D9.act.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import xyz.doikki.videoplayer.player.VideoView;

/**
 * One page of the swipe-video list: a video view with a thumbnail that covers it until playback
 * starts. releaseAllVideos stops every player, so only the page in view plays.
 */
public class MyVideoPlayer extends FrameLayout {
    /**
     * Weak keys let a player be garbage-collected once nothing else holds it, so the set does not
     * keep old pages alive.
     */
    private static final Set<MyVideoPlayer> players = Collections.newSetFromMap(new WeakHashMap<>());

    public ImageView thumbImageView;
    private final VideoView videoView;

    public MyVideoPlayer(Context context) {
        this(context, null);
    }

    public MyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Added after the video view, so it is drawn on top and covers the video while it is
        // VISIBLE.
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        players.add(this);
    }

    public void setUp(String url, String title) {
        // Releasing first stops any earlier stream, so a reused page does not keep playing its old
        // video.
        videoView.release();
        videoView.setUrl(url);
        thumbImageView.setVisibility(View.VISIBLE);
    }

    public void startVideo() {
        thumbImageView.setVisibility(View.GONE);
        videoView.start();
    }

    public static void releaseAllVideos() {
        for (MyVideoPlayer player : players) {
            player.videoView.release();
            // The thumbnail shows again, so each page displays its cover until its next
            // startVideo.
            player.thumbImageView.setVisibility(View.VISIBLE);
        }
    }
}
